/*
 * Checks EMSohuPayManager.pay against GameInterface, whose answer the test sets before a call. The
 * listener gets one code per call, and each call sends a report under company 1006 that carries
 * the product, unit price, count, result, message, phone and app package.
 */
package cn.solrelin.android.pay.sohu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import cn.cmgame.billing.api.GameInterface;
import cn.solrelin.android.pay.PayTest;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SohuPayTest extends PayTest {

	@Test
	public void billingAnswersMapToTheListenerAndAreReported() throws Exception {
		EMSohuPayManager.pay(act, 36011, 10, "006", true, "新手礼包", listener);
		GameInterface.setResult(1);
		EMSohuPayManager.pay(act, 36011, 10, "006", true, "新手礼包", listener);
		// The billing answer 3 reaches the listener as 2, and the report carries the same 2.
		GameInterface.setResult(3);
		EMSohuPayManager.pay(act, 36011, 10, "006", false, "新手礼包", listener);
		// unpaid by default, paid only for the call the test set
		assertEquals(Arrays.asList(0, 1, 2), codes);
		String sReport = report(1006, "proid=36011&univalent=10&num=1&result=1&msg=新手礼包&phone=");
		assertTrue(sReport, sReport.endsWith("&app=cn.solrelin.entertainment.donkeytwo"));
		report(1006, 0);
		report(1006, 2);
	}

	@Test
	public void activityStartsTheBillingAndExitEndsTheGame() {
		// Creating the activity initializes the billing, seen in the log, before exitGame finishes
		// it.
		SohuActivity sohu = Robolectric.buildActivity(SohuActivity.class).setup().get();
		assertCalled("GameInterface.initializeApp");
		sohu.exitGame();
		assertTrue(sohu.isFinishing());
	}
}
