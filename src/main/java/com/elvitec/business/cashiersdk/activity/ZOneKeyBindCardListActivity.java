/*
 * Lists the banks available for one-key card binding. initView copies the merchant_num, user_id
 * and IS_ADD_BANK_ONLY extras into static ZConstants fields and makes an order number if none
 * exists. initData then loads the bank list with those values, or finishes at once when either is
 * empty. It relies on those fields and on the adapter that initView creates. The list always
 * starts with an "add bank" entry that opens a web bind page (request 100). A real bank opens a
 * card-type dialog whose choice sends a one-key sign request, and the returned form_data opens
 * ZWebSignActivity (request 101).
 */
package com.elvitec.business.cashiersdk.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selvara.gome.ghttp.network2.callback.GLoadingCallBack;
import com.selvara.gome.ghttp.util.GMethodUtils;
import com.selvara.gome.ghttp.util.JsonUtils;
import com.elvitec.business.cashiersdk.R;
import com.elvitec.business.cashiersdk.adapter.OnekeyListAdapter;
import com.elvitec.business.cashiersdk.constants.ZConstants;
import com.elvitec.business.cashiersdk.entity.SupportBank;
import com.elvitec.business.cashiersdk.entity.request.OneKeySignRequest;
import com.elvitec.business.cashiersdk.entity.request.SupportBankListRequestBean;
import com.elvitec.business.cashiersdk.entity.response.SupportBankListResponse;
import com.elvitec.business.cashiersdk.gapi.GCommonApi;
import com.elvitec.business.cashiersdk.gapi.GcommonRequest;
import com.elvitec.business.cashiersdk.util.ScreenUtil;
import com.elvitec.business.cashiersdk.util.WapJumpUtil;
import com.elvitec.business.cashiersdk.view.dialog.BankTypeSelctDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * The adapter's item taps arrive here through onItemClick.
 */
public class ZOneKeyBindCardListActivity extends GBaseCommonActivity implements OnekeyListAdapter.OnItemClickListener {
    public RecyclerView recyclerView;
    public OnekeyListAdapter adapter;
    /**
     * Handed to the adapter once; setList changes this same object in place and then notifies the
     * adapter.
     */
    public List<SupportBank> list = new ArrayList<>();

    /**
     * Overwritten in initView by the intent extras, which may be null; only non-empty values reach
     * ZConstants.
     */
    public String merchant_num = "";
    public String user_id = "";
    /**
     * Static, so the last tapped bank outlives this activity instance.
     */
    private static SupportBank mSelectBank;

    @Override
    public int getContentId() {
        return R.layout.z_activity_lay_list;
    }

    @Override
    public void initData() {
        // Both values are required for the bank-list request; without either the screen closes
        // after a toast.
        if (TextUtils.isEmpty(ZConstants.merchantNum) || TextUtils.isEmpty(ZConstants.currentUserId)) {
            GMethodUtils.myToast(mContext, "缺少唤起参数");
            finish();
        } else {
            SupportBankListRequestBean bankListRequestBean = new SupportBankListRequestBean();
            bankListRequestBean.merchant_number = ZConstants.merchantNum;
            bankListRequestBean.user_id = ZConstants.currentUserId;

            GcommonRequest.requestOneKeyBankList(mContext, bankListRequestBean, new GLoadingCallBack<SupportBankListResponse>(mContext) {
                @Override
                public void onSuccess(String apiName, SupportBankListResponse listResponse) {
                    // A null response leaves the list untouched, so not even the add-bank entry is
                    // shown.
                    if (listResponse != null) {
                        setList(listResponse);
                    }
                }

                @Override
                public void onFailure(String apiName, String retCode, String retMsg, Exception e) {
                    String errorMsg = "请求失败";
                    if (!TextUtils.isEmpty(retMsg)) {
                        errorMsg = retMsg;
                    }
                    GMethodUtils.myToast(mContext, errorMsg);

                }
            });
        }
    }

