/*
 * Runs the SMS step of binding a bank card. Once the lazy base loads it, a code is sent to the
 * phone number in params, and the user types a six-digit code that is verified against the
 * gateway. Both requests go through GcommonRequest and take their fields from the same
 * VerifySignSmsRequest, which the host must supply with setData before the view is created; with
 * params null, nothing is sent or verified. The verify outcome goes to IBindCardCallBack, and a
 * SendCodeTimer counts down on the resend label after each successful send until onDestroy cancels
 * it.
 */
package com.elvitec.business.cashiersdk.fragment;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.selvara.gome.ghttp.network2.callback.GLoadingCallBack;
import com.selvara.gome.ghttp.util.GMethodUtils;
import com.elvitec.business.cashiersdk.R;
import com.elvitec.business.cashiersdk.entity.request.SendSignSmsRequest;
import com.elvitec.business.cashiersdk.entity.request.VerifySignSmsRequest;
import com.elvitec.business.cashiersdk.gapi.GcommonRequest;
import com.elvitec.business.cashiersdk.view.SendCodeTimer;
import com.elvitec.business.cashiersdk.view.dialog.TipDialog;

public class SmsInputFragment extends ZBaseLazyFragment implements TextWatcher, TextView.OnEditorActionListener {
    public EditText inputSms;
    public Button btnNext;
    public TextView tvSendSmsCode;
    private TextView tv_sms_tip;
    private ISmsInputFinishCallback mISmsInputFinish;
    private IBindCardCallBack iBindCardCallBack;
    /**
     * Shared by both requests: sendSmsCode copies eight of its fields into a fresh send request,
     * and commitSmsCode writes the typed code into this same object before verifying.
     */
    public VerifySignSmsRequest params;
    /**
     * At most one countdown runs at a time, because each successful send cancels the previous
     * timer before starting a new one.
     */
    private SendCodeTimer countDownTimer;
    /**
     * Built on the first tap of the not-received link and reused on every later tap.
     */
    public TipDialog tipDialog;

    @Override
    public int getResource() {
        return R.layout.z_fragment_lay_input_sms;
    }

    @Override
    public void initData() {
        // ZBaseLazyFragment calls this once per view, when the view exists and the fragment is
        // visible, so the first code goes out without a tap; it runs again if the view is reused
        // after onDestroyView.
        super.initData();
        sendSmsCode();
    }

