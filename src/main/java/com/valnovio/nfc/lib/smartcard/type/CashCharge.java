/*
 * Serializable holder of public String fields and one boolean flag, read and written directly.
 */
package com.valnovio.nfc.lib.smartcard.type;

import com.valnovio.nfc.lib.type.IType;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so Java computes one from the class shape, and changing fields
 * can stop older serialized data from loading.
 */
public class CashCharge implements IType, Serializable {

	/***
	 * 脚本
	 */
	public String mScripte;
	/***
	 * 全渠道id 
	 */
	public String mRiId;
	/***
	 * 上下文id
	 */
	public String mContextId;
	/***
	 * 银联应答码
	 */
	public String mUnipayResponseCode;
	/***
	 * 卡认证码
	 */
	public String mAuthData;
	
	/***
	 * 交易是否含有活动信息
	 */
	public boolean isHasActivity;
	
	/***
	 * 活动Id
	 */
	public String mActivityId;
	
	/***
	 * 活动信息
	 */
	public String mActivityInfo;
	

}
