// Stand-in for the app settings handed to the Xiaomi game-center SDK (see MiCommplatform).
package com.xiaomi.gamecenter.sdk.entry;

public class MiAppInfo {
	private int iAppId;
	private String sAppKey;
	private MiGameType type;

	public void setAppId(int iAppId) {
		this.iAppId = iAppId;
	}

	public void setAppKey(String sAppKey) {
		this.sAppKey = sAppKey;
	}

	public void setAppType(MiGameType type) {
		this.type = type;
	}

	@Override
	public String toString() {
		return iAppId + " " + sAppKey + " " + type;
	}
}