    @Override
    public void initView(View view) {
        tv_sms_tip = view.findViewById(R.id.tv_sms_tip);
        inputSms = view.findViewById(R.id.input_sms);
        inputSms.addTextChangedListener(this);
        tvSendSmsCode = view.findViewById(R.id.tv_send_sms);
        btnNext = view.findViewById(R.id.btn_next);
        tvSendSmsCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendSmsCode();
            }
        });
        inputSms.setOnEditorActionListener(this);
        btnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                commitSmsCode();
            }
        });
        View tv_not_receive_msg = view.findViewById(R.id.tv_not_receive_msg);
        tv_not_receive_msg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showTipDialog(0);
            }
        });
        // Without a mobile number the tip keeps its layout text; otherwise the number is shown as
        // returned by GMethodUtils.getMissPhone.
        if (params != null && !TextUtils.isEmpty(params.mobile)) {
            tv_sms_tip.setText("已经向您的手机" + GMethodUtils.getMissPhone(params.mobile) + "发送验证短信");
        }
    }

    @Override
    public boolean onEditorAction(TextView inputText, int actionId, KeyEvent keyEvent) {
        // Only the search action submits, yet the method returns true for every action, so the
        // editor never applies its default handling.
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            commitSmsCode();
        }
        return true;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable editable) {
        String inputContent = inputSms.getText().toString().trim();
        // The button is enabled only at exactly six characters after trimming: "12345" disables
        // it, while " 123456 " trims to six and enables it.
        if (inputContent.length() == 6) {
            btnNext.setEnabled(true);
        } else {
            btnNext.setEnabled(false);
        }
    }

    /**
     * 绑卡提交短信验证码
     */
    private void commitSmsCode() {
        // The six-character check is repeated because the editor's search action reaches here even
        // while the button is disabled.
        String inputSmsCode = inputSms.getText().toString().trim();
        if (!TextUtils.isEmpty(inputSmsCode) && inputSmsCode.length() == 6) {
            // With no params there is nothing to verify against, so the call returns without a
            // request or a toast.
            if (params == null) {
                return;
            }
            // This writes into the object the host passed to setData, so the code stays on the
            // caller's params after the call.
            params.sms_verification_code = inputSmsCode;
            GcommonRequest.requestBankCardVerifySms(mContext, params, new GLoadingCallBack<String>(mContext) {

                @Override
                public void onSuccess(String code, String data) {
                    // A non-null data is passed on as the asset id; a null data still reports
                    // success, but with a null asset id and a toast.
                    if (data != null) {
                        if (iBindCardCallBack != null) {
                            iBindCardCallBack.onBindCardResponse(data, true);
                        }
                        return;
                    }
                    if (iBindCardCallBack != null) {
                        iBindCardCallBack.onBindCardResponse(null, true);
                    }
                    GMethodUtils.myToast(mContext, "资产id为空");

                }

                @Override
                public void onFailure(String code, String data, String mesg, Exception e) {
                    // Any failure reports false with a null asset id and toasts the server
                    // message.
                    if (iBindCardCallBack != null) {
                        iBindCardCallBack.onBindCardResponse(null, false);
                    }
                    GMethodUtils.myToast(mContext, mesg);
                }
            });

        } else {
            GMethodUtils.myToast(getContext(), "请输入短信验证码");
        }
    }

    /**
     * 发送短信
     */
    private void sendSmsCode() {
        // Sending needs the bank and user details from params; without them this is a no-op, which
        // covers a load that runs before setData.
        if (params == null) {
            return;
        }
        SendSignSmsRequest smsRequest = new SendSignSmsRequest();
        smsRequest.bank_account = params.bank_account;
        smsRequest.merchant_number = params.merchant_number;
        smsRequest.mobile = params.mobile;
        smsRequest.user_id = params.user_id;
        smsRequest.user_name = params.user_name;
        smsRequest.order_number = params.order_number;
        smsRequest.cert_code = params.cert_code;
        smsRequest.cert_type = params.cert_type;

        GcommonRequest.requestBankCardSendSms(mContext, smsRequest, new GLoadingCallBack<String>(mContext) {

            @Override
            public void onSuccess(String code, String data) {
                // Cancelling first keeps a second countdown from writing to the same label when
                // the user resends before the first one ends.
                if (countDownTimer != null) {
                    countDownTimer.cancel();
                }
                countDownTimer = new SendCodeTimer(tvSendSmsCode);
                countDownTimer.start();
            }

            @Override
            public void onFailure(String code, String data, String mesg, Exception e) {
                // Empty messages are skipped so no blank toast appears; the timer is not started
                // on failure.
                if (!TextUtils.isEmpty(mesg)) {
                    GMethodUtils.myToast(mContext, mesg);
                }
            }
        });

    }

    private void showTipDialog(int type) {
        if (tipDialog == null) {
            TipDialog.DialogConfig config = new TipDialog.DialogConfig();
            config.title = "收不到验证码";
            config.content = "1.请检查短信是否被手机安全中心拦截 \n" +
                    "2.如果银行预留手机号变更，请重新绑定\n" +
                    " 3.获取更多帮助，请拨打客服电话4000000000";
            config.imgRes = -1;
            config.gravity = Gravity.LEFT;
            tipDialog = new TipDialog(mContext, config);
        }
        // Show is skipped while the dialog is already up, so repeated taps don't stack it.
        if (!tipDialog.isShowing()) {
            tipDialog.show();
        }
    }

    /**
     * Call this before the view is created: initView reads the mobile number from these params,
     * and the first load sends the code with them.
     */
    public void setData(VerifySignSmsRequest params) {
        this.params = params;
    }

    /**
     * May stay null, in which case verify results are only shown as toasts.
     */
    public void setiBindCardCallBack(IBindCardCallBack iBindCardCallBack) {
        this.iBindCardCallBack = iBindCardCallBack;
    }

    public void setmISmsInputFinish(ISmsInputFinishCallback smsInputFinish) {
        mISmsInputFinish = smsInputFinish;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the countdown so it no longer updates tvSendSmsCode after the fragment is
        // destroyed.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    public interface ISmsInputFinishCallback {
        void inputFinish(String smsCode);
    }

    public interface IBindCardCallBack {
        /**
         * @param assetId 资产id
         */
        void onBindCardResponse(String assetId, boolean isSuccess);
    }
}
