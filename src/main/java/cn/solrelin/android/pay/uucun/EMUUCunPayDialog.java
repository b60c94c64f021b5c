/*
 * Confirms a UUCun purchase: pressing the base dialog's yes button closes the dialog and passes
 * the product id and price kept by PayDialog, plus the fields stored here, to
 * EMUUCunPayManager.pay.
 */
package cn.solrelin.android.pay.uucun;

import android.content.Context;
import android.view.View;

import cn.solrelin.android.pay.common.OnPayFinishListener;
import cn.solrelin.android.pay.util.PayDialog;

public class EMUUCunPayDialog extends PayDialog 
{
	private String sSecretKey;
	private String sProductName;
	private int iFeeType;
	private String sUupayPassId;
	
	public EMUUCunPayDialog(Context context, int proid, int univalent, String productName, int feeType, 
			String secretKey, String uupayPassId, int iRid, String text, OnPayFinishListener listener) 
	{
		super(context, proid, univalent, iRid, text, listener);
		
		sSecretKey = secretKey;
		sProductName = productName;
		iFeeType = feeType;
		sUupayPassId = uupayPassId;
		
		// Field initializers run right after super returns, so mClick is already set when it is
		// attached here.
		btnYes.setOnClickListener(mClick);
	}
	
	private View.OnClickListener mClick = new View.OnClickListener()
	{
		@Override
		public void onClick(View v) 
		{
			// Disabling the button before dismissing keeps a second tap from starting another
			// charge.
			v.setEnabled(false);
			dismiss();
			
			EMUUCunPayManager.pay(mContext, iProid, iUnivalent, sProductName, iFeeType, 
					sSecretKey, sUupayPassId, listener);
		}
    };
}
