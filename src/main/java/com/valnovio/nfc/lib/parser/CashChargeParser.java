package com.valnovio.nfc.lib.parser;

import com.valnovio.nfc.lib.smartcard.type.CashCharge;
import com.valnovio.nfc.lib.ui.LoginConstant;

import org.json.JSONObject;

public class CashChargeParser extends IParser<CashCharge> {

	@Override
	protected CashCharge parseData(JSONObject data) {
		CashCharge charge = new CashCharge();
		charge.mUnipayResponseCode = data.optString(LoginConstant.BACK_DKEY_BACK_DKEY_DATACODE);
		charge.mScripte = data.optString("script");
		charge.mRiId = data.optString("ri_id");
		charge.mContextId = data.optString("context_id");
		charge.mAuthData = data.optString("auth_data");
		charge.isHasActivity = data.optBoolean("is_has_activity");
		charge.mActivityId = data.optString("activity_id");
		charge.mActivityInfo = data.optString("activity_info");
		return charge;
	}
}
