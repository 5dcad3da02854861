/*
 * Shows a loading dialog that cannot be cancelled and plays a frame animation, started in onCreate
 * and stopped in onStop. The two-argument constructor can also make it consume the back key.
 */
package com.selvara.gome.ghttp.util;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.ImageView;

import com.selvara.gome.ghttp.R;

/**
 * 正在加载中...
 */
public class GNetLoadingDialog extends Dialog {

    public Context mContext;
    public boolean mDisCanelable;      //为true时拦截返回键
    public AnimationDrawable animationDrawable;

    public GNetLoadingDialog(Context context) {
        super(context, R.style.g_http_sdk_Dialog);
        mContext = context;
        mDisCanelable = false;
    }

    public GNetLoadingDialog(Context context, boolean disCanelable) {
        super(context, R.style.g_http_sdk_Dialog);
        mContext = context;
        mDisCanelable = disCanelable;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.g_http_loading_dialog);
        // 动画
        final ImageView iv = (ImageView) findViewById(R.id.iv_loading);
        iv.setImageResource(R.drawable.g_http_loading_point_anim);

        // The cast needs g_http_loading_point_anim to be an animation drawable; any other drawable
        // throws ClassCastException here.
        animationDrawable = (AnimationDrawable) iv.getDrawable();
        animationDrawable.start();

        setCanceledOnTouchOutside(false);
        setCancelable(false);
        // setCancelable(false) already stops back from dismissing the dialog. This listener,
        // registered only when mDisCanelable is true at creation, returns the current
        // mDisCanelable for back so the key is consumed.
        if (mDisCanelable) {
            setOnKeyListener(new OnKeyListener() {

                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        return mDisCanelable;
                    }
                    return false;
                }
            });
        }
    }

    /**
     * 停止frame动画
     */
    @Override
    public void onStop() {
        // animationDrawable is set only in onCreate, so it is null if the dialog was never
        // created.
        if (null != animationDrawable) {
            animationDrawable.stop();
        }
        super.onStop();
    }
}
