package com.valnovio.nfc.lib.http;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.valnovio.nfc.lib.parser.IParser;
import com.valnovio.nfc.lib.smartcard.exception.ParseException;
import com.valnovio.nfc.lib.type.IType;
import com.valnovio.nfc.lib.utils.ErrorUtil;

import org.apache.http.Header;
import org.apache.http.message.BasicNameValuePair;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * 在后台线程以表单POST请求，结果在主线程回调
 */
public class AsyncHttpClient {
	private static final int TIMEOUT = 30 * 1000;

	private final Map<String, String> mHeaders = new HashMap<String, String>();
	private final ExecutorService mThreadPool = Executors.newCachedThreadPool();
	private final Map<Context, List<AsyncHttpRequest>> mRequestMap = new WeakHashMap<Context, List<AsyncHttpRequest>>();

	public void addHeader(String header, String value) {
		mHeaders.put(header, value);
	}

	public void post(Context context, String url, RequestParams params, IParser<? extends IType> parser,
			AsyncHttpResponseHandler responseHandler) {
		post(context, url, params, null, parser, responseHandler);
	}

	public void post(String url, RequestParams params, Header[] headers, IParser<? extends IType> parser,
			AsyncHttpResponseHandler responseHandler) {
		post(null, url, params, headers, parser, responseHandler);
	}

	private void post(Context context, String url, RequestParams params, Header[] headers,
			IParser<? extends IType> parser, AsyncHttpResponseHandler responseHandler) {
		Map<String, String> requestHeaders = new HashMap<String, String>(mHeaders);
		if (headers != null) {
			for (Header header : headers) {
				requestHeaders.put(header.getName(), header.getValue());
			}
		}
		AsyncHttpRequest request = new AsyncHttpRequest(url, params, requestHeaders, parser, responseHandler);
		if (context != null) {
			List<AsyncHttpRequest> requests = mRequestMap.get(context);
			if (requests == null) {
				requests = new ArrayList<AsyncHttpRequest>();
				mRequestMap.put(context, requests);
			}
			requests.add(request);
		}
		responseHandler.onStart();
		request.mFuture = mThreadPool.submit(request);
	}

	/**
	 * 取消该Context发起的请求，之后它们不再回调
	 */
	public void cancelRequests(Context context, boolean mayInterruptIfRunning) {
		List<AsyncHttpRequest> requests = mRequestMap.remove(context);
		if (requests != null) {
			for (AsyncHttpRequest request : requests) {
				request.mCancelled = true;
				request.mFuture.cancel(mayInterruptIfRunning);
			}
		}
	}

	private static class AsyncHttpRequest implements Runnable {
		private final String mUrl;
		private final RequestParams mParams;
		private final Map<String, String> mHeaders;
		private final IParser<? extends IType> mParser;
		private final AsyncHttpResponseHandler mHandler;
		private volatile boolean mCancelled;
		private Future<?> mFuture;

		AsyncHttpRequest(String url, RequestParams params, Map<String, String> headers,
				IParser<? extends IType> parser, AsyncHttpResponseHandler handler) {
			mUrl = url;
			mParams = params;
			mHeaders = headers;
			mParser = parser;
			mHandler = handler;
		}

		@Override
		public void run() {
			IType result = null;
			Throwable error = null;
			String errorCode = null;
			try {
				HttpURLConnection connection = (HttpURLConnection) new URL(mUrl).openConnection();
				connection.setConnectTimeout(TIMEOUT);
				connection.setReadTimeout(TIMEOUT);
				connection.setRequestMethod("POST");
				connection.setDoOutput(true);
				// 定长上送：连接断开时不会自动重发（圈存、冲正不能重复）
				byte[] body = formBody().getBytes("UTF-8");
				connection.setFixedLengthStreamingMode(body.length);
				for (Map.Entry<String, String> header : mHeaders.entrySet()) {
					if (header.getValue() != null) {
						connection.setRequestProperty(header.getKey(), header.getValue());
					}
				}
				OutputStream out = connection.getOutputStream();
				out.write(body);
				out.close();
				int status = connection.getResponseCode();
				if (status != HttpURLConnection.HTTP_OK) {
					errorCode = String.valueOf(status);
					error = new IOException("HTTP " + status);
				} else {
					result = mParser.parse(read(connection.getInputStream()));
				}
				connection.disconnect();
			} catch (ParseException e) {
				error = e;
				errorCode = e.SERVER_ERROR_CODE;
			} catch (IOException e) {
				error = e;
				errorCode = ErrorUtil.NETWORK_ERROR_CODE;
			}
			final IType content = result;
			final Throwable failure = error;
			final String failureCode = errorCode;
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					if (mCancelled) {
						return;
					}
					if (failure == null) {
						mHandler.onSuccess(content);
					} else {
						mHandler.onFailure(failure, failureCode);
					}
					mHandler.onFinish();
				}
			});
		}

		private String formBody() throws IOException {
			StringBuilder body = new StringBuilder();
			if (mParams != null) {
				for (BasicNameValuePair pair : mParams.getParamsList()) {
					if (body.length() > 0) {
						body.append('&');
					}
					body.append(URLEncoder.encode(pair.getName(), "UTF-8")).append('=')
							.append(URLEncoder.encode(pair.getValue(), "UTF-8"));
				}
			}
			return body.toString();
		}

		private static String read(InputStream in) throws IOException {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int n;
			while ((n = in.read(buffer)) != -1) {
				out.write(buffer, 0, n);
			}
			in.close();
			return out.toString("UTF-8");
		}
	}
}
