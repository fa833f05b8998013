/*
 * Builds an RSA public key from hexadecimal modulus and exponent text and encrypts bytes with that
 * key under PKCS#1 v1.5 padding.
 */
package com.valnovio.nfc.lib.utils;

import java.math.BigInteger;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.RSAPublicKeySpec;

import javax.crypto.Cipher;

public class RSAUtil {

	/** 由十六进制的模和指数生成RSA公钥 */
	public static PublicKey createRSAPublicKeyByModulus(String mod, String pubexp) throws Exception {
		// Both strings are read in radix 16, so text that is not hex throws NumberFormatException.
		RSAPublicKeySpec spec = new RSAPublicKeySpec(new BigInteger(mod, 16), new BigInteger(pubexp, 16));
		return KeyFactory.getInstance("RSA").generatePublic(spec);
	}

	public static byte[] encrypt(PublicKey key, byte[] data) throws Exception {
		Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
		cipher.init(Cipher.ENCRYPT_MODE, key);
		// One doFinal encrypts a single block, so the data may be at most the key's byte length
		// minus 11; longer input throws.
		return cipher.doFinal(data);
	}
}
