/*
 * Serializable operation reply holding response code and message, card and phone messages, a tip
 * and counts; its code and message fields hide IType's constants.
 */
package com.valnovio.nfc.lib.type;

import java.io.Serializable;

/**
 * 返回数据格式
 */
public class Result implements IType, Serializable {

    private static final long serialVersionUID = 1L;

    public String mBonusCount;
    public String mUseCount; //卡积分
    
    public String mRespnseCode = ""; // 返回码
    public String mRespnseMsg = ""; // 返回信息
    public String mIcCardMsg = "";
    public String mNfcPhoneMsg = "";
    public String mTip;
}
