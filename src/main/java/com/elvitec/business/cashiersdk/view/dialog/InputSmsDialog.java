/*
 * Dialog fragment that hosts SmsInputFragment in its fl_container, passing along the request set
 * through setData. The child fragment reports a card-binding result back through
 * onBindCardResponse, and this dialog forwards it to the IBindCardCallBack that the caller
 * registered. setData and setiBindCardCallBack are meant to be called before the view is built.
 */
package com.elvitec.business.cashiersdk.view.dialog;

import android.view.View;

import com.elvitec.business.cashiersdk.R;
import com.elvitec.business.cashiersdk.entity.request.VerifySignSmsRequest;
import com.elvitec.business.cashiersdk.fragment.SmsInputFragment;
import com.elvitec.business.cashiersdk.view.TitleBar;

public class InputSmsDialog extends BaseDialogFragment implements SmsInputFragment.IBindCardCallBack, SmsInputFragment.ISmsInputFinishCallback{

    public TitleBar titleBar;
    public VerifySignSmsRequest params;

    @Override
    public int getContentId() {
        return R.layout.z_lay_input_sms_dialog;
    }

    @Override
    public void initView(View view) {
        titleBar=view.findViewById(R.id.title_bar);
        titleBar.setTitle("输入短信验证码").setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        }).setLeftImageResource(R.drawable.z_icon_close);
        showInputSmsFragment();
    }

    @Override
    public void inputFinish(
            String verify_code
    ) {

    }

    @Override
    public void onBindCardResponse(
            String assetId,
            boolean isSuccess
    ) {
        // With no callback registered, the binding result is dropped.
        if (iBindCardCallBack != null) {
            iBindCardCallBack.onBindCardResponse(assetId, isSuccess);
        }
    }


    //显示短信验证页面
    private void showInputSmsFragment() {
        // If the host activity is gone or finishing, the dialog dismisses itself instead of adding
        // the child.
        if (getActivity() == null || getActivity().isFinishing()) {
            dismiss();
            return;
        }
        SmsInputFragment smsInputFragment = new SmsInputFragment();
        // The dialog registers itself for both child callbacks, so results come back to the
        // methods above.
        smsInputFragment.setmISmsInputFinish(this);
        smsInputFragment.setiBindCardCallBack(this);
        smsInputFragment.setData(params);
        // The child fragment manager ties the SMS fragment's lifecycle to this dialog rather than
        // to the activity.
        getChildFragmentManager().beginTransaction().add(R.id.fl_container, smsInputFragment)
                .commit();
    }

    private IBindCardCallBack iBindCardCallBack;

    public interface IBindCardCallBack {
        void onBindCardResponse(String assetId, boolean isSuccess);
    }
    /**
     * Must be called before initView, since params is handed to the child fragment at that point.
     */
    public void setData(VerifySignSmsRequest params){
        this.params=params;
    }

    public void setiBindCardCallBack(IBindCardCallBack iBindCardCallBack) {
        this.iBindCardCallBack = iBindCardCallBack;
    }
}
