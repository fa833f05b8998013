/*
 * Turns two-digit transaction response codes into Chinese messages. The fixed table is copied into
 * a map once, when the class loads. A code missing from the table gets a generic failure text that
 * carries the code.
 */
package com.valnovio.nfc.lib.utils;

import java.util.HashMap;

/**
 * 银联应答码的含义
 */
public class UnipayResponseCodeUtil {
	/**
	 * Each row is {code, message}. Codes are matched as exact strings, so "5" does not find "05".
	 */
	private static final String[][] CODE_AND_MEAN = {
			{ "00", "交易成功" }, { "01", "请持卡人与发卡银行联系" }, { "03", "无效商户" },
			{ "04", "此卡被没收" }, { "05", "持卡人认证失败" }, { "12", "无效交易" },
			{ "13", "无效金额" }, { "14", "无效卡号" }, { "15", "此卡无对应发卡方" },
			{ "22", "操作有误，请重试" }, { "30", "报文格式错误" }, { "33", "过期的卡" },
			{ "41", "挂失卡" }, { "43", "被窃卡" }, { "51", "可用余额不足" },
			{ "54", "该卡已过期" }, { "55", "密码错误" }, { "57", "不允许持卡人进行的交易" },
			{ "58", "不允许终端进行的交易" }, { "61", "超出金额限制" }, { "62", "受限制的卡" },
			{ "65", "超出交易次数限制" }, { "75", "密码错误次数超限" }, { "91", "发卡方状态不正常，请稍后重试" },
			{ "94", "重复交易" }, { "96", "系统异常，请稍后重试" } };

	private static final HashMap<String, String> mMeans = new HashMap<String, String>();

	static {
		for (String[] codeAndMean : CODE_AND_MEAN) {
			// If a code appeared twice, put would keep the later message.
			mMeans.put(codeAndMean[0], codeAndMean[1]);
		}
	}

	public static String getResponseCodeMean(String code) {
		String mean = mMeans.get(code);
		// An unknown code such as "99" gives 交易失败，应答码99. A null code finds nothing, because
		// HashMap accepts null keys, and ends the text with "null".
		return mean != null ? mean : "交易失败，应答码" + code;
	}
}
