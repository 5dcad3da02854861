/*
 * Merchant payment screen that only inflates its layout and titles the bar. It installs its own
 * back listener, which also finishes the activity, in place of the one the base class set. It
 * loads no data.
 */
package com.elvitec.business.cashiersdk.activity;

import android.view.View;

import com.elvitec.business.cashiersdk.R;

/**
 * @desc:向商家付款
 */
public class GMerchantPayActivity extends GBaseCommonActivity {

    @Override
    public int getContentId() {
        return R.layout.z_lay_merchant_pay;
    }

    @Override
    public void initView() {
        getTitleBar().setTitle("向商家付款").setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        }).setLeftImageResource(R.drawable.g_cashier_sdk_icon_nav_back);
    }

    @Override
    public void initData() {

    }
}
