/*
 * Maps server error codes to user-facing messages, optionally specific to a request path. A lazily
 * created single instance fills a list once in its constructor, each entry keyed by path plus
 * code, with an empty path for codes that apply everywhere. Queries scan the list in insertion
 * order, try the path-specific key before the bare code, and fall back to the default server
 * message when nothing matches.
 */
package com.valnovio.nfc.lib.utils;

import android.text.TextUtils;

import java.util.ArrayList;

public class ErrorUtil {

	// ---------------------------公用提示-----------------------------
	public static final String SYSTEM_TIP = "系统提示";

	public static final String NETWORK_ERROR_DEFAULT_MSG = "联网失败，请检查您的网络！";
	public static final String SEVER_ERROR_DEFAULT_MSG = "暂时无法连接，请稍后再试！";
	public static final String NETWORK_ERROR_CODE = "100";
	public static final String PARSER_ERROR_CODE = "101";
	public static final String SERVER_CONNECT_URL = "";

	/**
	 * Each row is {code, message}; the constructor registers every row under the empty path, after
	 * the path-specific entries.
	 */
	public static final String[][] SERVER_CONNECT_CODEANDMESSAGE = {
			{ "200", "成功" }, { "201", "失败" }, { "202", "参数格式错误" },
			{ "203", "缺少参数" }, { "204", "查询异常" }, { "205", "参数解密失败" },
			{ "206", "验证码已经失效，请重新获取！" }, { "207", "获取验证码失败" },
			{ "208", "用户已注册" }, { "209", "老密码错误" },
			{ "210", "您长时间未操作，请重新登录" }, { "212", "用户不存在，请重新输入！" },
			{ "213", "密码错误，请重新输入" }, { "214", "验证码错误，请重新输入！" },
			{ "215", "此银行卡暂不支持" }, { "216", "记录ATC失败" },
			{ "217", "常用收款人已满" }, { "218", "信用卡已存在" },
			{ "219", "请输入正确的信用卡卡号" }, { "230", "请检查发卡行是否有误" },
			{ "231", "暂时无法核实银行卡的归属银行，我们会尽快处理你的问题。" },
			{ "232", "常用联系人无效" }, { "233", "常用联系人校验失败" } };
	/**
	 * Empty path prefix for general entries; doQueryErrorMessage also returns it to signal no
	 * match, which callers detect with TextUtils.isEmpty.
	 */
	public static final String COMMON = "";

	// ---------------------------公用提示-----------------------------

	private static ErrorUtil uniqueInstance = null;

	/**
	 * Entries in insertion order; lookups return the first id that matches, so an earlier entry
	 * wins over a later duplicate.
	 */
	private ArrayList<Error> mList = new ArrayList<Error>();

	public static ErrorUtil getInstance() {
		if (uniqueInstance == null) {
			uniqueInstance = new ErrorUtil();
		}
		return uniqueInstance;
	}

	private ErrorUtil() {
		add(COMMON, NETWORK_ERROR_CODE, NETWORK_ERROR_DEFAULT_MSG);
		// The comma list is split by add, so 101, 404 and 500 each get their own entry sharing the
		// same message.
		add(COMMON, PARSER_ERROR_CODE + ",404,500", SEVER_ERROR_DEFAULT_MSG);
		add("user/login.do", "202", "用户不存在");
		add("client/feed_back.do", "201", "提交反馈失败");
		add("client/is_new_version.do", "201", "获取版本失败");
		add("fup/add.do", "230", "信用卡归属银行不匹配");
		add("fup/add.do", "219", "请输入正确的信用卡卡号");
		add("fup/add.do", "213", "暂时无法核实银行卡的归属银行，我们会尽快处理你的问题");
		add("activity/get_bonus.do", "201", "领取失败");

		for (int i = 0; i < SERVER_CONNECT_CODEANDMESSAGE.length; i++) {
			add(COMMON, SERVER_CONNECT_CODEANDMESSAGE[i][0],
					SERVER_CONNECT_CODEANDMESSAGE[i][1]);
		}
	}

	private void add(String url, String errorCode, String message) {
		String[] arr = errorCode.split(",");
		for (int i = 0; i < arr.length; i++) {
			mList.add(new Error(url, arr[i], message));
		}
	}

	public String queryErrorMessage(String errorCode) {
		String ret = doQueryErrorMessage(errorCode);
		if (TextUtils.isEmpty(ret)) {
			ret = SEVER_ERROR_DEFAULT_MSG;
		}
		return ret;
	}

	/**
	 * Example: code 219 with path fup/add.do matches the key fup/add.do219 directly; code 201 with
	 * user/login.do has no such key, so the bare 201 entry from the table is used.
	 */
	public String queryErrorMessage(String errorCode, String url) {
		String ret = doQueryErrorMessage(url + errorCode);
		if (TextUtils.isEmpty(ret)) {
			ret = doQueryErrorMessage(errorCode);
		}
		if (TextUtils.isEmpty(ret)) {
			ret = SEVER_ERROR_DEFAULT_MSG;
		}
		return ret;
	}

	private String doQueryErrorMessage(String errorCode) {
		String ret = COMMON;
		for (int i = 0; i < mList.size(); i++) {
			if (mList.get(i).id.equals(errorCode)) {
				ret = mList.get(i).message;
				break;
			}
		}
		return ret;
	}

	protected class Error {

		protected String id;
		protected String message;

		protected Error(String url, String errorCode, String message) {
			id = url + errorCode;
			this.message = message;
		}
	}

}
