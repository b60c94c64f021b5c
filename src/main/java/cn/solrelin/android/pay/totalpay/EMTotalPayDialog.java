package cn.solrelin.android.pay.totalpay;

import android.content.Context;
import android.view.View;

import cn.solrelin.android.pay.common.OnPayFinishListener;
import cn.solrelin.android.pay.util.PayDialog;

/**
 * Confirmation dialog whose yes hands the order to EMTotalPayManager.
 */
public class EMTotalPayDialog extends PayDialog {
	private String sProduct;
	private String sMessage;
	private String sType;

	public EMTotalPayDialog(Context context, int proid, int univalent, int titleId, String text,
			String product, String message, String type, OnPayFinishListener listener) {
		super(context, proid, univalent, titleId, text, listener);
		sProduct = product;
		sMessage = message;
		sType = type;
		// mClick is a field, so it is only set once super() has returned. That is why it is
		// attached here.
		btnYes.setOnClickListener(mClick);
	}

	private View.OnClickListener mClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Disabled first so a second tap cannot start a second order.
			v.setEnabled(false);
			dismiss();
			// Product, message and type are passed on unchanged.
			EMTotalPayManager.pay(mContext, iProid, iUnivalent, sProduct, sMessage, sType,
					listener);
		}
	};
}
