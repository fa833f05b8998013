package com.valnovio.nfc.lib.smartcard.exception;

/**
 * the Application Exception Extend Exception and Used for catch
 * the Application Exception
 */

public class ApplicationException extends Exception{

    /**
     * Fixed version id keeps serialized instances compatible across builds of this class.
     */
    private static final long serialVersionUID = 1L;
    
    /**
     * Only a message constructor exists, so every instance carries error text.
     */
    public ApplicationException(String errorString){
        super(errorString);
    }
     
}
