package com.valnovio.nfc.lib.parser;

import com.valnovio.nfc.lib.type.Order;

import org.json.JSONObject;

public class InitBillParser extends IParser<Order> {

	@Override
	protected Order parseData(JSONObject data) {
		Order order = new Order();
		order.mOrderId = data.optString("orderID");
		return order;
	}
}
