package com.valnovio.nfc.lib.parser;

import com.valnovio.nfc.lib.smartcard.exception.ParseException;
import com.valnovio.nfc.lib.type.IType;
import com.valnovio.nfc.lib.ui.BaseActivity;
import com.valnovio.nfc.lib.ui.LoginConstant;
import com.valnovio.nfc.lib.utils.ErrorUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 解析服务器应答 {"code","msg","data":{...}}：code不是成功码时抛出带该码的ParseException，
 * 应答无法解析时码为ErrorUtil.PARSER_ERROR_CODE
 */
public abstract class IParser<T extends IType> {

	public T parse(String content) throws ParseException {
		try {
			JSONObject json = new JSONObject(content);
			String code = json.optString(LoginConstant.BACK_DKEY_CODE);
			if (!BaseActivity.SUCCESS_CODE.equals(code)) {
				throw new ParseException(code);
			}
			JSONObject data = json.optJSONObject(LoginConstant.BACK_DKEY_DATA);
			return parseData(data == null ? new JSONObject() : data);
		} catch (JSONException e) {
			throw new ParseException(ErrorUtil.PARSER_ERROR_CODE);
		}
	}

	/** 解析data部分 */
	protected abstract T parseData(JSONObject data) throws JSONException;
}
