// Stand-in for an order of the ATET SDK (see com.atet.api.SDKApi).
package com.atet.api.pay.ui.service;

import java.util.LinkedHashMap;
import java.util.Map;

public class PayRequest {
	private Map<String, Object> params = new LinkedHashMap<String, Object>();

	public void addParam(String sName, Object value) {
		params.put(sName, value);
	}

	@Override
	public String toString() {
		return params.toString();
	}
}
