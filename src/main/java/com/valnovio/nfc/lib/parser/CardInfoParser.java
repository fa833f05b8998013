package com.valnovio.nfc.lib.parser;

import com.valnovio.nfc.lib.type.BankCardInfo;
import com.valnovio.nfc.lib.ui.LoginConstant;

import org.json.JSONObject;

public class CardInfoParser extends IParser<BankCardInfo> {

	@Override
	protected BankCardInfo parseData(JSONObject data) {
		BankCardInfo info = new BankCardInfo();
		info.mBankName = data.optString(LoginConstant.BACK_CARD_NAME_BANK);
		info.mBankLogoUrl = data.optString(LoginConstant.BACK_CARD_LOG_BANK);
		info.mBankPhone = data.optString(LoginConstant.BACK_CARD_PHONE_BANK);
		info.mCardType = data.optString(LoginConstant.BACK_CARD_TYPE);
		info.mBankId = data.optString("bank_id");
		info.mIsSupport = data.optBoolean(LoginConstant.BACK_CARD_IS_QUNCUN_MONEY, info.mIsSupport);
		info.mMinAmount = data.optInt(LoginConstant.BACK_CARD_MIN_MONEY, info.mMinAmount);
		info.mMaxAmount = data.optInt(LoginConstant.BACK_CARD_MAX_MONEY, info.mMaxAmount);
		return info;
	}
}
