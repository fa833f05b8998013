package com.valnovio.nfc.lib.parser;

import com.valnovio.nfc.lib.type.User;
import com.valnovio.nfc.lib.ui.LoginConstant;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录应答：用户ID和会话ID存入User的静态字段
 */
public class UserParser extends IParser<User> {

	@Override
	protected User parseData(JSONObject data) throws JSONException {
		User user = new User();
		User.mId = data.getString(LoginConstant.BACK_DKEY_DATA_UID);
		User.mSid = data.getString(LoginConstant.BACK_DKEY_DATA_SID);
		return user;
	}
}
