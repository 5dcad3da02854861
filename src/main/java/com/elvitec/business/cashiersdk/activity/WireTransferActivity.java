/*
 * Corporate online-banking transfer screen that only inflates its layout; both setup hooks are
 * empty, so it adds nothing beyond the base class back handling.
 */
package com.elvitec.business.cashiersdk.activity;

import com.elvitec.business.cashiersdk.R;

/**
 * @desc: 企业网银转账支付
 */
public class WireTransferActivity extends GBaseCommonActivity {
    @Override
    public int getContentId() {
        return R.layout.z_activity_wire_transfer;
    }

    @Override
    public void initView() {

    }

    @Override
    public void initData() {

    }
}
