/*
 * Checked parse exception whose message is also copied into the public SERVER_ERROR_CODE field.
 */
package com.valnovio.nfc.lib.smartcard.exception;

/**
 * 服务器返回的异常
 */
public class ParseException extends ApplicationException {

    private static final long serialVersionUID = 1L;

    public String SERVER_ERROR_CODE = "";

    public ParseException(String message) {
        super(message);
        this.SERVER_ERROR_CODE = message;
    }

}
