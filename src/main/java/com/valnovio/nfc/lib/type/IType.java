/*
 * Common marker type for the data classes, declaring two constant response fields.
 */
package com.valnovio.nfc.lib.type;

public interface IType {
    public static final String mRespnseCode = ""; // 返回码
    public static final String mRespnseMsg = ""; // 返回信息

}
