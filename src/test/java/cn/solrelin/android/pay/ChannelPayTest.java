/*
 * Robolectric tests of the remaining pay managers. Each test sets the next answer of a billing
 * class through its static setter, calls the manager's pay, login or finishing method, and checks
 * several things: the ordered codes list, the logins list for managers that log in, the calls
 * recorded by assertCalled, and report entries under the same number used in that manager's
 * settings strings. JUnit builds a new test instance for every method, so logins starts empty in
 * each test.
 */
package cn.solrelin.android.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Looper;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;

import cn.solrelin.android.pay.aidongman.EMAIDONGMANPayManager;
import cn.solrelin.android.pay.bxpay.EMBxPayManager;
import cn.solrelin.android.pay.common.OnLoginFinishListener;
import cn.solrelin.android.pay.klww.EMKlwwPayManager;
import cn.solrelin.android.pay.mi.EMXIAOMIPayManager;
import cn.solrelin.android.pay.mmbilling.EMMMBillingManager;
import cn.solrelin.android.pay.sky.EMSkyPayManager;
import cn.solrelin.android.pay.totalpay.EMTotalPayManager;
import cn.solrelin.android.pay.unicomatet.EMUnicomATETManager;
import cn.solrelin.android.pay.util.LoadingDialog;
import cn.solrelin.android.pay.uucun.EMUUCunPayManager;
import cn.solrelin.android.pay.zhenqu.EMZhenquManager;
import cn.solrelin.entertainment.donkeytwo.R;

import com.android.jr.payment.PaymentLib;
import com.atet.api.SDKApi;
import com.bx.pay.BXPay;
import com.skymobi.pay.sdk.SkyPayServer;
import com.uucun.single.sdk.pay.AppConnect;
import com.xiaomi.gamecenter.sdk.MiCommplatform;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import me.gall.totalpay.android.TotalPayManager;
import mm.sms.purchasesdk.SMSPurchase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

/** Each channel's pay: the stand-in's answer, the code its manager maps it to, its report. */
@RunWith(RobolectricTestRunner.class)
public class ChannelPayTest extends PayTest {
	private final List<Integer> logins = new ArrayList<Integer>();
	private final OnLoginFinishListener loginListener = new OnLoginFinishListener() {
		@Override
		public void onLoginFinish(int result) {
			logins.add(result);
		}
	};

	@Test
	public void aidongmanSendsTheSmsAndItsReceiverMapsTheSendResult() {
		EMAIDONGMANPayManager manager = EMAIDONGMANPayManager.getInstance();
		// Registering first lets the receiver see the sent-SMS broadcasts fired below.
		manager.registerSMSReceiver(act, listener);
		manager.pay(act, "10658", "DM#01");
		assertTrue(ShadowDialog.getLatestDialog() instanceof LoadingDialog);
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		// The PendingIntent that pay handed to SmsManager is read back from the shadow, so the
		// test can fire it with result codes of its choosing.
		PendingIntent sent = shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams()
				.getSentIntent();
		Intent intent = shadowOf(sent).getSavedIntent();
		// the phone sends the intent back with the send result
		act.sendOrderedBroadcast(intent, null, null, null, Activity.RESULT_OK, null, null);
		shadowOf(Looper.getMainLooper()).idle();
		act.sendOrderedBroadcast(intent, null, null, null, SmsManager.RESULT_ERROR_NO_SERVICE,
				null, null);
		shadowOf(Looper.getMainLooper()).idle();
		// a broadcast without the token is not ours
		act.sendOrderedBroadcast(new Intent(intent.getAction()), null, null, null,
				Activity.RESULT_OK, null, null);
		shadowOf(Looper.getMainLooper()).idle();
		// RESULT_OK then RESULT_ERROR_NO_SERVICE must give the codes 1 and 0 in that order, the
		// token-less broadcast must add nothing, and the loading dialog must be closed by then.
		assertEquals(Arrays.asList(1, 0), codes);
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		manager.unregisterSMSReceiver(act);
	}

	@Test
	public void bxMapsEachResult() throws Exception {
		// Five pay calls, the first with BXPay's default result and the rest after success, pass,
		// error and cancel, must produce exactly 0, 1, 4, 3, 2.
		EMBxPayManager.pay(act, 1, 10, "w01", listener);
		for (String s : new String[] { "success", "pass", "error", "cancel" }) {
			BXPay.setResult(s);
			EMBxPayManager.pay(act, 1, 10, "w01", listener);
		}
		assertEquals(Arrays.asList(0, 1, 4, 3, 2), codes);
		for (int i : new int[] { 0, 1, 4, 3, 2 })
			report(1001, i);
	}

