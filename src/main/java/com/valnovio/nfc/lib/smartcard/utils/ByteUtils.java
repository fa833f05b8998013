package com.valnovio.nfc.lib.smartcard.utils;

public class ByteUtils {

	/**
	 * 拆分一个字节的各位，高位在前
	 */
	public static byte[] getBooleanArray(byte b) {
		byte[] array = new byte[8];
		for (int i = 0; i < 8; i++) {
			array[i] = (byte) ((b >> (7 - i)) & 0x01);
		}
		return array;
	}
}
