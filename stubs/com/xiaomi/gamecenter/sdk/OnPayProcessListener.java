// Stand-in for the pay callback of the Xiaomi game-center SDK (see MiCommplatform).
package com.xiaomi.gamecenter.sdk;

public interface OnPayProcessListener {
	void finishPayProcess(int code);
}
