/*
 * Checks under Robolectric that the reward screen pays only once a day. The first MyRewardActivity
 * shows "+100" and the app holds 600 coins. A second launch on the same day shows the
 * come-back-tomorrow notice, hides the image, pays nothing, and its yes button finishes it.
 */
package cn.solrelin.reward;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import cn.solrelin.entertainment.donkeytwo.DonkeyApp;
import cn.solrelin.entertainment.donkeytwo.R;
import cn.solrelin.entertainment.donkeytwo.activity.MyRewardActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RewardTest {

	@Test
	public void theRewardIsPaidOnceADay() {
		DonkeyApp app = (DonkeyApp) RuntimeEnvironment.getApplication();
		// setup() takes the activity through create, start and resume, so the reward has already
		// been decided before the asserts run.
		RewardActivity first = Robolectric.buildActivity(MyRewardActivity.class).setup().get();
		assertEquals("+100", ((TextView) first.findViewById(R.id.message)).getText().toString());
		assertEquals(600, app.getCurrentMoney());

		// the same day again: the notice, no coins
		RewardActivity second = Robolectric.buildActivity(MyRewardActivity.class).setup().get();
		assertEquals(app.getString(R.string.Come_back_tomorrow),
				((TextView) second.findViewById(R.id.message)).getText().toString());
		assertEquals(View.GONE, second.findViewById(R.id.img).getVisibility());
		// Both launches share one application object, so a second payment would show up here.
		assertEquals(600, app.getCurrentMoney());
		second.findViewById(R.id.btn_yes).performClick();
		assertTrue(second.isFinishing());
	}
}
