/*
 * DES-encrypts text under a key taken from a string's bytes and returns the ciphertext as hex.
 */
package com.valnovio.nfc.lib.utils;

import com.valnovio.nfc.lib.smartcard.utils.StringEncode;

import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * 整个PACKET的传输加密（DES）
 */
public class SecurityManager {

	/**
	 * 用key的前8字节做DES加密
	 *
	 * @return 加密结果的十六进制文本
	 */
	public static String encodeDes(String key, String data) throws Exception {
		Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
		// copyOf also zero-fills a short key: "abc" becomes those three bytes followed by five
		// zero bytes.
		cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(Arrays.copyOf(key.getBytes("UTF-8"), 8), "DES"));
		// With PKCS5 padding, 5 data bytes encrypt to 8 and 8 bytes encrypt to 16, because a full
		// pad block is added.
		return StringEncode.hexEncode(cipher.doFinal(data.getBytes("UTF-8")));
	}
}
