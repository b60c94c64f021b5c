/*
 * Runs a BXPay payment for a pay code and maps the SDK's result string to a number: success 1,
 * fail 0, cancel 2, error 3, pass 4. That number is reported on a background ConnecThread together
 * with the product id, unit price and showMsg. It is also passed to the listener at once, without
 * waiting for the thread.
 */
package cn.solrelin.android.pay.bxpay;

import android.content.Context;

import cn.solrelin.android.pay.common.OnPayFinishListener;
import cn.solrelin.android.pay.connec.ConnecThread;
import cn.solrelin.android.pay.util.PayLog;

import com.bx.pay.BXPay;
import com.bx.pay.backinf.PayCallback;

import java.util.Map;

public class EMBxPayManager {
    public static void pay(Context mContext, final int proid,
            final int univalent, final String payCode,
            final OnPayFinishListener listener) {
        BXPay bxPay = new BXPay(mContext);

        bxPay.pay(payCode, new PayCallback() {

            @Override
            public void pay(Map resultInfo) {
                // Starts at 0, so a result string outside the five known ones is treated as a
                // failure.
                int iResult = 0;
                String result = (String) resultInfo.get("result");
                String showMsg = (String) resultInfo.get("showMsg");
                if (result.equals("success"))
                    iResult = 1;
                else if (result.equals("pass"))
                    iResult = 4;
                else if (result.equals("fail"))
                    iResult = 0;
                else if (result.equals("error")) {
                    iResult = 3;
                    // Only the error branch logs, using the message the SDK supplied.
                    PayLog.e("pay error ---- " + showMsg);
                } else if (result.equals("cancel"))
                    iResult = 2;
                ConnecThread thread = new ConnecThread(mContext, 1001, proid,
                        univalent, 1, iResult, showMsg);
                thread.start();
                listener.onPayFinish(iResult);
            }

        });
    }
}
