/*
 * Dialog that hosts another fragment in fl_container and keeps the PayInfoRequest set through
 * setData.
 */
package com.elvitec.business.cashiersdk.view.dialog;

import android.view.View;

import androidx.fragment.app.Fragment;

import com.elvitec.business.cashiersdk.R;
import com.elvitec.business.cashiersdk.entity.request.PayInfoRequest;

/**
 * 输入支付密码弹框，承载具体业务的密码输入页面
 */
public class InputPassDialog extends BaseDialogFragment {

    public PayInfoRequest payInfoRequest;
    private Fragment businessFragment;

    @Override
    public int getContentId() {
        return R.layout.z_lay_input_pass_dialog;
    }

    @Override
    public void initView(View view) {
        if (businessFragment != null) {
            getChildFragmentManager().beginTransaction().add(R.id.fl_container, businessFragment).commit();
        }
    }

    public void setData(PayInfoRequest payInfoRequest) {
        this.payInfoRequest = payInfoRequest;
    }

    /**
     * Must be called before the view is created, because initView adds the hosted fragment only
     * once, and only if one is set by then.
     */
    public void setBusinessFragment(Fragment businessFragment) {
        this.businessFragment = businessFragment;
    }
}
