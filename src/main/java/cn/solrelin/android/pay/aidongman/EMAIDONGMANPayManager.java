/*
 * Sends a payment SMS and hands its send result to a listener through a receiver keyed by a random
 * token. One shared instance holds the loading dialog, the receiver and the token, so calls must
 * run in order: registerSMSReceiver, then pay, then unregisterSMSReceiver. If pay runs before
 * registering, there is no dialog and no token. Each register call makes a new token, so only
 * sends made after it reach the new listener.
 */
package cn.solrelin.android.pay.aidongman;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.telephony.SmsManager;
import android.widget.Toast;

import cn.solrelin.android.pay.common.OnPayFinishListener;
import cn.solrelin.android.pay.util.LoadingDialog;

import java.security.SecureRandom;
import java.util.List;

public class EMAIDONGMANPayManager {

    /**
     * Created on the first getInstance call and kept for the life of the process.
     */
    private static EMAIDONGMANPayManager manager;

    public static EMAIDONGMANPayManager getInstance() {
        if (manager == null)
            manager = new EMAIDONGMANPayManager();
        return manager;
    }

    private EMSMSSendResultReceiver mReceiver01;

    private LoadingDialog dialog;

    private String SMS_SEND_ACTIOIN = "SMS_SEND_ACTIOIN";

    private String sendToken;

    public void registerSMSReceiver(Context context,
            OnPayFinishListener payListener) {
        dialog = new LoadingDialog(context);
        mReceiver01 = new EMSMSSendResultReceiver(payListener, dialog);
        // A fresh random 64-bit value in hex. The receiver drops any send-result broadcast that
        // does not carry it.
        sendToken = Long.toHexString(new SecureRandom().nextLong());
        mReceiver01.token = sendToken;
        IntentFilter mFilter01 = new IntentFilter(SMS_SEND_ACTIOIN);
        context.registerReceiver(mReceiver01, mFilter01);
    }

    public void unregisterSMSReceiver(Context context) {
        context.unregisterReceiver(mReceiver01);
    }

    public void pay(Activity act, String phoneNum, String sContent) {
        if (!phoneNum.equals("") && !sContent.equals("")) {
            Intent itSend = new Intent(SMS_SEND_ACTIOIN);
            // Limits the broadcast to this app's package, so the receiver registered above is the
            // one that gets it.
            itSend.setPackage(act.getPackageName());
            itSend.putExtra(EMSMSSendResultReceiver.EXTRA_TOKEN, sendToken);
            // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent and overwrites its
            // extras, so the newest token is the one delivered.
            PendingIntent mSendPI = PendingIntent.getBroadcast(act.getApplicationContext(),
                    0, itSend, PendingIntent.FLAG_UPDATE_CURRENT);
            SmsManager smsManager = SmsManager.getDefault();
            // Content over 70 characters is split by divideMessage. Every part shares mSendPI, so
            // the receiver fires once per part and the listener can hear several results for one
            // pay call.
            if (sContent.length() > 70) {
                List<String> contents = smsManager.divideMessage(sContent);
                for (String sms : contents) {
                    smsManager.sendTextMessage(phoneNum, null, sms, mSendPI,
                            null);
                }
            } else {
                smsManager.sendTextMessage(phoneNum, null, sContent, mSendPI,
                        null);
            }
            Toast.makeText(act, "短信发送中", Toast.LENGTH_SHORT).show();
            if (dialog != null)
                dialog.show();
        } else {
            // Shown when either the number or the content is empty. Nothing is sent and the
            // listener is not called.
            Toast.makeText(act, "号码为空,请确认无误后发送", Toast.LENGTH_LONG).show();
        }
    }
}
