/*
 * Password step for an online payment. setData supplies the PayInfoRequest, and initData shows its
 * receipt amount. onFinish writes the encrypted password into the request and submits it through
 * GcommonRequest.requestPay. The result goes to the ITransferPayResponse the caller set.
 */
package com.elvitec.business.cashiersdk.fragment;

import android.text.TextUtils;

import com.selvara.gome.ghttp.network2.callback.GLoadingCallBack;
import com.selvara.gome.ghttp.util.GMethodUtils;
import com.elvitec.business.cashiersdk.entity.request.PayInfoRequest;
import com.elvitec.business.cashiersdk.entity.response.OnPayResponse;
import com.elvitec.business.cashiersdk.gapi.GcommonRequest;

import java.util.List;

/**
 * 在线支付输入密码
 */
public class CheckOnlinePayFragment extends BasePassInputFragment {
    public interface ITransferPayResponse {
        void onPayResponse(String tag, OnPayResponse response, String code, String msg);
    }

    public PayInfoRequest payItem;
    public ITransferPayResponse iTransferPayResponse;

    @Override public void initData() {
        // The amount is shown only when setData ran before initData and receipt_amount is
        // non-empty.
        super.initData();
        if (payItem != null && !TextUtils.isEmpty(payItem.receipt_amount)) {
            tvPayMoney.setText(payItem.receipt_amount);
        }
    }

    @Override public void onFinish(String password, String randomNum) {
        super.onFinish(password, randomNum);
        // Returns without sending when the password, payItem or its data list is missing; super
        // has already hidden the keyboard.
        if (password == null) {
            return;
        }
        if (payItem == null) {
            return;
        }
        List<PayInfoRequest.PayData> dataList = payItem.data;
        if (dataList == null || GMethodUtils.isListEmpty(dataList)) {
            return;
        }
        // Only the first entry with pay_type "03" or "04" gets the password, the timestamp as
        // priv_key and encrypt_type "03". If no entry matches, the request is still sent
        // unchanged.
        for (int i = 0; i < payItem.data.size(); i++) {
            PayInfoRequest.PayData payData = payItem.data.get(i);
            if ("03".equals(payData.pay_type) || "04".equals(payData.pay_type)) {
                payData.password = password;
                payData.priv_key = randomNum;
                payData.encrypt_type = "03";

                break;
            }
        }
        // On failure the callback passes a null response with the code and message. On success it
        // passes the response, a null code and "成功".
        GcommonRequest.requestPay(mContext, payItem, new GLoadingCallBack<OnPayResponse>(getActivity(), true) {
            @Override public void onFailure(String tag, String code, String msg, Exception e) {
                if (iTransferPayResponse != null) {
                    iTransferPayResponse.onPayResponse(tag, null, code, msg);
                }
            }

            @Override public void onSuccess(String tag, OnPayResponse response) {
                if (iTransferPayResponse != null) {
                    iTransferPayResponse.onPayResponse(tag, response, null, "成功");
                }
            }
        });
    }

    public void setData(PayInfoRequest payRequestBean) {
        this.payItem = payRequestBean;
    }

    public void setiTransferPayResponse(ITransferPayResponse iTransferPayResponse) {
        this.iTransferPayResponse = iTransferPayResponse;
    }
}
