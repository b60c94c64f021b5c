/*
 * Singleton that sets up the SMSPurchase SDK and places SMS orders for a pay code. init skips
 * setup when the SIM operator code is 46001 or 46003 and otherwise calls initParams, whose
 * listener sets bInit once the SDK reports init code 1000. pay builds a fresh EMOnPurchaseListener
 * for each order and orders only after bInit is set.
 */
package cn.solrelin.android.pay.mmbilling;

import android.content.Context;
import android.telephony.TelephonyManager;

import cn.solrelin.android.pay.common.OnPayFinishListener;
import cn.solrelin.android.pay.util.CommonFunc;

import mm.sms.purchasesdk.SMSPurchase;

public class EMMMBillingManager {
    private static EMMMBillingManager manager;
    protected boolean bInit;

    public static EMMMBillingManager getInstance() {
        if (manager == null) {
            manager = new EMMMBillingManager();
            manager.bInit = false;
        }
        return manager;
    }

    /**
     * Each SDK step has its own try, so a failure in setAppInfo still lets smsInit run.
     */
    private void initParams(Context context) {
        //	初始化参数
        EMOnPurchaseListener purchaseListener = new EMOnPurchaseListener();
        String sChannelID = CommonFunc.getChannelIDByCompany(context, 1003);
        String sAppKey = CommonFunc.getAppKeyByCompany(context, 1003);
        SMSPurchase purchase = SMSPurchase.getInstance();
        try {
            purchase.setAppInfo(sChannelID, sAppKey, 3);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            purchase.smsInit(context, purchaseListener);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void init(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String sOperator = tm.getSimOperator();
        // trim allows operator strings with padding, and a null operator falls through to setup.
        if (null != sOperator && (sOperator.trim().equals("46001") || sOperator.trim().equals("46003"))) {
            return;
        }

        initParams(context);
    }

    //支付
    //注意：每次发送信息调用方法	smsOrder(Context context, String orderID, OnSMSPurchaseListener listener)前都应该创建一个新的监听对象。
    //在回调方法onBillingFinish(int iCode, HashMap extro)中执行代码。
    public void pay(Context context, int proid, int univalent, String sPayCode,
                    String tongjimsg, OnPayFinishListener listener) {

        // A new listener per order carries that order's pay code, proid, univalent and message
        // into the callbacks, as the SDK note above requires.
        EMOnPurchaseListener purchaseListener = new EMOnPurchaseListener(context, proid,
                univalent, sPayCode, tongjimsg, listener);
        if (bInit) {
            try {
                SMSPurchase.getInstance().smsOrder(context, sPayCode, purchaseListener);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // Without bInit no order is placed on this call. Setup runs again with a no-argument
            // listener that only sets bInit, so the caller has to call pay again after
            // initialisation succeeds.
            initParams(context);
        }
    }
}
