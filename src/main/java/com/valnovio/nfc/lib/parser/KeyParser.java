package com.valnovio.nfc.lib.parser;

import com.valnovio.nfc.lib.type.KeyInfo;
import com.valnovio.nfc.lib.ui.LoginConstant;

import org.json.JSONException;
import org.json.JSONObject;

public class KeyParser extends IParser<KeyInfo> {

	@Override
	protected KeyInfo parseData(JSONObject data) throws JSONException {
		KeyInfo keyInfo = new KeyInfo();
		keyInfo.mKeySessionId = data.getString(LoginConstant.SEND_SESSION_ID);
		keyInfo.mMod = data.getString(LoginConstant.BACK_DKEY_KEY_MOD);
		keyInfo.mPubexp = data.getString(LoginConstant.BACK_DKEY_KEY_PUBEXP);
		return keyInfo;
	}
}
