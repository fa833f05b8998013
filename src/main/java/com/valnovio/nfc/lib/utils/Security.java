/*
 * Encrypts text fields under a 3DES session key and returns the result as hex; also produces
 * random keys of a chosen length to serve as that session key.
 */
package com.valnovio.nfc.lib.utils;

import com.valnovio.nfc.lib.smartcard.utils.StringEncode;

import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * 上送字段用会话密钥（16字节双倍长密钥）做3DES加密
 */
public class Security {

	/**
	 * @return 加密结果的十六进制文本
	 */
	public static String encryptSection(byte[] key, String data) throws Exception {
		// 双倍长密钥K1K2扩展为K1K2K1
		byte[] tripleKey = Arrays.copyOf(key, 24);
		// copyOf has already cut the key or zero-filled it to 24 bytes, so a key shorter than 16
		// bytes keeps zeros in its missing positions, and bytes past 16 are overwritten.
		System.arraycopy(tripleKey, 0, tripleKey, 16, 8);
		Cipher cipher = Cipher.getInstance("DESede/ECB/PKCS5Padding");
		cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(tripleKey, "DESede"));
		// PKCS5 padding rounds the UTF-8 bytes up to the next multiple of 8: 10 bytes encrypt to
		// 16, which is 32 hex characters.
		return StringEncode.hexEncode(cipher.doFinal(data.getBytes("UTF-8")));
	}

	/** n字节的随机密钥 */
	public static byte[] generateSessionKey(int n) {
		byte[] key = new byte[n];
		// A negative n throws NegativeArraySizeException; an n of 0 gives an empty array.
		new SecureRandom().nextBytes(key);
		return key;
	}
}
