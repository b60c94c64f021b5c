// Stand-in for the Xiaomi game-center game types (see MiCommplatform).
package com.xiaomi.gamecenter.sdk.entry;

public enum MiGameType {
	offline
}
