package cn.solrelin.android.pay.util;

import android.app.Dialog;
import android.content.Context;
import android.widget.ProgressBar;

/**
 * A busy indicator shown while a payment is under way (style loading_dialog).
 */
public class LoadingDialog extends Dialog {

	public LoadingDialog(Context context) {
		// The style is looked up by name. A missing style gives id 0, which means the default
		// dialog theme.
		super(context, context.getResources().getIdentifier("loading_dialog", "style",
				context.getPackageName()));
		setContentView(new ProgressBar(context));
	}
}
