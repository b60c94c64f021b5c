// Stand-in for the tinybee event logging SDK that EMTotalPayManager reports app events to.
package me.gall.tinybee;

import android.content.Context;

public class LoggerManager {
	private static Logger logger = new Logger();

	public static Logger getLogger(Context context, String sAppId, String sChannelId,
			String sChannelName, boolean bDebug) {
		return logger;
	}
}
