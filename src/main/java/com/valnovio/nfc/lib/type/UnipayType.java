/*
 * Non-serializable IType holding a single response code string.
 */
package com.valnovio.nfc.lib.type;

public class UnipayType implements IType {
    public String mUnipayResponseCode;
}