    @Override
    public void initView() {
        titleBar.setTitle("添加银行卡");
        titleBar.setRootBackgroundRes(R.color.z_color_fefefe);
        recyclerView = findViewById(R.id.rec_ticket);
        // The cast needs the RecyclerView's parent in the layout to be a RelativeLayout; otherwise
        // it throws ClassCastException.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) recyclerView.getLayoutParams();
        layoutParams.leftMargin = ScreenUtil.dip2px(mContext, 12);
        layoutParams.rightMargin = ScreenUtil.dip2px(mContext, 12);
        layoutParams.topMargin = ScreenUtil.dip2px(mContext, 10);
        recyclerView.setLayoutParams(layoutParams);
        // A 5 dp top padding inside the rounded white background, on top of the 10 dp top margin.
        recyclerView.setPadding(0, ScreenUtil.dip2px(mContext, 5), 0, 0);

        recyclerView.setBackgroundResource(R.drawable.bg_white_corn_10);

        adapter = new OnekeyListAdapter(list);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(this);

        if (getIntent() != null) {
            merchant_num = getIntent().getStringExtra("merchant_num");
            user_id = getIntent().getStringExtra("user_id");
            String add_bank = getIntent().getStringExtra("IS_ADD_BANK_ONLY");
            // Only a non-empty extra overwrites the static flag; a missing one keeps whatever
            // value it already had.
            if (!TextUtils.isEmpty(add_bank)) {
                ZConstants.IS_ADD_BANK_ONLY = getIntent().getStringExtra("IS_ADD_BANK_ONLY");
            }
            if (!TextUtils.isEmpty(merchant_num))
                ZConstants.merchantNum = merchant_num;
            if (!TextUtils.isEmpty(user_id))
                ZConstants.currentUserId = user_id;
            // Made only when empty, so later bindings reuse the same order number while the static
            // field holds a value.
            if (TextUtils.isEmpty(ZConstants.currentOrderNumber)) {
                ZConstants.currentOrderNumber = GMethodUtils.getReqNo();
            }

        }
    }

    private void setList(SupportBankListResponse listResponse) {
        list.clear();
        // Synthetic entry at position 0; onItemClick routes on isAddBankEnter, not on position.
        SupportBank addBank = new SupportBank();
        addBank.isAddBankEnter = true;
        addBank.bank_name = "免输卡号，快速绑定";
        list.add(addBank);

        // A response with three banks gives four rows; null or empty data gives only the add-bank
        // row.
        if (listResponse != null && GMethodUtils.isListNoEmpty(listResponse.data)) {
            list.addAll(listResponse.data);
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onItemClick(View view, int position, SupportBank bank) {
        if (bank.isAddBankEnter) {

            String h5Domain = GCommonApi.H5_BASE_URL;
            String url = h5Domain + GCommonApi.URL_BIND_CARD + "merchant_number=" + ZConstants.merchantNum
                    + "&user_id=" + ZConstants.currentUserId + "&isRealName=1";
            Intent bindIntent = WapJumpUtil.getWebIntent(mContext, url, "");
            // Code 100 is one of the two codes onActivityResult accepts.
            startActivityForResult(bindIntent, 100);
        } else {
            // The tapped bank is kept in the static field, then handed to the dialog.
            mSelectBank = bank;
            showSelectDialog(mSelectBank);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK from the web bind page (100) or the web sign page (101) closes this list,
        // with the child's data passed up unchanged. A cancel keeps the list open for another
        // choice.
        if ((requestCode == 100 || requestCode == 101) && resultCode == RESULT_OK) {
            setResult(resultCode, data);
            finish();
        }
    }

    private void showSelectDialog(SupportBank bank) {
        final BankTypeSelctDialog dialog = new BankTypeSelctDialog();
        dialog.setBankParams(bank);
        dialog.setOnConfirmListener(new BankTypeSelctDialog.IOnConfirmListener() {
            @Override
            public void onSelectBankType(SupportBank bank, String cardType) {
                requestOneKeyBindCard(bank, cardType);
            }
        });
        dialog.show(getSupportFragmentManager(), "bankTypeSelect");
    }

    private void requestOneKeyBindCard(SupportBank selectBank, String card_type) {
        // Bank id, order number, user, name and merchant all come from the selected bank and
        // static ZConstants fields; cert_type and both URLs are fixed.
        OneKeySignRequest request = new OneKeySignRequest();
        request.card_type = card_type;
        request.cert_type = "01";
        request.bank_id = selectBank.bank_id;
        request.order_number = ZConstants.currentOrderNumber;
        request.user_id = ZConstants.currentUserId;
        request.user_name = ZConstants.currentUserName;
        request.merchant_number = ZConstants.merchantNum;
        request.notify_url = "zszsdk://url?";
        request.return_url = "https://zszzszurl/bindresult";
        GcommonRequest.requestOnekeyBindcard(mContext, request, new GLoadingCallBack<String>(mContext) {
            @Override
            public void onSuccess(String apiName, String response) {
                if (response != null) {
                    // form_data is read from the raw JSON response; if it is missing or empty,
                    // nothing happens and no message is shown.
                    String formData = JsonUtils.getJsonVaule(response, "form_data");
                    if (!TextUtils.isEmpty(formData))
                        jumpToWebSign(formData);
                }
            }

            @Override
            public void onFailure(String apiName, String retCode, String retMsg, Exception e) {
                // A failure with an empty retMsg gives no feedback.
                if (!TextUtils.isEmpty(retMsg)) {
                    GMethodUtils.myToast(mContext, retMsg);
                }
            }
        });
    }

    private void jumpToWebSign(String formData) {

        Intent intent = new Intent(mContext, ZWebSignActivity.class);
        intent.putExtra("form_data", formData);
        intent.putExtra("title", "一键绑卡");
        // Code 101 lets onActivityResult pass a successful sign result up to the caller.
        startActivityForResult(intent, 101);
    }
}
