/*
 * Click handler for the tip dialog's confirm button: it closes the dialog, then tells the dialog's
 * callback, if one is set.
 */
package com.elvitec.business.cashiersdk.view.dialog;

import android.view.View;

public class DismissClickListener implements View.OnClickListener {
    public final TipDialog dialog;

    public DismissClickListener(TipDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        // The callback is optional, so a dialog without one just closes.
        if (TipDialog.getCallBack(dialog) != null) {
            TipDialog.getCallBack(dialog).onDismissCallback();
        }
    }
}
