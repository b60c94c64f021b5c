/*
 * Lazily created singleton that starts a OneMobile purchase and later turns the result code
 * returned to the app into a log message, an optional report thread and a listener callback. pay
 * must run before payFinish, because payFinish reports with the activity, proid and univalent that
 * pay stored in the shared fields.
 */
package cn.solrelin.android.pay.klww;

import android.app.Activity;
import android.content.Intent;

import cn.solrelin.android.pay.common.OnPayFinishListener;
import cn.solrelin.android.pay.connec.ConnecThread;
import cn.solrelin.android.pay.util.PayLog;

import me.onemobile.sdk.OneMobile;

public class EMKlwwPayManager {
    private static EMKlwwPayManager manager;
    private Activity mContext;

    private int proid;
    private int univalent;

    public static EMKlwwPayManager getInstance() {
        if (manager == null) {
            manager = new EMKlwwPayManager();
        }
        return manager;
    }


    public void pay(Activity context, int proid, int univalent, String sKlwwID,
                    String sKlwwName, int iKlwwAmount) {
        this.proid = proid;
        this.univalent = univalent;
        mContext = context;

        OneMobile.purchase(context, sKlwwID, sKlwwName, iKlwwAmount);
    }

    public void payFinish(int iResultCode, Intent data, OnPayFinishListener payListener) {
        String msg = null;
        // The value -1 means no report is sent. Only 400 (result 1) and 410 (result 0) change it,
        // so the login, recharge, cash and cancel codes only log and notify.
        int iResult = -1;

        switch (iResultCode) {
            case 1000:
                msg = "服务器异常";
                break;

            case 100:
                msg = "登录成功";
                break;

            case 110:
                msg = "登录失败";
                break;

            case 2000:
                msg = "登录令牌过期";
                break;

            case 200:
                msg = "充值成功";
                break;

            case 210:
                msg = "充值失败";
                break;

            case 310:
                msg = "现金支付失败";
                break;

            case 300:
                msg = "现金支付成功";
                break;

            case 400:
                // Here data must be non-null. A missing order_id extra yields null, which the
                // concatenation prints as the text "null".
                String orderId = data.getStringExtra("order_id");
                msg = "购买成功，订单号[" + orderId +"]";
                iResult = 1;
                break;

            case 410:
                msg = "购买失败";
                iResult = 0;
                break;

            case 0:
                msg = "操作取消";
                break;
        }

        PayLog.e("msg---->" + msg);

        if (-1 != iResult) {
            // The report uses the context, proid and univalent saved by the last pay call, plus
            // 1010, 1, the mapped result and the message text.
            ConnecThread thread = new ConnecThread(mContext, 1010, proid, univalent, 1, iResult, msg);
            thread.start();
        }

        // The listener gets the raw SDK code, not iResult. For example, a cancel passes 0 even
        // though no report was sent.
        payListener.onPayFinish(iResultCode);
    }
}
