package com.valnovio.nfc.lib.type;

/**
 * 服务器下发的RSA公钥
 */
public class KeyInfo implements IType {
	public String mKeySessionId; // 密钥sessionid
	public String mMod; // 模，十六进制
	public String mPubexp; // 指数，十六进制
}
