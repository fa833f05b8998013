/*
 * Declares native methods from the nfc library, which is loaded when this class initializes.
 */
package com.valnovio.nfc.lib.utils;

public class JniUtil {

	static {
		System.loadLibrary("nfc");
	}

	public static native String getDesKey();

	public static native String encodeDes(String des);

	public static native String decodeDes(String enc);
}
