/*
 * Serializable holder for a balance, bank name and bank error code.
 */
package com.valnovio.nfc.lib.type;

import java.io.Serializable;

public class AccountBalance implements Serializable, IType {
	public String mBalance;   // 余额
    public String mBankName;  // 银行卡名称
    public String mUnipayResponseCode; // 银行系统返回的错误码
}
