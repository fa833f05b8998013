/*
 * Sends the app's HTTP requests through one shared static AsyncHttpClient, joining a relative
 * endpoint path from the constants below with BASE_URL. Each post first DES-encrypts the joined
 * parameter values into a PACKET parameter. It then sets the signature, user id, session id and
 * content-type headers, and hands the request to the client with a parser for the reply. The
 * signature is built once in the static initializer from device model and SDK version. The user
 * id, session id and DES key are read from the NfcApplication singleton at call time, so they must
 * be set before posting.
 */
package com.valnovio.nfc.lib.http;

import android.content.Context;

import com.valnovio.nfc.lib.parser.IParser;
import com.valnovio.nfc.lib.smartcard.utils.LogTool;
import com.valnovio.nfc.lib.type.IType;
import com.valnovio.nfc.lib.ui.NfcApplication;
import com.valnovio.nfc.lib.utils.Utility;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.apache.http.message.BasicNameValuePair;

public class NfcClientApi {
	/** URL类 **/
	public static final String REQ_POST_USER_REGIST = "user/regist.do"; // 用户注册
	public static final String REQ_POST_USER_GETCODE = "user/get_code.do"; // 获取验证码
	public static final String REQ_POST_USER_LOGIN = "user/login.do"; // 用户登录
	public static final String REQ_POST_USER_FINDPWD = "user/find_pwd.do";// 用户找回密码
	public static final String REQ_POST_USER_RESET = "user/reset_pwd_find.do"; // 重置密码
	public static final String REQ_POST_USER_MODIFY = "user/reset_pwd.do";// 用户修改密码
	public static final String REQ_POST_USER_GETKEY = "pub_key.do";// 获取密钥
	public static final String REQ_POST_GET_CBIN = "bank20/card_bin.do";// 获取卡号信息
	public static final String REQ_POST_INIT_BILL = "bank20/initBill.do";
	public static final String REQ_POST_AD_LIST = "ad/list.do";
	public static final String REQ_POST_GET_BONUS_COUNT = "activity/getBonusCount.do";//领取红包次数

