package cn.solrelin.android.pay.sky;

import android.app.Activity;
import android.view.View;

import cn.solrelin.android.pay.common.OnPayFinishListener;
import cn.solrelin.android.pay.util.PayDialog;

/**
 * Confirmation dialog whose yes hands the order to EMSkyPayManager.
 */
public class EMSkyPayDialog extends PayDialog {
	private Activity mAct;
	private String sDescription;

	public EMSkyPayDialog(Activity act, int proid, int univalent, int titleId, String text,
			String description, OnPayFinishListener listener) {
		super(act, proid, univalent, titleId, text, listener);
		mAct = act;
		sDescription = description;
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
			// The order uses the Activity kept in mAct together with the description. The title
			// and text are only shown.
			EMSkyPayManager.pay(mAct, iProid, iUnivalent, sDescription, listener);
		}
	};
}
