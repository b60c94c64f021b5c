// Stand-in for the order fields that the Sky pay SDK signs (see SkyPayServer).
package com.skymobi.pay.sdk;

public class SkyPaySignerInfo {
	String sMerchantPasswd;
	String sMerchantId;
	String sAppId;
	String sAppName;
	String sAppVersion;
	String sPayType;
	String sPrice;
	String sOrderId;

	public void setMerchantPasswd(String s) {
		sMerchantPasswd = s;
	}

	public void setMerchantId(String s) {
		sMerchantId = s;
	}

	public void setAppId(String s) {
		sAppId = s;
	}

	public void setAppName(String s) {
		sAppName = s;
	}

	public void setAppVersion(String s) {
		sAppVersion = s;
	}

	public void setPayType(String s) {
		sPayType = s;
	}

	public void setPrice(String s) {
		sPrice = s;
	}

	public void setOrderId(String s) {
		sOrderId = s;
	}
}
