package com.valnovio.nfc.lib.http;

import org.apache.http.message.BasicNameValuePair;

import java.util.ArrayList;
import java.util.List;

/**
 * POST请求参数，按加入的顺序上送；同名参数后放入的替换先前的
 */
public class RequestParams {
	private final List<BasicNameValuePair> mParams = new ArrayList<BasicNameValuePair>();

	public void put(String key, String value) {
		for (int i = 0; i < mParams.size(); i++) {
			if (mParams.get(i).getName().equals(key)) {
				mParams.set(i, new BasicNameValuePair(key, value));
				return;
			}
		}
		mParams.add(new BasicNameValuePair(key, value));
	}

	public List<BasicNameValuePair> getParamsList() {
		return mParams;
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		for (BasicNameValuePair pair : mParams) {
			if (sb.length() > 0) {
				sb.append('&');
			}
			sb.append(pair.getName()).append('=').append(pair.getValue());
		}
		return sb.toString();
	}
}
