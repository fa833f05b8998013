/*
 * Formats amounts held as text in cents: zero-padded 12-digit fields, grouped strings with two
 * decimals with or without the unit, and an input box kept to two decimals. Also reports the
 * device model and SDK level.
 */
package com.valnovio.nfc.lib.utils;

import android.os.Build;
import android.widget.EditText;

import java.math.BigDecimal;
import java.text.DecimalFormat;

/**
 * 金额以分为单位的数字文本保存
 */
public class Utility {

	/** 12位补0的金额（EMV n12） */
	public static String formateAccountBalance(String amount) {
		// "100" gives 000000000100. Text that is not a number throws NumberFormatException, and
		// numbers longer than 12 digits are not cut.
		return String.format("%012d", Long.parseLong(amount));
	}

	/** 分转为"1,234.56元" */
	public static String formatMoney(String amount) {
		return formatMoneyNoUnit(amount) + "元";
	}

	public static String formatMoney(double amount) {
		// The double is read as cents too: 12345.0 gives 123.45元.
		return format(BigDecimal.valueOf(amount)) + "元";
	}

	/** 分转为"1,234.56" */
	public static String formatMoneyNoUnit(String amount) {
		return format(new BigDecimal(amount));
	}

	public static String formatMoneyNoUnit(int amount) {
		return format(BigDecimal.valueOf(amount));
	}

	private static String format(BigDecimal cents) {
		// Moves the point two places: 123456 cents gives 1,234.56 and 5 gives 0.05. DecimalFormat
		// rounds half-even and uses the default locale's symbols.
		return new DecimalFormat("#,##0.00").format(cents.movePointLeft(2));
	}

	/** 输入的金额最多保留两位小数 */
	public static void formatInput(EditText editText) {
		String text = editText.getText().toString();
		int dot = text.indexOf('.');
		// "12.345" has its dot at 2 and a length of 6, so it is cut to "12.34" and the cursor goes
		// to the end. The cut text no longer passes this test, so a second call after setText
		// changes nothing.
		if (dot >= 0 && text.length() - dot > 3) {
			text = text.substring(0, dot + 3);
			editText.setText(text);
			editText.setSelection(text.length());
		}
	}

	public static String getMODEL() {
		return Build.MODEL;
	}

	public static String getSDKVersion() {
		return String.valueOf(Build.VERSION.SDK_INT);
	}
}