	@Test
	public void klwwPaysAndHandsOnTheActivityResult() throws Exception {
		EMKlwwPayManager.getInstance().pay(act, 5, 20, "k01", "金币", 20);
		assertCalled("OneMobile.purchase k01 20");
		// The three payFinish calls must yield codes equal to their first arguments, 400, 410 and
		// 0, and the report under 1010 must show the order id A1 taken from the Intent extra.
		EMKlwwPayManager.getInstance().payFinish(400, new Intent().putExtra("order_id", "A1"),
				listener);
		EMKlwwPayManager.getInstance().payFinish(410, null, listener);
		EMKlwwPayManager.getInstance().payFinish(0, null, listener);
		assertEquals(Arrays.asList(400, 410, 0), codes);
		report(1010, "proid=5&univalent=20&num=1&result=1&msg=购买成功，订单号[A1]&");
		report(1010, 0);
	}

	@Test
	public void xiaomiLogsInBeforeItPays() throws Exception {
		EMXIAOMIPayManager mi = EMXIAOMIPayManager.getInstance();
		mi.init(act);
		assertCalled("MiCommplatform.Init 2882303 xm-key-local offline");
		// Seven pay calls under changing MiCommplatform login and pay codes must give the login
		// results 9, 8, 9 and the pay codes 1, 0, 2, 5. The first report must carry num=2 and
		// univalent=30, matching the 2 and 30 passed to pay.
		mi.pay(act, 3, 30, "m01", 2, listener, loginListener);
		MiCommplatform.setLoginCode(0);
		MiCommplatform.setPayCode(0);
		mi.pay(act, 3, 30, "m01", 2, listener, loginListener);
		// logged in now: the next orders go straight to the billing
		mi.pay(act, 3, 30, "m01", 2, listener, loginListener);
		MiCommplatform.setPayCode(-12);
		mi.pay(act, 3, 30, "m01", 2, listener, loginListener);
		MiCommplatform.setPayCode(-18005);
		mi.pay(act, 3, 30, "m01", 2, listener, loginListener);
		MiCommplatform.setPayCode(-102);
		mi.pay(act, 3, 30, "m01", 2, listener, loginListener);
		mi.pay(act, 3, 30, "m01", 2, listener, loginListener);
		assertEquals(Arrays.asList(9, 8, 9), logins);
		assertEquals(Arrays.asList(1, 0, 2, 5), codes);
		report(1009, "proid=3&univalent=30&num=2&result=1&");
		report(1009, 0);
		report(1009, 2);
	}

	@Test
	public void mmBillingInitsThenOrders() throws Exception {
		// init runs once under each of two SIM operator values. The test expects exactly one log
		// entry under the checked tag, and setAppInfo called with the 1003 channel and key.
		TelephonyManager tm = (TelephonyManager) act.getSystemService(Activity.TELEPHONY_SERVICE);
		shadowOf(tm).setSimOperator("46001");
		EMMMBillingManager.getInstance().init(act);
		shadowOf(tm).setSimOperator("46000");
		EMMMBillingManager.getInstance().init(act);
		assertEquals(1, ShadowLog.getLogsForTag("StandIn").size());
		assertCalled("SMSPurchase.setAppInfo ch1003-local key1003-local");
		EMMMBillingManager.getInstance().pay(act, 2, 10, "30000", "道具", listener);
		SMSPurchase.setResult(1001);
		EMMMBillingManager.getInstance().pay(act, 2, 10, "30000", "道具", listener);
		SMSPurchase.setResult(1214);
		EMMMBillingManager.getInstance().pay(act, 2, 10, "30000", "道具", listener);
		assertEquals(Arrays.asList(0, 1, 13), codes);
		report(1003, 0);
		report(1003, 1);
		report(1003, 13);
	}

	@Test
	public void skyReadsItsResultString() throws Exception {
		// Four calls, the first with SkyPayServer's default result string, must give 3, 1, 3, 3.
		// The reports carry messages taken from the strings: errorCode = 7 from error_code=7, and
		// pay_status == null for a string with no pay_status. The looper is idled so that anything
		// posted to the main thread has run before codes is compared.
		EMSkyPayManager.pay(act, 4, 200, "宝箱", listener);
		assertCalled("SkyPayServer.startActivityAndPay payMethod=sms&systemId=300024&merchantId=");
		for (String s : new String[] { "msg_code=100&pay_status=102&pay_price=200",
				"msg_code=100", "msg_code=105&error_code=7" }) {
			SkyPayServer.setResult(s);
			EMSkyPayManager.pay(act, 4, 200, "宝箱", listener);
		}
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(Arrays.asList(3, 1, 3, 3), codes);
		report(1008, "result=3&msg=errorCode = 0&");
		report(1008, 1);
		report(1008, "result=3&msg=pay_status == null&");
		report(1008, "result=3&msg=errorCode = 7&");
	}

