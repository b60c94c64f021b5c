// Stand-in for the Xiaomi game-center screen orientations (see MiCommplatform).
package com.xiaomi.gamecenter.sdk.entry;

public enum ScreenOrientation {
	vertical, horizontal
}
