package com.valnovio.nfc.lib.smartcard.type;

import java.util.HashMap;

/**
 * 本次交易从卡片读到的数据（标签 -> 十六进制值）和最近一次上送的DC数据
 */
public class PBOCContext {
	private static final HashMap<String, String> mTagValues = new HashMap<String, String>();
	private static String mLastDCData;

	public static synchronized String getPBOCTagValue(String tag) {
		return mTagValues.get(tag.toUpperCase());
	}

	public static synchronized void setPBOCTagValue(String tag, String value) {
		mTagValues.put(tag.toUpperCase(), value);
	}

	public static synchronized void setLastDCData(String dcData) {
		mLastDCData = dcData;
	}

	public static synchronized String getLastDCData() {
		return mLastDCData;
	}
}