	@Test
	public void totalPayPaysAndLogsTheActivityLife() throws Exception {
		EMTotalPayManager.init(act);
		EMTotalPayManager.onResume(act);
		EMTotalPayManager.onPause(act);
		EMTotalPayManager.onDestroy(act);
		// init, onResume, onPause and onDestroy must together produce these eleven library calls,
		// including a Launch event that carries the app name.
		for (String s : new String[] { "TotalPayManager.disableBlacklist",
				"LoggerWrapper.initTinybeeLogger ch1000-local key1000-local/cn.solrelin",
				"TotalPayManager.init",
				"Logger.send Launch {value=" + act.getString(R.string.app_name) + "}",
				"LoggerWrapper.resume", "Logger.onResume", "LoggerWrapper.pause", "Logger.onPause",
				"LoggerWrapper.finish", "TotalPayManager.destroy", "Logger.finish" })
			assertCalled(s);
		// The default result, then 1, 2 and 3, must map to the codes 0 to 3 in order.
		EMTotalPayManager.pay(act, 6, 10, "p", "m", "t", listener);
		TotalPayManager.setResult(1);
		EMTotalPayManager.pay(act, 6, 10, "p", "m", "t", listener);
		TotalPayManager.setResult(2);
		EMTotalPayManager.pay(act, 6, 10, "p", "m", "t", listener);
		TotalPayManager.setResult(3); // no payment on this device
		EMTotalPayManager.pay(act, 6, 10, "p", "m", "t", listener);
		assertEquals(Arrays.asList(0, 1, 2, 3), codes);
		report(1000, 0);
		report(1000, 1);
		report(1000, 2);
		report(1000, 3);
	}

	@Test
	public void unicomAtetLogsInAndPays() throws Exception {
		EMUnicomATETManager.init(act, true, false);
		assertCalled("SDKApi.init 1 key1013-local false");
		// Logins under the default, 2001 and 2003 codes must yield 9, 8, 9. Pays under the
		// default, 1001 and 1002 results must yield 0, 1, 2. The startPay map must include the
		// appkey and cpid passed in and the 1013 app id from settings.
		EMUnicomATETManager.login(act, loginListener);
		SDKApi.setLoginCode(2001);
		EMUnicomATETManager.login(act, loginListener);
		SDKApi.setLoginCode(2003);
		EMUnicomATETManager.login(act, loginListener);
		assertEquals(Arrays.asList(9, 8, 9), logins);
		EMUnicomATETManager.pay(act, 7, 10, "ak", "cp", "a01", "金币", 100, "n", "统计", listener);
		assertCalled("SDKApi.startPay {appkey=ak, appid=key1013-local, cpid=cp");
		SDKApi.setResult(1001);
		EMUnicomATETManager.pay(act, 7, 10, "ak", "cp", "a01", "金币", 100, "n", "统计", listener);
		SDKApi.setResult(1002);
		EMUnicomATETManager.pay(act, 7, 10, "ak", "cp", "a01", "金币", 100, "n", "统计", listener);
		assertEquals(Arrays.asList(0, 1, 2), codes);
		report(1013, 0);
		report(1013, 1);
		report(1013, 2);
	}

	@Test
	public void uucunInitsPaysAndIsReleased() throws Exception {
		EMUUCunPayManager.init(act);
		assertCalled("AppConnect.initSdk key1007-local ch1007-local");
		// The pay before setPaid(true) gives code 3 and the one after it gives 1; destroy must
		// then call AppConnect.finalize.
		EMUUCunPayManager.pay(act, 8, 10, "u01", 1, "secret", "pass", listener);
		AppConnect.setPaid(true);
		EMUUCunPayManager.pay(act, 8, 10, "u01", 1, "secret", "pass", listener);
		EMUUCunPayManager.destroy(act);
		assertCalled("AppConnect.finalize");
		assertEquals(Arrays.asList(3, 1), codes);
		report(1007, 3);
		report(1007, 1);
	}

	@Test
	public void zhenquFollowsTheActivityAndPays() throws Exception {
		// init, onResume and onPause must each reach PaymentLib; the default result gives code 0
		// and result 50 gives 1.
		EMZhenquManager.init(act);
		EMZhenquManager.onResume(act);
		EMZhenquManager.onPause(act);
		assertCalled("PaymentLib.initSDK");
		assertCalled("PaymentLib.onResume");
		assertCalled("PaymentLib.onPause");
		EMZhenquManager.pay(act, 9, 10, "o1", "z01", "u1", listener);
		PaymentLib.setResult(50);
		EMZhenquManager.pay(act, 9, 10, "o1", "z01", "u1", listener);
		assertEquals(Arrays.asList(0, 1), codes);
		report(1012, 0);
		report(1012, 1);
	}
}
