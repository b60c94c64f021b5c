// Stand-in for the OneMobile SDK that EMKlwwPayManager buys through. It bills nothing: the real
// answer comes back to the caller's onActivityResult, which hands it to payFinish.
package me.onemobile.sdk;

import android.app.Activity;
import android.util.Log;

public class OneMobile {

	public static void purchase(Activity act, String sId, String sName, int iAmount) {
		Log.i("StandIn", "OneMobile.purchase " + sId + " " + iAmount);
	}
}
