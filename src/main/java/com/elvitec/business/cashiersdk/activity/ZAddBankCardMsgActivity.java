/*
 * Second step of adding a bank card. It reads the recognition JSON and the entered details from
 * the intent, shows the bank name with the card type, and collects the phone number reserved at
 * the bank. Next needs an 11-character phone number and a ticked agreement box. It then opens
 * InputSmsDialog with a signing request built from the intent values and the shared ZConstants
 * order, merchant and user fields. The dialog reports back through onBindCardResponse, which
 * either finishes with RESULT_OK or first opens a web page to set a payment password, handled as
 * request 102.
 */
package com.elvitec.business.cashiersdk.activity;

import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.selvara.gome.ghttp.util.GMethodUtils;
import com.selvara.gome.ghttp.util.JsonUtils;
import com.elvitec.business.cashiersdk.R;
import com.elvitec.business.cashiersdk.constants.ZConstants;
import com.elvitec.business.cashiersdk.entity.request.VerifySignSmsRequest;
import com.elvitec.business.cashiersdk.util.WapJumpUtil;
import com.elvitec.business.cashiersdk.view.dialog.InputSmsDialog;
import com.elvitec.business.cashiersdk.view.dialog.TipDialog;

/**
 * @desc: 银行卡绑定信息确认
 */
@Deprecated
public class ZAddBankCardMsgActivity extends GBaseCommonActivity implements View.OnClickListener, InputSmsDialog.IBindCardCallBack {

    private TextView add_bank_card_message_name_tv;
    private EditText inputPhone;
    private Button btn_next;
    /**
     * These are filled from the recognition JSON in initData; cardType also goes into the signing
     * request.
     */
    private String cardType, bank_id, bank_name;
    private String user_name;
    private CheckBox checkBox;
    // 动态密码输入框
    private InputSmsDialog smsdialog;
    private String cardNum, idCardNum;

    /**
     * Created on the first tap of the explanation icon, reused after that, and released in
     * onDestroy.
     */
    private TipDialog tipDialog;

    @Override
    public int getContentId() {
        return R.layout.z_activity_add_card_message;
    }

