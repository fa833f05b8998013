/*
 * Holds MIME type strings used as request content types; NfcClientApi sends
 * POST_CONTENT_TYPE_STRING on every post.
 */
package com.valnovio.nfc.lib.http;

public class ContentType {
	public static final String TEXT_JSON = "text/json";
	public static final String TEXT_XML = "text/xml";
	public static final String APPLICATION_X_WWW_FORM_URLENCODED = "application/x-www-form-urlencoded";
	public static final String POST_CONTENT_TYPE_STRING = "application/json;charset=utf-8";
}
