/*
 * Collects the string keys and a few fixed values used to build and read server JSON for login,
 * session, password and bank-card exchanges. Request keys (SEND_*) and response keys (BACK_*)
 * often share the same string, such as "phone", "nickName", "u_id" and "s_id". The top-level
 * return code and the code nested under "data" both use "code", so which one is meant depends only
 * on the JSON object it is read from. JSON_PACKET_NAME has the same value as the "PACKET" literal
 * that QueryAccountBalanceActivity puts into its request.
 */
package com.valnovio.nfc.lib.ui;

/**
 * Declared final and holding only static constants. Callers refer to the field names, so renaming
 * a field breaks them, while changing a value changes the key sent or read.
 */
public final class LoginConstant {
	
	/** 数据包名称 */
	public static final String JSON_PACKET_NAME = "PACKET";
	
	/** 用户名手机号码 */
	public static final String USER_NAME = "phone";
	
	/** 用户昵称 */
	public static final String USER_NICKNAME = "nickName";
	
	/** 用户头像id */
	public static final String USER_AVATAR = "avatar";
	
	/** 最后登陆时间  */
	public static final String USER_LOGINTIME = "lastLoginTime";
	
	/** 登录密码 */
	public static final String SEND_DKEY_PASSWORD = "password";

	/** 密钥 */
	public static final String SEND_DKEY_KEY = "key";

	/** 手机号码 */
	public static final String SEND_DKEY_PHONE = "phone";

	/** 昵称 */
	public static final String SEND_DKEY_NICKNAME = "nickName";

	/** 验证码 */
	public static final String SEND_DKEY_MSGCODE = "code";

	/** uid */
	public static final String SEND_DKEY_UID = "u_id";

	/** sid */
	public static final String SEND_DKEY_SID = "s_id";

	/** 签名值 */
	public static final String SEND_DKEY_SIG = "sig";

	/** 加密后的用户新密码 */
	public static final String SEND_DKEY_NEW_PASSWORD_STRING = "new_password";

	/** 加密后的用户旧密码 */
	public static final String SEND_DKEY_OLD_PASSWORD_STRING = "old_password";

	/** 获取验证码类型 */
	public static final String SEND_DKEY_VCODE_TYPE = "type";
	
	/** 密钥sessionid */
	public static final String SEND_SESSION_ID = "keySessionId";

	/** 返回数据 参数 */
	/** 服务端返回码 */
	public static final String BACK_DKEY_CODE = "code";
	/** 服务端返回信息 */
	public static final String BACK_DKEY_MSG = "msg";
	/** 交易返回的data */
	public static final String BACK_DKEY_DATA = "data";
	/** 交易返回的data下面的code */
	public static final String BACK_DKEY_BACK_DKEY_DATACODE = "code";
	
	
	
	/** 头像 */
	public static final String BACK_DKEY_DATA_AVATAR = "avatar";
	/** 手机号码 */
	public static final String BACK_DKEY_DATA_PHONE = "phone";
	/** 昵称 */
	public static final String BACK_DKEY_DATA_NICKNAME = "nickName";
	/** uid */
	public static final String BACK_DKEY_DATA_UID = "u_id";
	/** sid */
	public static final String BACK_DKEY_DATA_SID = "s_id";
	/** 上次登录时间 */
	public static final String BACK_DKEY_DATA_LOGINTIME = "lastLoginTime";
	
	/**  银行卡参数*/
	public static final String BACK_CARD_PHONE_BANK = "bank_phone";		//银行电话
	public static final String BACK_CARD_NAME_BANK = "bank_name";		//银行名称
	public static final String BACK_CARD_CBIN = "card_bin";				//银行卡BIN
	public static final String BACK_CARD_LENGTH_CARDNUM = "card_num_length";   //银行卡号长度
	public static final String BACK_CARD_TYPE = "card_type";			//卡类型：借记卡／信用卡
	public static final String BACK_CARD_LOG_BANK = "image_path";		//银行图标
	public static final String BACK_CARD_NAME = "card_name";			//银行卡名称
	public static final String BACK_CARD_IS_QUERY_MONEY = "is_query_money";			//是否允许查询余额
	public static final String CARD_CBIN_VERSION = "cbin_version";		//数据版本
	public static final String CARD_CBIN_DATALIST = "data_list";		//数据列表
	/**
	 * Keys for the per-card lower and upper amount limits in the bank-card data. Unlike their
	 * neighbours, they have no inline description.
	 */
	public static final String BACK_CARD_MIN_MONEY = "min_amount";
	public static final String BACK_CARD_MAX_MONEY = "max_amount";
	public static final String BACK_CARD_IS_QUNCUN_MONEY = "is_quncun";	//是否允许圈存
	
	/** DKEY返回的内容 */
	public static final String BACK_DKEY_KEY_MOD = "mod";				//密钥模
	public static final String BACK_DKEY_KEY_PUBEXP = "pubexp";			//密钥指数
	public static final String BACK_DKEY_FPID = "fp_id";				//指纹ID
	
	
	/**
	 * Display labels for a password visibility toggle; these are text shown to the user, not JSON
	 * keys.
	 */
	public static final String SHOW_PASSWORD = "显示密码";
	
	public static final String HIDE_PASSWORD = "隐藏密码";
	
	/** 密钥长度 */
	public static final int KEY_LENGTH = 16;
}
