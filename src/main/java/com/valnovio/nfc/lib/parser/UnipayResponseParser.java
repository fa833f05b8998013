package com.valnovio.nfc.lib.parser;

import com.valnovio.nfc.lib.type.UnipayType;
import com.valnovio.nfc.lib.ui.LoginConstant;

import org.json.JSONObject;

public class UnipayResponseParser extends IParser<UnipayType> {

	@Override
	protected UnipayType parseData(JSONObject data) {
		UnipayType type = new UnipayType();
		type.mUnipayResponseCode = data.optString(LoginConstant.BACK_DKEY_BACK_DKEY_DATACODE);
		return type;
	}
}
