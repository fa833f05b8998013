package com.valnovio.nfc.lib.http;

import com.valnovio.nfc.lib.type.IType;

/**
 * 请求回调，都在主线程执行：先onStart，然后onSuccess或onFailure，最后onFinish
 */
public class AsyncHttpResponseHandler {

	public void onStart() {
	}

	public void onFinish() {
	}

	public void onSuccess(IType content) {
	}

	/**
	 * @param errorCode 服务器返回码，联网失败为ErrorUtil.NETWORK_ERROR_CODE，应答无法解析为
	 *                  ErrorUtil.PARSER_ERROR_CODE，其他为HTTP状态码
	 */
	public void onFailure(Throwable error, String errorCode) {
	}
}
