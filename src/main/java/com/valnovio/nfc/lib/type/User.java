/*
 * Serializable user profile; mId and mSid are static, so every instance shares them and Java
 * serialization skips them.
 */
package com.valnovio.nfc.lib.type;

import java.io.Serializable;

public class User implements IType, Serializable {

	private static final long serialVersionUID = 1L;

	public static String mId; // 用户ID
	public String mNickName; // 用户昵称
	public String mAvatar; // 头像
	public String mPhone; // 手机号
	public static String mSid;
	public String mPwd; // 密码
	public String mLastLoginTime;
	public String mFpid;
}
