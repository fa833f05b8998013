package com.valnovio.nfc.lib.parser;

import com.valnovio.nfc.lib.type.AccountBalance;
import com.valnovio.nfc.lib.ui.LoginConstant;

import org.json.JSONObject;

public class AccountBalanceParser extends IParser<AccountBalance> {

	@Override
	protected AccountBalance parseData(JSONObject data) {
		AccountBalance balance = new AccountBalance();
		balance.mUnipayResponseCode = data.optString(LoginConstant.BACK_DKEY_BACK_DKEY_DATACODE);
		balance.mBalance = data.optString("balance");
		balance.mBankName = data.optString(LoginConstant.BACK_CARD_NAME_BANK);
		return balance;
	}
}
