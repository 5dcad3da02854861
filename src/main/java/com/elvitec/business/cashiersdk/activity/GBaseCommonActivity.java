/*
 * Base activity that fixes the setup order for every screen in the cashier. It drops the window
 * title, inflates the subclass layout and stores the context. It then gives the optional title bar
 * a back handler that finishes the activity, and only after that calls initView and initData. This
 * order lets subclasses look up views and read the intent inside those two hooks.
 */
package com.elvitec.business.cashiersdk.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import androidx.fragment.app.FragmentActivity;

import com.elvitec.business.cashiersdk.R;
import com.elvitec.business.cashiersdk.view.TitleBar;

/**
 * @desc: activity 基类
 */
public abstract class GBaseCommonActivity extends FragmentActivity {

    public String TAG=this.getClass().getSimpleName();
    public TitleBar titleBar;
    public Context mContext;

    public abstract int getContentId();

    public abstract void initView();

    public abstract void initData();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The no-title feature has to be requested before any content is set, so this line runs
        // ahead of setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(getContentId());
        mContext = this;
        // This is null when the inflated layout has no view with the title_bar id; in that case no
        // back handler is attached.
        titleBar = getTitleBar();
        if (titleBar != null) {
            titleBar.setLeftClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        }
        initView();
        initData();

    }

    /**
     * title bar
     *
     * @return
     */
    public TitleBar getTitleBar() {
        return (TitleBar) findViewById(R.id.title_bar);
    }


}
