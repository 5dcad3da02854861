/*
 * Closes the ConfirmDialog it was built with, then reports false to that dialog's callback if one
 * is set.
 */
package com.elvitec.business.cashiersdk.view.dialog;

import android.view.View;

public class CancelClickListener implements View.OnClickListener{

    public final ConfirmDialog dialog;
    public CancelClickListener(ConfirmDialog dialog){
        this.dialog=dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();

        if(ConfirmDialog.getCallBack(dialog)==null)return;
        ConfirmDialog.getCallBack(dialog).onDismissCallback(false);
    }
}
