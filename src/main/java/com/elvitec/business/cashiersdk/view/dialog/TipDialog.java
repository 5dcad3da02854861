/*
 * Single-button notice dialog whose icon, title, message, button label and message alignment come
 * from a DialogConfig given at construction. The views are looked up and filled only in onCreate,
 * so the public view fields stay null until the dialog is first created. The confirm button closes
 * the dialog through DismissClickListener, which reads the callback through the static getCallBack
 * accessor. A callback set with setCallBack at any time before the click is the one that gets
 * called.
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

/**
 * 单按钮通用Dialog
 */
public final class TipDialog extends Dialog {
    public ImageView iconView;
    public TextView  titleView;
    public TextView  contentView;
    public TextView  confirmView;
    public DialogConfig config;
    private CallBack callBack;

    public TipDialog(Context context, DialogConfig config) {
        super(context, R.style.Dialog);
        this.config = config;
    }

    /**
     * Static accessor that lets DismissClickListener read the private callback; it returns null
     * when none was set.
     */
    public static CallBack getCallBack(TipDialog dialog) {
        return dialog.callBack;
    }

    public final void setCallBack(CallBack callBack) {
        this.callBack = callBack;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.z_dialog_add_bank_tip);
        iconView = findViewById(R.id.iv_tip);
        titleView = findViewById(R.id.tv_title);
        contentView = findViewById(R.id.tv_content);
        confirmView = findViewById(R.id.tv_know);
        confirmView.setOnClickListener(new DismissClickListener(this));

        // A null config leaves the layout's own defaults in place, including the button text.
        if (config != null) {
            // 图标
            if (config.imgRes == -1) {
                if (iconView != null) {
                    iconView.setVisibility(View.GONE);
                }
            } else {
                if (iconView != null) {
                    iconView.setImageResource(config.imgRes);
                    iconView.setVisibility(View.VISIBLE);
                }
            }
            // title
            if (TextUtils.isEmpty(config.title) || titleView == null) {
                if (titleView != null) {
                    // INVISIBLE rather than GONE keeps the title's space in the layout.
                    titleView.setVisibility(View.INVISIBLE);
                }
            } else {
                if (titleView != null) {
                    titleView.setText(config.title);
                    titleView.setVisibility(View.VISIBLE);
                }
            }
            // content
            if (!TextUtils.isEmpty(config.content)) {
                if (contentView != null) {
                    contentView.setText(config.content);
                }
            }
            // confirm
            if (TextUtils.isEmpty(config.confirmText)) {
                if (confirmView != null) {
                    confirmView.setText("知道啦");
                }
            } else {
                if (confirmView != null) {
                    confirmView.setText(config.confirmText);
                }
            }
            // config gravity
            if (contentView != null) {
                contentView.setGravity(config.gravity);
            }
        }
    }

    @Override
    public final void show() {
        // Any exception from showing is printed and swallowed, so callers never see it.
        try {
            super.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static class DialogConfig {
        public int imgRes = -1;
        public String title;
        public String content;
        public String confirmText;
        /**
         * Applies only to the message view and defaults to centring.
         */
        public int gravity = Gravity.CENTER;
    }

    public interface CallBack {
        void onDismissCallback();
    }
}
