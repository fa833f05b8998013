/*
 * Checked exception for TLV parse failures with an optional extra message. The extra message is
 * null with the one-argument constructor, and printStackTrace writes it to stderr first.
 */
package com.valnovio.nfc.lib.smartcard.exception;

public class TLVParserException extends Exception {
	private String mExtMessage;

	public TLVParserException(String message) {
		super(message);
	};

	public TLVParserException(String message, String extmessage) {
		super(message);
		mExtMessage = extmessage;
	}

	public String getExtMessage() {
		return mExtMessage;
	}

	@Override
	public void printStackTrace() {
		System.err.println("TLVParser extMessage " + mExtMessage);
		super.printStackTrace();
	}
}
