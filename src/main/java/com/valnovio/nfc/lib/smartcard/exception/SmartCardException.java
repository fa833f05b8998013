/*
 * Checked smart card exception; outside code can only create it with a message.
 */
package com.valnovio.nfc.lib.smartcard.exception;

public class SmartCardException extends Exception {
	private static final long serialVersionUID = 1L;

	@SuppressWarnings("unused")
	private SmartCardException() {
	};

	public SmartCardException(String aMessage) {
		super(aMessage);
	}
}
