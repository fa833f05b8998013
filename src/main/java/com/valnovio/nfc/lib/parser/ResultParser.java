package com.valnovio.nfc.lib.parser;

import com.valnovio.nfc.lib.type.Result;
import com.valnovio.nfc.lib.ui.BaseActivity;

import org.json.JSONObject;

public class ResultParser extends IParser<Result> {

	@Override
	protected Result parseData(JSONObject data) {
		Result result = new Result();
		result.mRespnseCode = BaseActivity.SUCCESS_CODE;
		return result;
	}
}
