/*
 * Confirmation dialog that reuses the base PayDialog layout and gives its confirm button a new
 * handler, which hands the stored purchase details to the EMKlwwPayManager singleton and then
 * closes the dialog.
 */
package cn.solrelin.android.pay.klww;

import android.app.Activity;
import android.view.View;

import cn.solrelin.android.pay.util.PayDialog;

public class EMKlwwPayDialog extends PayDialog {

    private int proid;
    private int univalent;
    private String sKlwwID;
    private String sKlwwName;
    private int iKlwwAmount;
    private Activity mContext;
    private View.OnClickListener mClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Disabling the button before anything else stops a second tap from starting another
            // purchase while the dialog is closing.
            v.setEnabled(false);
            EMKlwwPayManager.getInstance().pay(mContext, proid, univalent, sKlwwID,
                    sKlwwName, iKlwwAmount);
            dismiss();
        }
    };

    public EMKlwwPayDialog(Activity context, int proid, int univalent, int titleID,
                             String content, String sKlwwID, String sKlwwName, int iKlwwAmount) {
        // The base class receives null as its last argument, and the confirm action comes from
        // mClick, which is set on btnYes below.
        super(context, proid, univalent, titleID, content, null);
        this.proid = proid;
        this.univalent = univalent;
        this.sKlwwID = sKlwwID;
        this.sKlwwName = sKlwwName;
        this.iKlwwAmount = iKlwwAmount;
        mContext = context;
        btnYes.setOnClickListener(mClick);
    }

}