    @Override
    public void initView() {
        findViewById(R.id.add_bank_card_message_explain_iv).setOnClickListener(this);
        add_bank_card_message_name_tv = (TextView) findViewById(R.id.add_bank_card_message_name_tv);
        inputPhone = (EditText) findViewById(R.id.add_bank_card_message_user_phone_et);
        btn_next = (Button) findViewById(R.id.btn_next);
        checkBox = (CheckBox) findViewById(R.id.add_bank_card_message_cb);
        inputPhone.addTextChangedListener(watcher);
        btn_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (checkBox.isChecked()) {
                    addBankCard();
                } else {
                    GMethodUtils.myToast(mContext, "请同意服务协议");
                }
            }
        });
        findViewById(R.id.tv_pay_agreement).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opened with request code 101, which onActivityResult does not handle, so coming
                // back from the agreement page changes nothing.
                jumpToWebSign("https://h5.cashier.example/protocol/service.html", "示例支付服务协议");
            }
        });
    }

    @Override
    public void initData() {

        Intent intent = getIntent();
        if (null != intent) {
            String cardResult = getIntent().getStringExtra("result");
            cardNum = getIntent().getStringExtra("cardNum");
            idCardNum = getIntent().getStringExtra("idCardNum");

            cardType = JsonUtils.getJsonVaule(cardResult, "card_type");
            bank_id = JsonUtils.getJsonVaule(cardResult, "bank_id");
            bank_name = JsonUtils.getJsonVaule(cardResult, "bank_name");
            user_name = getIntent().getStringExtra("user_name");
        } else {
            return;
        }
        // Any cardType other than 01, including a missing one, is labelled as a credit card.
        if ("01".equals(cardType)) {
            add_bank_card_message_name_tv.setText(bank_name + " 储蓄卡");
        } else {
            add_bank_card_message_name_tv.setText(bank_name + " 信用卡");
        }
    }

    public TextWatcher watcher = new TextWatcher() {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // The length is checked after trimming, so leading and trailing spaces do not count
            // toward the 11 characters.
            if (inputPhone.getText().toString().trim().length() == 11) {
                btn_next.setEnabled(true);
            } else {
                btn_next.setEnabled(false);
            }
        }
    };

    private void addBankCard() {

        String phone = inputPhone.getText().toString().trim();
        VerifySignSmsRequest request = new VerifySignSmsRequest();
        request.mobile = phone;
        request.bank_account = cardNum;
        request.card_type = cardType;
        request.cert_code = idCardNum;
        // The certificate type is always 01 here, and cert_code is the ID number entered in the
        // first step.
        request.cert_type = "01";
        request.merchant_number = ZConstants.merchantNum;
        request.order_number = ZConstants.currentOrderNumber;
        request.user_id = ZConstants.currentUserId;
        request.user_name = user_name;

        smsdialog = new InputSmsDialog();
        smsdialog.setData(request);
        smsdialog.setiBindCardCallBack(this);
        // A new dialog is built on every tap. This activity is registered as its callback, so the
        // outcome arrives in onBindCardResponse.
        smsdialog.show(getSupportFragmentManager(), "dcsms");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 102 is the set-password page. A RESULT_OK from it finishes this screen with an
        // empty OK result, which the first step then passes on.
        if (requestCode == 102 && resultCode == RESULT_OK) {
            setResult(RESULT_OK, new Intent());
            finish();
        }
    }

    @Override
    public void onBindCardResponse(String returnData, boolean isSuc) {
        if (isSuc) {
            // A non-empty IS_ADD_BANK_ONLY means only binding was wanted: the screen finishes with
            // OK and clears the shared flag so later flows do not take this branch.
            if (!TextUtils.isEmpty(ZConstants.IS_ADD_BANK_ONLY)) {
                setResult(RESULT_OK, new Intent());
                finish();
                ZConstants.IS_ADD_BANK_ONLY = "";
            } else if (returnData != null) {
                String is_pay_password = JsonUtils.getJsonVaule(returnData, "is_pay_password");
                String set_password_url = JsonUtils.getJsonVaule(returnData, "set_password_url");
                // 是否设置过支付密码
                if ("0".equals(is_pay_password)) {
                    // With an empty URL nothing happens and the screen stays open.
                    if (!TextUtils.isEmpty(set_password_url)) {
                        StringBuilder stringBuilder = new StringBuilder();
                        stringBuilder.append(set_password_url);
                        if (!set_password_url.endsWith("?"))
                            stringBuilder.append(set_password_url.contains("?") ? "&" : "?");
                        stringBuilder.append("user_id=").append(ZConstants.currentUserId);
                        stringBuilder.append("&return_url=").append("zszzszurlsetpass://");

                        Intent intent = WapJumpUtil.getWebIntent(mContext, stringBuilder.toString(), "设置支付密码");
                        startActivityForResult(intent, 102);
                    }
                } else {
                    setResult(RESULT_OK, new Intent());
                    finish();
                }
            }
        }
    }

    /**
     * 打开网页
     *
     * @param url
     */
    private void jumpToWebSign(String url, String title) {
        if (mContext != null) {
            Intent intent = WapJumpUtil.getWebIntent(mContext, url, title);
            startActivityForResult(intent, 101);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.add_bank_card_message_explain_iv) {
            showTipDialog(1);
        }
    }

    private void showTipDialog(int index) {
        if (tipDialog == null) {
            TipDialog.DialogConfig config = new TipDialog.DialogConfig();
            config.title = "手机号说明";
            config.content = "银行预留的手机号是办理该银行卡时所填写的手机号码。\n没有预留、手机号忘记或者已停用，可联系银行客服更新处理";
            config.imgRes = -1;
            config.gravity = Gravity.LEFT;
            tipDialog = new TipDialog(mContext, config);
        }
        // Keeps the reused dialog from being shown twice.
        if (!tipDialog.isShowing()) {
            tipDialog.show();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // A dialog that is still visible is dismissed before the reference is dropped, so its
        // window does not outlive the activity.
        if (tipDialog != null) {
            if (tipDialog.isShowing()) {
                tipDialog.dismiss();
            }
            tipDialog = null;
        }
    }
}
