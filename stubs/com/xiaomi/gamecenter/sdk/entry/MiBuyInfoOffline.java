// Stand-in for an offline order of the Xiaomi game-center SDK (see MiCommplatform).
package com.xiaomi.gamecenter.sdk.entry;

public class MiBuyInfoOffline {
	private String sCpOrderId;
	private String sProductCode;
	private int iCount;

	public void setCpOrderId(String s) {
		sCpOrderId = s;
	}

	public void setProductCode(String s) {
		sProductCode = s;
	}

	public void setCount(int i) {
		iCount = i;
	}

	@Override
	public String toString() {
		return sProductCode + " x" + iCount + " " + sCpOrderId;
	}
}
