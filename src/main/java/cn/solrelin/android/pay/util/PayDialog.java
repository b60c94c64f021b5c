package cn.solrelin.android.pay.util;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import cn.solrelin.android.pay.common.OnPayFinishListener;

/**
 * 支付确认框 (layout alert_dialog): a title, the content and yes / no. No closes it and reports a
 * cancel (2) to the listener, if one is set; the subclasses wire btnYes to their channel.
 */
public class PayDialog extends Dialog {
	protected Button btnYes;
	protected Context mContext;
	protected int iProid;
	protected int iUnivalent;
	protected OnPayFinishListener listener;

	public PayDialog(Context context, int iProid, int iUnivalent, int iTitleId, String sContent,
			OnPayFinishListener listener) {
		super(context);
		mContext = context;
		this.iProid = iProid;
		this.iUnivalent = iUnivalent;
		this.listener = listener;
		// The library is packaged into the app, so its resources are found by name.
		String sPackage = context.getPackageName();
		// This must come before setContentView, or the feature request throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(context.getResources().getIdentifier("alert_dialog", "layout", sPackage));
		((TextView) findViewById(android.R.id.title)).setText(iTitleId);
		((TextView) findViewById(context.getResources().getIdentifier("message", "id", sPackage)))
				.setText(sContent);
		// No listener is set here. Until a subclass sets one, yes does nothing.
		btnYes = (Button) findViewById(context.getResources().getIdentifier("button_yes", "id",
				sPackage));
		findViewById(context.getResources().getIdentifier("button_no", "id", sPackage))
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dismiss();
						if (PayDialog.this.listener != null)
							PayDialog.this.listener.onPayFinish(2);
					}
				});
	}
}
