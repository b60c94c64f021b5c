// Stand-in for the tinybee event logger (see LoggerManager); each call is only logged (tag StandIn).
package me.gall.tinybee;

import android.app.Activity;
import android.util.Log;

import java.util.Map;

public class Logger {

	public void send(String sEvent, Map<String, String> values) {
		Log.i("StandIn", "Logger.send " + sEvent + " " + values);
	}

	public void onPause(Activity act) {
		Log.i("StandIn", "Logger.onPause");
	}

	public void onResume(Activity act) {
		Log.i("StandIn", "Logger.onResume");
	}

	public void finish() {
		Log.i("StandIn", "Logger.finish");
	}
}
