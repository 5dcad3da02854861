/*
 * Shows a vertical list of supported banks. initView binds an adapter to the shared list. initData
 * then requests the banks for the account type given in the fragment arguments, along with the
 * current user and merchant from ZConstants. A successful reply replaces the list contents and
 * refreshes the adapter, and a failure shows a toast.
 */
package com.elvitec.business.cashiersdk.fragment;

import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selvara.gome.ghttp.network2.callback.GLoadingCallBack;
import com.selvara.gome.ghttp.util.GMethodUtils;
import com.elvitec.business.cashiersdk.R;
import com.elvitec.business.cashiersdk.adapter.SupportBankAdapter;
import com.elvitec.business.cashiersdk.constants.ZConstants;
import com.elvitec.business.cashiersdk.entity.SupportBank;
import com.elvitec.business.cashiersdk.entity.request.SupportBankListRequestBean;
import com.elvitec.business.cashiersdk.entity.response.SupportBankListResponse;
import com.elvitec.business.cashiersdk.gapi.GcommonRequest;

import java.util.ArrayList;
import java.util.List;

/**
 * 支持银行列表选择页
 */
@Deprecated
public class BankListFragment extends ZBaseLazyFragment {
    public RecyclerView recyclerView;
    /**
     * The adapter holds this same list instance, so setList clears and refills it in place instead
     * of reassigning it.
     */
    public List<SupportBank> list = new ArrayList<>();
    private SupportBankAdapter bankAdapter;

    @Override public int getResource() {
        return R.layout.z_fragment_lay_bank_list;
    }

    /**
     * Looks the RecyclerView up in mRoot, not in the root parameter.
     */
    @Override public void initView(View root) {
        recyclerView = (RecyclerView) mRoot.findViewById(R.id.rec_bank_list);

        bankAdapter = new SupportBankAdapter(list);
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(bankAdapter);
    }

    @Override public void initData() {
        super.initData();
        String defaultBankType = "01";
        // getArguments must be non-null here; when the bankType key is missing, "01" is used.
        String bankType = getArguments().getString("bankType", defaultBankType);
        SupportBankListRequestBean requestBean = new SupportBankListRequestBean();
        requestBean.account_type_code = bankType;
        requestBean.user_id = ZConstants.currentUserId;
        requestBean.merchant_number = ZConstants.merchantNum;
        GcommonRequest.requestBankList(mContext, requestBean, new GLoadingCallBack<SupportBankListResponse>(mContext) {
            @Override public void onFailure(String tag, String code, String msg, Exception e) {
                // A null or empty server message is replaced with a generic failure text before
                // the toast.
                if (TextUtils.isEmpty(msg)) {
                    msg = "请求失败";
                }
                GMethodUtils.myToast(BankListFragment.this.mContext, msg);
            }

            @Override public void onSuccess(String tag, SupportBankListResponse response) {
                // A null response leaves the current list untouched.
                if (response != null) {
                    setList(response);
                }
            }
        });
    }

    /**
     * Expects a non-null response. Null data empties the list rather than keeping the old entries.
     */
    private void setList(SupportBankListResponse response) {
        if (list != null) {
            list.clear();
        }
        if (response.data != null) {
            list.addAll(response.data);
        }
        bankAdapter.notifyDataSetChanged();
    }
}
