/*
 * Singleton wrapper around the MiCommplatform offline SDK that buys a product code and logs the
 * user in first when needed. init must run once to register the app id and key before pay is
 * called. pay saves the request in shared fields. If no login has succeeded yet, pay calls login,
 * whose success callback replays the saved request through pay2; otherwise pay2 runs at once. pay2
 * places the order and maps SDK result codes to listener codes and ConnecThread reports. On -102
 * it clears bLogin, so the next pay logs in again.
 */
package cn.solrelin.android.pay.mi;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Bundle;

import cn.solrelin.android.pay.common.OnLoginFinishListener;
import cn.solrelin.android.pay.common.OnPayFinishListener;
import cn.solrelin.android.pay.connec.ConnecThread;
import cn.solrelin.android.pay.util.CommonFunc;

import com.xiaomi.gamecenter.sdk.MiCommplatform;
import com.xiaomi.gamecenter.sdk.OnLoginProcessListener;
import com.xiaomi.gamecenter.sdk.OnPayProcessListener;
import com.xiaomi.gamecenter.sdk.entry.MiAccountInfo;
import com.xiaomi.gamecenter.sdk.entry.MiAppInfo;
import com.xiaomi.gamecenter.sdk.entry.MiBuyInfoOffline;
import com.xiaomi.gamecenter.sdk.entry.MiGameType;
import com.xiaomi.gamecenter.sdk.entry.ScreenOrientation;

import java.util.UUID;

public class EMXIAOMIPayManager {

    /**
     * Set only by a successful login callback and cleared by login codes -104 and unknown codes,
     * and by pay result -102. It decides whether pay goes straight to pay2.
     */
    protected boolean bLogin;
    protected int proid;
    protected int univalent;
    /**
     * Together with proid, univalent, iPayNum and the listeners, this holds the last request saved
     * by pay, so the login callback can resume it.
     */
    protected String payCode;
    protected int iPayNum;

    protected OnLoginFinishListener logListener;
    protected OnPayFinishListener payListener;

    private static EMXIAOMIPayManager manager;

    public static EMXIAOMIPayManager getInstance() {
        if (manager == null) {
            manager = new EMXIAOMIPayManager();
            // These assignments repeat the defaults that new instance fields already have.
            manager.bLogin = false;
            manager.proid = 0;
            manager.univalent = 0;
            manager.payCode = null;
            manager.iPayNum = 0;
            manager.payListener = null;
            manager.logListener = null;
        }
        return manager;
    }

    public void init(Context context) {
        final MiAppInfo appInfo = new MiAppInfo();
        // The app id is looked up as a string for key 1009 and parsed by Integer.valueOf, which
        // throws NumberFormatException for null or non-decimal text.
        appInfo.setAppId(Integer.valueOf(CommonFunc.getAppKeyByCompany(context, 1009)));

        try {
            ApplicationInfo app = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(),
                            PackageManager.GET_META_DATA);
            Bundle bundle = app.metaData;

            // The app key comes from the manifest meta-data entry XM_APP_KEY; a lookup failure is
            // only printed, and Init still runs.
            String sAppKey = bundle.getString("XM_APP_KEY");
            appInfo.setAppKey(sAppKey);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        appInfo.setAppType(MiGameType.offline);
        MiCommplatform.Init(context, appInfo);
    }

    private void login(final Activity context, final OnLoginFinishListener listener) {
        try {
            MiCommplatform.getInstance().miLogin(context, new OnLoginProcessListener() {
                public void finishLoginProcess(int code, MiAccountInfo accountInfo) {
                    // On code 0 the login listener gets 8, and the saved request is resumed from
                    // the fields rather than from this call's arguments.
                    if (code == 0) {
                        listener.onLoginFinish(8);
                        bLogin = true;

                        pay2(context, proid, univalent, payCode, iPayNum, payListener, logListener);
                    } else if (-104 == code) {
                        listener.onLoginFinish(10);
                        bLogin = false;
                    } else if (-103 == code) {
                        listener.onLoginFinish(11);
                    } else if (-18006 == code) {
                        listener.onLoginFinish(12);
                    } else {
                        listener.onLoginFinish(9);
                        bLogin = false;
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void pay(final Activity context, final int proid, final int univalent, final String payCode,
                    final int iPayNum, final OnPayFinishListener payListener,
                    final OnLoginFinishListener logListener) {
        // Vertical is the default, and horizontal is chosen only for a landscape configuration, so
        // undefined or square orientations also map to vertical.
        ScreenOrientation screenOrientation = ScreenOrientation.vertical;

        int orientation = context.getResources().getConfiguration().orientation;
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            screenOrientation = ScreenOrientation.horizontal;
        }
        MiCommplatform.getInstance().update_screen_orientation(screenOrientation);

        // The request is written through the static singleton so that the login callback can read
        // it back after the asynchronous login finishes.
        manager.proid = proid;
        manager.univalent = univalent;
        manager.payCode = payCode;
        manager.iPayNum = iPayNum;
        manager.payListener = payListener;
        manager.logListener = logListener;

        if (bLogin) {
            pay2(context, proid, univalent, payCode, iPayNum, payListener, logListener);
        } else {
            login(context, logListener);
        }
    }

    private void pay2(final Activity context, final int proid, final int univalent, final String payCode,
                      final int iPayNum, final OnPayFinishListener payListener,
                      final OnLoginFinishListener logListener) {
        try {
            MiBuyInfoOffline miBuyInfo = new MiBuyInfoOffline();
            // A random UUID gives each order a fresh cpOrderId, so a retried purchase sends a new
            // id.
            UUID uuid = UUID.randomUUID();
            String cpOrderId = uuid.toString();
            miBuyInfo.setCpOrderId(cpOrderId);

            miBuyInfo.setProductCode(payCode);
            miBuyInfo.setCount(iPayNum);

            MiCommplatform.getInstance().miUniPayOffline(context, miBuyInfo, new OnPayProcessListener() {
                public void finishPayProcess(int code) {
                    // Result mapping: 0 reports and returns 1; -12 or -18004 report and return 2;
                    // -18003 reports and returns 0. Codes -18005 and -18006 only return 5 and 6
                    // without a report, -102 only clears bLogin and calls no listener, and any
                    // other code does nothing.
                    if (code == 0) {
                        // The report gets the application context rather than the activity.
                        ConnecThread thread = new ConnecThread(context.getApplicationContext(),
                                1009, proid, univalent, iPayNum, 1, null);
                        thread.start();
                        payListener.onPayFinish(1);
                    } else if (code == -12 || code == -18004) {
                        ConnecThread thread = new ConnecThread(context.getApplicationContext(),
                                1009, proid, univalent, iPayNum, 2, null);
                        thread.start();
                        payListener.onPayFinish(2);
                    } else if (code == -18003) {
                        ConnecThread thread = new ConnecThread(context.getApplicationContext(),
                                1009, proid, univalent, iPayNum, 0, null);
                        thread.start();
                        payListener.onPayFinish(0);
                    } else if (code == -18005) {
                        payListener.onPayFinish(5);
                    } else if (-18006 == code) {
                        payListener.onPayFinish(6);
                    } else if (code == -102) {
                        bLogin = false;
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
