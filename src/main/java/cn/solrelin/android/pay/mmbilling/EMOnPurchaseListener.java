/*
 * Callback for the SMSPurchase SDK that carries one order's details from EMMMBillingManager.
 * onInitFinish marks the manager initialised on code 1000 and, when the listener was built with a
 * context, places its own order. onBillingFinish maps the billing code, reports it through
 * ConnecThread and notifies the pay listener.
 */
package cn.solrelin.android.pay.mmbilling;

import android.content.Context;
import android.util.Log;

import cn.solrelin.android.pay.common.OnPayFinishListener;
import cn.solrelin.android.pay.connec.ConnecThread;

import java.util.HashMap;

import mm.sms.purchasesdk.OnSMSPurchaseListener;
import mm.sms.purchasesdk.SMSPurchase;

public class EMOnPurchaseListener implements OnSMSPurchaseListener {

    private Context mContext;
    private String sPayCode;
    private int iProid;
    private int iUnivalent;
    private String tongjiMsg;
    private OnPayFinishListener payListener;

    public EMOnPurchaseListener(Context context, int proid, int univalent,
                                String sPayCode, String tongjimsg, OnPayFinishListener listener) {
        mContext = context;
        this.sPayCode = sPayCode;
        iProid = proid;
        iUnivalent = univalent;
        payListener = listener;
        tongjiMsg = tongjimsg;
    }

    /**
     * Used by initParams for setup; because mContext stays null, onInitFinish stops after updating
     * bInit.
     */
    public EMOnPurchaseListener() {

    }

    @Override
    public void onBillingFinish(int iCode, HashMap extra) {
        // Code 1001 maps to 1, 1214 to 13 and any other code to 0. For example, 1214 sends 13 to
        // both ConnecThread and the pay listener.
        int iSuccess = 1;
        Log.e("qq", iCode + "<--code");
        if (iCode == 1214) {
            iSuccess = 13;
        } else if (iCode != 1001) {
            iSuccess = 0;
        }
        ConnecThread thread = new ConnecThread(mContext, 1003, iProid,
                iUnivalent, 1, iSuccess, tongjiMsg);
        thread.start();

        payListener.onPayFinish(iSuccess);
    }

    @Override
    public void onInitFinish(int iCode) {
        //初始化完成后，进行计费请求

        if (iCode == 1000) {
            EMMMBillingManager.getInstance().bInit = true;
        }

        // This return stops the no-argument instance before ordering. An instance with a context
        // orders even when iCode is not 1000.
        if (null == mContext) {
            return;
        }
        try {
            SMSPurchase.getInstance().smsOrder(mContext, sPayCode, this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
