/*
 * Handles the send-result broadcast of a payment SMS. It turns the result into 1 for success or 0
 * for any other code, passes that to the payment listener and closes the loading dialog.
 */
package cn.solrelin.android.pay.aidongman;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.solrelin.android.pay.common.OnPayFinishListener;
import cn.solrelin.android.pay.util.LoadingDialog;

class EMSMSSendResultReceiver extends BroadcastReceiver {

    final OnPayFinishListener payListener;

    final LoadingDialog dialog;

    static final String EXTRA_TOKEN = "send_token";

    /**
     * Set by the manager after construction. While it is null, every broadcast is ignored.
     */
    String token;

    EMSMSSendResultReceiver(OnPayFinishListener payListener, LoadingDialog dialog) {
        this.payListener = payListener;
        this.dialog = dialog;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (token == null || intent == null
                || !token.equals(intent.getStringExtra(EXTRA_TOKEN)))
            return;
        // getResultCode holds the code SmsManager set when it fired the sent PendingIntent. Only
        // RESULT_OK counts as paid.
        switch (getResultCode()) {
        case Activity.RESULT_OK:
            System.out.println("Send Message  success!");
            payListener.onPayFinish(1);
            break;
        default:
            payListener.onPayFinish(0);
            System.err.println("Send Message fail!");
            break;
        }
        if (dialog != null)
            dialog.dismiss();
    }
}
