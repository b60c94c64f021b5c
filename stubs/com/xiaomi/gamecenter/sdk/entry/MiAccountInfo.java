// Stand-in for the account of a Xiaomi game-center login (see MiCommplatform).
package com.xiaomi.gamecenter.sdk.entry;

public class MiAccountInfo {
}
