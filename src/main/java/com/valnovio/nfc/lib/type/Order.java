/*
 * Serializable wrapper that carries only an order identifier.
 */
package com.valnovio.nfc.lib.type;

import java.io.Serializable;

public class Order implements IType, Serializable {

    public static final long serialVersionUID = -1706201591256525225L;

    public String mOrderId;

    
}
