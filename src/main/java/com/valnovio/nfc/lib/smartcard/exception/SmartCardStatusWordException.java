/*
 * SmartCardException subtype that passes its message unchanged to the parent.
 */
package com.valnovio.nfc.lib.smartcard.exception;

public class SmartCardStatusWordException extends SmartCardException{
	private static final long serialVersionUID = 1L;

	public SmartCardStatusWordException(String message){
		super(message);
	}
}
