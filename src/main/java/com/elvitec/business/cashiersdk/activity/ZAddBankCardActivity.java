/*
 * First step of adding a bank card. The user enters a name, an ID number and a card number, and
 * Next is enabled only once all three reach their minimum lengths. Next sends the card number with
 * the merchant number for recognition. When the response has a card type, the entered details and
 * the raw recognition JSON go to ZAddBankCardMsgActivity with request code 100. A successful
 * result from there is passed back to this activity's caller before it finishes.
 */
package com.elvitec.business.cashiersdk.activity;

import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.selvara.gome.ghttp.network2.callback.GLoadingCallBack;
import com.selvara.gome.ghttp.util.GMethodUtils;
import com.selvara.gome.ghttp.util.JsonUtils;
import com.elvitec.business.cashiersdk.R;
import com.elvitec.business.cashiersdk.constants.ZConstants;
import com.elvitec.business.cashiersdk.entity.request.BankRecognizeRequest;
import com.elvitec.business.cashiersdk.gapi.GcommonRequest;

/**
 * @desc: 新增银行卡
 */
@Deprecated
public class ZAddBankCardActivity extends GBaseCommonActivity {

    public EditText editBankCardName;
    public EditText inputIdCard;
    public EditText inputCardNum;
    public Button btnNext;
    /**
     * The trimmed card number is saved at recognition time, so the value forwarded later matches
     * what was sent even if the field changes while the request runs.
     */
    private String cardNum;

    @Override
    public int getContentId() {
        return R.layout.z_activity_add_bank;
    }

    @Override
    public void initView() {
        editBankCardName = (EditText) findViewById(R.id.add_bank_card_name);
        inputIdCard = (EditText) findViewById(R.id.add_id_num);
        inputCardNum = (EditText) findViewById(R.id.add_card_num);
        btnNext = (Button) findViewById(R.id.btn_next);
        // One watcher serves all three fields, because the button state depends on all of them
        // together.
        editBankCardName.addTextChangedListener(nextTextWatcher);
        inputCardNum.addTextChangedListener(nextTextWatcher);
        inputIdCard.addTextChangedListener(nextTextWatcher);

        btnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestCardRecognize();
            }
        });
        findViewById(R.id.tv_support_card_list).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(mContext, SupportBankListActivity.class));
            }
        });
    }

    @Override
    public void initData() {

    }

    /**
     * 银行卡识别
     */
    private void requestCardRecognize() {

        cardNum = inputCardNum.getText().toString().trim();

        BankRecognizeRequest request = new BankRecognizeRequest();
        request.bank_account = cardNum;
        request.merchant_number = ZConstants.merchantNum;

        GcommonRequest.requestBankCardRecognize(mContext, request, new GLoadingCallBack<String>(mContext) {
            @Override
            public void onSuccess(String responseCode, String returnData) {
                // A null body on success is ignored and the user stays on this screen.
                if (returnData != null) {
                    toAddCardMessage(returnData);
                }
            }

            @Override
            public void onFailure(String responseCode, String returnData, String returnMsg, Exception e) {
                // A failure without a message shows nothing.
                if (!TextUtils.isEmpty(returnMsg)) {
                    GMethodUtils.myToast(ZAddBankCardActivity.this.mContext, returnMsg);
                }
            }
        });
    }

    /**
     * Name and ID are checked only after recognition succeeds. The card_type field of the response
     * decides whether to continue: an empty card_type shows the recognition error instead of
     * opening the next step.
     */
    private void toAddCardMessage(String cardResult) {
        String userName = editBankCardName.getText().toString().trim();
        if (TextUtils.isEmpty(userName)) {
            GMethodUtils.myToast(mContext, "请输入姓名");
            return;
        }
        String idCard = inputIdCard.getText().toString().trim();
        if (TextUtils.isEmpty(idCard)) {
            GMethodUtils.myToast(mContext, "请输入身份证号");
            return;
        }
        String cardType = JsonUtils.getJsonVaule(cardResult, "card_type");
        if (!TextUtils.isEmpty(cardType)) {
            Intent i = new Intent(mContext, ZAddBankCardMsgActivity.class);
            i.putExtra("result", cardResult);
            i.putExtra("user_name", userName);
            i.putExtra("cardNum", cardNum);
            i.putExtra("idCardNum", idCard);
            startActivityForResult(i, 100);
        } else {
            GMethodUtils.myToast(mContext, "卡识别错误");
        }
    }

    private TextWatcher nextTextWatcher = new TextWatcher() {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // These lengths are measured without trimming, unlike the values read later. For
            // example, any non-empty name, a 9-character card number and a 15-character ID enable
            // Next, while an 8-character card number keeps it disabled.
            if (editBankCardName.getText().toString().length() > 0 && inputCardNum.getText().toString().length() >= 9
                    && inputIdCard.getText().toString().length() >= 15) {
                btnNext.setEnabled(true);
            } else {
                btnNext.setEnabled(false);
            }
        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result from request 100 is relayed, with its data; a cancel leaves
        // this screen open so the user can correct the input.
        if (requestCode == 100 && resultCode == RESULT_OK) {
            setResult(resultCode, data);
            finish();
        }
    }
}
