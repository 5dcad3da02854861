/*
 * Builds a custom dialog from one layout. Callers set a title, a message or a content view, and up
 * to two buttons on Builder, then call create. create inflates the layout, shows or hides each
 * part according to what was set, and wires each button to dismiss the dialog before calling the
 * supplied listener. Builder keeps all state in public fields until create reads them, so setters
 * must run before create, and later changes do not reach a dialog already built. Cancel text
 * appears on the button with id positiveButton, and confirm text on negativeButton.
 */
package com.selvara.gome.ghttp.util;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selvara.gome.ghttp.R;

public class CommonDialog extends Dialog {


    public CommonDialog(Context context) {
        super(context);
    }

    /**
     * create uses this themed constructor, passing the SDK dialog style.
     */
    public CommonDialog(Context context, int theme) {
        super(context, theme);
    }

    public static class Builder {
        public View contentView;
        public String message;
        public String title;
        public String btn_cancle;
        public String btn_confirm;
        public OnClickListener mOnConfirmClickListener;
        public OnClickListener mOnCancleClickListener;
        public Context context;

        /**
         * create sets this only when a message was given, so it stays null for a content-view
         * dialog or before create runs. It lets a caller change the text after the dialog is
         * built.
         */
        public TextView mTv_message;

        public Builder(Context context) {
            this.context = context;
        }

        /**
         * 设置消息内容
         */
        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        /**
         * 设置消息内容
         */
        public Builder setMessage(int message) {
            // The resource overloads resolve the text at set time through the builder's context
            // and cast the result to String.
            this.message = (String) context.getText(message);
            return this;
        }

        /**
         * 设置弹出框头标题
         */
        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        /**
         * 设置弹出框头标题
         */
        public Builder setTitle(int title) {
            this.title = (String) context.getText(title);
            return this;
        }

        public Builder setContentView(View v) {
            this.contentView = v;
            return this;
        }

        /**
         * 设置入参:取消显示文字/监听函数
         */
        public Builder setCancleButton(int cancleText, OnClickListener listener) {
            // A null listener is accepted; the button then only dismisses the dialog.
            this.btn_cancle = (String) context.getText(cancleText);
            this.mOnCancleClickListener = listener;
            return this;
        }

        /**
         * 设置入参:取消显示文字/监听函数
         */
        public Builder setCancleButton(String cancleText, OnClickListener listener) {
            this.btn_cancle = cancleText;
            this.mOnCancleClickListener = listener;
            return this;
        }

        /**
         * 设置入参:确认显示文字/监听函数
         */
        public Builder setConfirmButton(int confirmText, OnClickListener listener) {
            this.btn_confirm = (String) context.getText(confirmText);
            this.mOnConfirmClickListener = listener;
            return this;
        }

        /**
         * 设置入参:确认显示文字/监听函数
         */
        public Builder setConfirmButton(String confirmText, OnClickListener listener) {
            this.btn_confirm = confirmText;
            this.mOnConfirmClickListener = listener;
            return this;
        }

        public CommonDialog create() {
            // A null or empty button text hides that button together with the view whose id is
            // view. So if either button is absent, that view is gone, and with neither text no
            // buttons show.
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // instantiate the  dialog with the custom Theme
            final CommonDialog dialog = new CommonDialog(context, R.style.g_http_sdk_Dialog);
            View layout = inflater.inflate(R.layout.g_dialog_common_layout, null);
            dialog.addContentView(layout, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

            // Touching outside does not close the dialog. A null or empty title hides the title
            // view instead of leaving a blank line.
            dialog.setCanceledOnTouchOutside(false);

            // set the dialog title 可选title
            if(TextUtils.isEmpty(title)){
                ((TextView) layout.findViewById(R.id.title)).setVisibility(View.GONE);

            }else{
                ((TextView) layout.findViewById(R.id.title)).setVisibility(View.VISIBLE);
                ((TextView) layout.findViewById(R.id.title)).setText(title);
            }

            // set the cancel button (shown on positiveButton)
            if(!TextUtils.isEmpty(btn_cancle)){
                ((Button) layout.findViewById(R.id.positiveButton)).setText(btn_cancle);
                ((Button) layout.findViewById(R.id.positiveButton))
                        .setOnClickListener(mOnCancleClickListener != null ? new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The dialog is dismissed before the listener runs. The cancel
                                // listener receives BUTTON_POSITIVE because of its placement on
                                // positiveButton, so handlers should tell the actions apart by
                                // which listener was called, not by the which code.
                                dialog.dismiss();
                                mOnCancleClickListener
                                        .onClick(dialog,DialogInterface.BUTTON_POSITIVE);
                            }
                        } : new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                            }
                        });
            }else{
                (layout.findViewById(R.id.positiveButton)).setVisibility(View.GONE);
                (layout.findViewById(R.id.view)).setVisibility(View.GONE);
            }



            // set the confirm button (shown on negativeButton)
            if(!TextUtils.isEmpty(btn_confirm)){
                ((Button) layout.findViewById(R.id.negativeButton)).setText(btn_confirm);
                ((Button) layout.findViewById(R.id.negativeButton))
                        .setOnClickListener(mOnConfirmClickListener != null ? new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Confirm reports BUTTON_NEGATIVE, matching its placement on
                                // negativeButton rather than the usual meaning of that constant.
                                dialog.dismiss();
                                mOnConfirmClickListener
                                        .onClick(dialog,
                                                DialogInterface.BUTTON_NEGATIVE);
                            }
                        } : new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                            }
                        });
            }else{
                (layout.findViewById(R.id.negativeButton)).setVisibility(View.GONE);
                (layout.findViewById(R.id.view)).setVisibility(View.GONE);
            }


            // set the content message
            if(message!=null){
                // 设置uplayout 里面有两种选择 设置message 或者 设置view
                mTv_message =   ((TextView) layout.findViewById(R.id.message));
                // A non-null message wins, even an empty one, so a contentView set alongside it is
                // ignored. A content view replaces everything the content container held and fills
                // it. With neither set, the content area stays as inflated.
                mTv_message.setText(message);
            }else if(contentView!=null){
                ((LinearLayout) layout.findViewById(R.id.content)).removeAllViews();
                ((LinearLayout) layout.findViewById(R.id.content)).addView(contentView, new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT));
            }
            // Every text and visibility change above was made on this same inflated view tree,
            // which becomes the dialog's content.
            dialog.setContentView(layout);
            // The dialog is returned without being shown; the caller must call show().
            return dialog;
        }
    }
}