	public static final String REQ_POST_QUERY_ACCOUNT_BILL_LIST = "accounting/queryAccountingInfoList.do"; // 查询月账单 ps: 月份
	public static final String REQ_POST_QUERY_ACCOUNT_BILL_CHART = "accounting/queryAccountingInfoCount.do"; // 查询月账单 ps: 月份，account_type,
	public static final String REQ_POST_SURPORT_CREDIT_CARD = "bankinfo/getCreditCardSupport.do";
	public static final String REQ_POST_ADD_ACCOUNT_BILL = "accounting/addAccountingInfo.do"; // 增加月账单记录, ps 单笔记账
	public static final String REQ_POST_DELETE_ACCOUNT_BILL = "accounting/deleteAccountingInfo.do"; // 删除月账单记录 , ps 单笔记账
	public static final String REQ_POST_GET_CREDIT_CARD_BANKS = "bankinfo/getCreditCardBinks.do"; // 查询信用卡绑定的银行
	public static final String REQ_POST_MODIFY_CREDIT_CARD_BANKS = "bankinfo/addCreditCardBinks.do"; // 增加/修改信用卡绑定银行
	public static final String REQ_POST_REPAY_FOR_CREDIT_CARD = "bank20/init_repay_for_credit_card.do";	 // "帮用户信用卡还款交易"
	public static final String REQ_POST_POST_CREDIT_CARD_RECORD = "query/repayForCreditCardInfo.do"; // "信用卡还款交易列表查询"
	public static final String REQ_POST_SEND_ACCOUNT_BILL_LIST = "accounting/addManualAccountingInfoList.do"; // "手工增加记账模块记录
	public static final String REQ_POST_USER_UPDATE_AVATAR = "userImg/updUserAvatar.do"; // "上传用户头像"
	public static final String REQ_POST_USER_MODIFY_NICKNAME = "user/updUserNickName.do"; // "用户修改昵称"
	public static final String REQ_CREDIT_CARD_SUPPORT = "bank20/credit_card_support_banks.do"; // 获取信用卡支持的银行列表
	public static final String REQ_GET_AMOUNTLIMIT = "bank20/card_info.do";// 查询卡片信息
	public static final String REQ_TRANSFER = "bank20/transfer.do";// 转账
	public static final String REQ_SCRIPTRESULT = "bank20/script_result.do";//脚本结果上报
	public static final String REQ_RECHARGE_FAIL_LOG = "bank20/recharge_fail_log.do";//充值失败log上报
	public static final String REQ_LAODREVERSAL = "bank20/reversal.do";//银联冲正
	public static final String REQ_LAODREVERSAL2 = "experss_pay/reversal.do";//快捷充值冲正
	public static final String REQ_VERIFYACOUNT = "bank20/verify_account.do";//验证账户
	public static final String REQ_POST_FEEDBACK = "client/feed_back.do";//意见反馈
	public static final String REQ_GET_VERSION = "client/is_new_version.do";
	public static final String REQ_CHARGE = "bank20/recharge.do";/** 充值 **/
	public static final String REQ_DRAW_LOTTERY = "activity/drawLottery.do";
	public static final String REQ_GET_TRADE_INFO = "bank20/trade_info.do";/** 充值结果查询 **/
	public static final String REQ_GET_BONUS = "activity/get_bonus.do"; /** 领取红包 **/
	public static final String REQ_GET_BONUS_LIST = "activity/bonus_list.do";/** 领取红包记录 **/
	public static final String REQ_FUP_LIST = "fup/list.do";
	public static final String REQ_ADDCONTACT = "fup/add.do";
	public static final String REQ_DELETE_FUP = "fup/deleteFredUsedPayee.do";
	public static final String REQ_GET_BALANCE = "bank20/get_balance.do";
	public static final String REQ_GET_USE_COUNT = "client/get_used_num.do";
	public static final String REQ_UPLOAD_USE_COUNT = "client/used_num.do";
	public static final String REQ_UPLOAD_USE_LOG = "client/used_log.do";
	public static final String REQ_GET_USER_INFO = "user/info.do";
	public static final String REQ_POST_CREDIT_CARD_BILL_QUERY_POINT = "client/credit_card_bill_query_point.do";
	public static final String URL_PHONE_RECOMMEND = "http://static.nfcpay.example/kkt/resource/activity/20131227/index.html";

	/**
	 * One client for the whole process, so headers set by one post stay on it and cancel acts on
	 * the same instance.
	 */
	private static AsyncHttpClient client = new AsyncHttpClient();
	/** 公用参数 **/
	public static String MEI;
	/**
	 * Built once in the static block below and sent as the sig header on every post.
	 */
	public static String SIG_STRING = null;
	public static final String HEADER_SIGN = "sig";
	public static final String HEADER_USER_ID = "u_id";
	public static final String HEADER_SESSION_ID = "s_id";
	/**
	 * Writes a static field, so every instance and all static callers see the change; SIG_STRING
	 * is not rebuilt.
	 */
	public void setMEI(String mei) {
		MEI = mei;
	}
	public void setVersion(String version) {
		Version = version;
	}
	public static String TelModel;
	public static String SDKVersion;
	public static String Version;
	public static String CLIENT_ID = "YOUR_CLIENT_ID";
	public static String CHANNEL_ID = "";

	static{
		// TelModel and SDKVersion are read before SIG_STRING because the signature embeds them.
		try {
			Version = "1.0.0";
			TelModel = Utility.getMODEL();
			SDKVersion = Utility.getSDKVersion();
			CHANNEL_ID = "YOUR_CHANNEL_ID";
			CLIENT_ID = CHANNEL_ID;
			// Joins seven fields with "|" in a fixed order and URL-encodes them as UTF-8. The
			// version slot is the literal "2.1.1" and the MEI slot a fixed run of zeros, so
			// setVersion and setMEI do not change the signature.
			SIG_STRING = URLEncoder.encode(CLIENT_ID+"|"+CHANNEL_ID+"|"+"2.1.1"+"|"+"build"+"|"+TelModel+"|"+"000000000000000"+"|"+SDKVersion,"UTF-8");
		} catch (UnsupportedEncodingException e) {
			// Only reached if UTF-8 encoding is reported unsupported; uses the platform-default
			// encode overload on a fixed string.
			SIG_STRING = URLEncoder.encode("客户端id+”|”+渠道id+”|”+版本+”|”+build+”|”+手机型号|MEI|SDK版本号");
		}
	}
	/**
	 * Can be overridden with the nfc.base_url system property, read once at class load; relative
	 * paths are appended to it without a separator, so it must end with "/".
	 */
	private static final String BASE_URL = System.getProperty("nfc.base_url", "http://api.nfcpay.example/kkt/");

