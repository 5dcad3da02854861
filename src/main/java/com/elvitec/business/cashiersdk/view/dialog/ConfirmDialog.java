/*
 * Tip dialog with an optional icon, title, content and two buttons, styled from a DialogConfig
 * passed at construction. onCreate inflates the layout, attaches ConfirmClickListener and
 * CancelClickListener to the buttons, and then applies the config. Each listener dismisses the
 * dialog and reads the private callback through the static getCallBack to report true or false.
 * show swallows exceptions, so a failed show is only printed.
 */
package com.elvitec.business.cashiersdk.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.elvitec.business.cashiersdk.R;

public final class ConfirmDialog extends Dialog {
    public static class DialogConfig {
        /**
         * -1 means no icon: onCreate hides the icon view with GONE instead of setting an image.
         */
        public int imgRes = -1;
        public String title;
        public String content;
        public String confirmText;
        public String cancelText;
        /**
         * Applied to the content text only, not to the title.
         */
        public int gravity = Gravity.CENTER;
    }

    public interface CallBack {
        void onDismissCallback(boolean confirm);
    }

    public ImageView iconView;
    public TextView titleView;
    public TextView contentView;
    public TextView confirmView;
    public TextView cancelView;
    private CallBack callBack;
    public DialogConfig config;

    public ConfirmDialog(Context context, DialogConfig config) {
        super(context, R.style.Dialog);
        this.config = config;
    }

    /**
     * Static accessor used by the two click listeners; it may return null when setCallBack was
     * never called.
     */
    public static CallBack getCallBack(ConfirmDialog dialog) {
        return dialog.callBack;
    }

    public final void setCallBack(CallBack callBack) {
        this.callBack = callBack;
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.z_dialog_confirm_tip);
        iconView = findViewById(R.id.iv_tip);
        titleView = findViewById(R.id.tv_title);
        cancelView = findViewById(R.id.tv_cancel);
        contentView = findViewById(R.id.tv_content);
        confirmView = findViewById(R.id.tv_know);

        // Listeners are attached even when config is null, in which case the layout's own texts
        // stay in place.
        confirmView.setOnClickListener(new ConfirmClickListener(this));
        cancelView.setOnClickListener(new CancelClickListener(this));
        if (config != null) {
            if (config.imgRes == -1) {
                if (iconView != null) iconView.setVisibility(View.GONE);
            } else {
                if (iconView != null) {
                    iconView.setImageResource(config.imgRes);
                    iconView.setVisibility(View.VISIBLE);
                }
            }

            if (TextUtils.isEmpty(config.title) || titleView == null) {
                // INVISIBLE keeps the title's space in the layout, whereas a missing icon uses
                // GONE and takes no space.
                if (titleView != null) titleView.setVisibility(View.INVISIBLE);
            } else {
                if (titleView != null) {
                    titleView.setText(config.title);
                    titleView.setVisibility(View.VISIBLE);
                }
            }

            // An empty content leaves whatever text the layout defines.
            if (!TextUtils.isEmpty(config.content)) {
                if (contentView != null) contentView.setText(config.content);
            }

            if (TextUtils.isEmpty(config.confirmText)) {
                if (confirmView != null) confirmView.setText("确定");
            } else {
                if (confirmView != null) confirmView.setText(config.confirmText);
            }

            if (TextUtils.isEmpty(config.cancelText)) {
                if (cancelView != null) cancelView.setText("取消");
            } else {
                if (cancelView != null) cancelView.setText(config.cancelText);
            }
            if (contentView != null) contentView.setGravity(config.gravity);
        }
    }

    @Override
    public final void show() {
        // Any exception from showing the window is printed, and the dialog is then simply not
        // shown.
        try {
            super.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
