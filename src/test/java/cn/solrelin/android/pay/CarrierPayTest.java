/*
 * Robolectric tests that set a billing class's next result through its static setter, call the
 * matching manager, and check the ordered list of codes the listener produced, the calls recorded
 * by assertCalled, and one report per code. act, listener, codes, assertCalled and report come
 * from PayTest. The last two tests check the PayDialog buttons and the CommonFunc settings
 * lookups.
 */
package cn.solrelin.android.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.widget.TextView;

import carrier.EGameBilling;
import carrier.MMInternetBilling;
import carrier.UnicomBilling;
import cn.solrelin.android.pay.EGame.EMEGamePayManager;
import cn.solrelin.android.pay.common.OnLoginFinishListener;
import cn.solrelin.android.pay.mminenet.EMMMIntenetManager;
import cn.solrelin.android.pay.unicom.EMUnicomManager;
import cn.solrelin.android.pay.util.CommonFunc;
import cn.solrelin.android.pay.util.PayDialog;
import cn.solrelin.entertainment.donkeytwo.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The three carriers' managers, the confirm dialog and the settings of the library. */
@RunWith(RobolectricTestRunner.class)
public class CarrierPayTest extends PayTest {
	/**
	 * Any existing string id works as the dialog title.
	 */
	private static final int T = R.string.app_name;

	@Test
	public void unicomMapsItsCodes() throws Exception {
		EMUnicomManager.init(act, 3);
		assertCalled("UnicomBilling.init key1002-local ch1002-local 3");
		// Four pay calls, the first made before any setResult, must produce exactly the codes 0,
		// 1, 2, 3 in order.
		EMUnicomManager.pay(act, 1, 10, "u1", "统计", listener);
		for (int i : new int[] { 1, 3, 7 }) {
			UnicomBilling.setResult(i);
			EMUnicomManager.pay(act, 1, 10, "u1", "统计", listener);
		}
		assertEquals(Arrays.asList(0, 1, 2, 3), codes);
		// Each of the four codes must also be reported under 1002, the same number that appears in
		// the init's key and channel strings.
		for (int i = 0; i < 4; i++)
			report(1002, i);
	}

	@Test
	public void eGameMapsItsCallbacks() throws Exception {
		EMEGamePayManager.init(act);
		assertCalled("EGameBilling.init key1004-local ch1004-local");
		// Same pattern with EGameBilling: the default result, then 1, then 3 must give the codes
		// 0, 1, 2.
		EMEGamePayManager.pay(act, 2, 10, "e1", "金币", "统计", listener);
		EGameBilling.setResult(1);
		EMEGamePayManager.pay(act, 2, 10, "e1", "金币", "统计", listener);
		EGameBilling.setResult(3);
		EMEGamePayManager.pay(act, 2, 10, "e1", "金币", "统计", listener);
		assertEquals(Arrays.asList(0, 1, 2), codes);
		for (int i = 0; i < 3; i++)
			report(1004, i);
	}

	@Test
	public void mmInternetLogsInBeforeItOrders() throws Exception {
		final List<Integer> logins = new ArrayList<Integer>();
		OnLoginFinishListener loginListener = new OnLoginFinishListener() {
			@Override
			public void onLoginFinish(int result) {
				logins.add(result);
			}
		};
		EMMMIntenetManager mm = EMMMIntenetManager.getInstance(act);
		mm.init(act, loginListener);
		// Four orders under changing login and pay results must give the login results 9, 9, 8 and
		// only three pay codes, so not every call ends with a pay code.
		mm.pay(act, 3, 10, "m1", 2, "统计", listener, loginListener);
		MMInternetBilling.setLoginResult(1);
		mm.pay(act, 3, 10, "m1", 2, "统计", listener, loginListener);
		MMInternetBilling.setResult(1);
		mm.pay(act, 3, 10, "m1", 2, "统计", listener, loginListener);
		MMInternetBilling.setResult(3);
		mm.pay(act, 3, 10, "m1", 2, "统计", listener, loginListener);
		assertEquals(Arrays.asList(9, 9, 8), logins);
		assertEquals(Arrays.asList(0, 1, 2), codes);
		// The first report is matched on a fragment carrying num=2, the quantity passed to pay,
		// and result=0; the others are matched only on their code.
		report(1005, "&num=2&result=0&");
		report(1005, 1);
		report(1005, 2);
	}

	@Test
	public void payDialogShowsItsTextAndNoCancels() {
		PayDialog dialog = new PayDialog(act, 1, 10, T, "购买道具", listener);
		dialog.show();
		assertEquals(act.getString(T), ((TextView) dialog.findViewById(android.R.id.title)).getText());
		assertEquals("购买道具", ((TextView) dialog.findViewById(R.id.message)).getText());
		assertEquals("确定", ((TextView) dialog.findViewById(R.id.button_yes)).getText());
		// Pressing no must both dismiss the dialog and send code 2 to the listener.
		dialog.findViewById(R.id.button_no).performClick();
		assertFalse(dialog.isShowing());
		assertEquals(Arrays.asList(2), codes);
		// without a listener no only closes it
		dialog = new PayDialog(act, 1, 10, T, "", null);
		dialog.show();
		dialog.findViewById(R.id.button_no).performClick();
		assertFalse(dialog.isShowing());
	}

	@Test
	public void settingsComeFromTheManifest() {
		// Channel and key values are read per number; the unknown number 1 gives an empty key
		// rather than failing; and the app name and version come from the test's resources.
		assertEquals("ch1008-local", CommonFunc.getChannelIDByCompany(act, 1008));
		assertEquals("2882303", CommonFunc.getAppKeyByCompany(act, 1009));
		assertEquals("", CommonFunc.getAppKeyByCompany(act, 1));
		assertEquals(act.getString(R.string.app_name), CommonFunc.getAppName(act));
		assertEquals(1, CommonFunc.getAppVersion(act));
	}
}