	public static void get(Context context, String url, RequestParams params, IParser<? extends IType> parser, AsyncHttpResponseHandler responseHandler) {
	}

	public static void post(Context context, String url, RequestParams params, IParser<? extends IType> parser,
			AsyncHttpResponseHandler responseHandler) {
		// Encryption runs before logging and sending so the PACKET entry is part of the request.
		encrySendData(params);
		LogTool.i("RequestParams=" + params.toString());
		// The session id is masked as "***" in the log, or logged as null when absent.
		LogTool.i("header=sign="+ SIG_STRING + ", user_id=" + NfcApplication.getInstance().mUserId +",sid=" + (NfcApplication.getInstance().mUserSessionId != null ? "***" : null));
		client.addHeader(HEADER_SIGN, SIG_STRING);
		client.addHeader("u_id", NfcApplication.getInstance().mUserId);
		client.addHeader("s_id", NfcApplication.getInstance().mUserSessionId);
		client.addHeader("content-type", ContentType.POST_CONTENT_TYPE_STRING);
		client.post(context, getAbsoluteUrl(url), params, parser, responseHandler);
	}

	/**
	 * Same as the Context overload, but passes null as the first argument of the client's post.
	 */
	public static void post(String url, RequestParams params, IParser<? extends IType> parser, AsyncHttpResponseHandler responseHandler) {
		encrySendData(params);
		LogTool.i("RequestParams=" + params.toString());
		client.addHeader(HEADER_SIGN, SIG_STRING);
		client.addHeader("u_id", NfcApplication.getInstance().mUserId);
		client.addHeader("s_id", NfcApplication.getInstance().mUserSessionId);
		client.addHeader("content-type", ContentType.POST_CONTENT_TYPE_STRING);
		client.post(getAbsoluteUrl(url), params, null, parser, responseHandler);
	}

	/**
	 * 对上送数据加密
	 * @param params  Post请求参数
	 */
	private static void encrySendData(RequestParams params) {
		// Null or empty params are sent unchanged, with no PACKET entry.
		if(params != null && params.getParamsList().size() > 0) {
			LogTool.i("RequestParams=" + params.toString());
			StringBuilder sb = new StringBuilder();
			// Values are concatenated in list order with no separator or names; e.g. a=1 and b=xy
			// give "1xy", so parameter order matters to the server.
			for(int i = 0; i < params.getParamsList().size(); i++) {
				sb.append(((BasicNameValuePair) params.getParamsList().get(i)).getValue());
			}
			String sendData = "";
			try {
				// Uses the DES key held by NfcApplication; if encoding throws, sendData stays the
				// empty string and that is still sent as PACKET.
				sendData = com.valnovio.nfc.lib.utils.SecurityManager.encodeDes(NfcApplication.getInstance().mDesKey, sb.toString());
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Added after the loop, so PACKET itself is never part of the concatenated text.
			params.put("PACKET", sendData);
		}
	}

	/**
	 * Cancels requests tied to this context on the shared client.
	 */
	public static void cancel(Context context, boolean mayInterruptIfRunning) {
		client.cancelRequests(context, mayInterruptIfRunning);
	}

	private static String getAbsoluteUrl(String relativeUrl) {
		LogTool.i("url=" + BASE_URL + relativeUrl);
		// Plain concatenation, e.g. "user/login.do" is appended directly after BASE_URL.
		return BASE_URL + relativeUrl;
	}
}
