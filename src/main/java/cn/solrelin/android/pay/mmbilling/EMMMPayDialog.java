package cn.solrelin.android.pay.mmbilling;

import android.content.Context;
import android.view.View;

import cn.solrelin.android.pay.common.OnPayFinishListener;
import cn.solrelin.android.pay.util.PayDialog;

/**
 * Confirmation dialog whose yes hands the order to EMMMBillingManager.
 */
public class EMMMPayDialog extends PayDialog {
	private String sPayCode;
	private String sTongjiMsg;

	public EMMMPayDialog(Context context, int proid, int univalent, int titleId, String text,
			String payCode, String tongjiMsg, OnPayFinishListener listener) {
		super(context, proid, univalent, titleId, text, listener);
		sPayCode = payCode;
		sTongjiMsg = tongjiMsg;
		// mClick is a field, so it is only set once super() has returned. That is why it is
		// attached here and not in PayDialog's constructor.
		btnYes.setOnClickListener(mClick);
	}

	private View.OnClickListener mClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Disabled first so a second tap cannot start a second order.
			v.setEnabled(false);
			dismiss();
			// The caller's listener is passed on, so the result comes from the billing, not from
			// this dialog.
			EMMMBillingManager.getInstance().pay(mContext, iProid, iUnivalent, sPayCode,
					sTongjiMsg, listener);
		}
	};
}
