/*
 * Entry point of the cashier. It reads a data_json extra and copies its merchant, user and order
 * fields into the static ZConstants that later screens read. The scene extra then decides whether
 * OnlinePayFragment is shown. Scene 14 only needs the required fields; scene 01 also needs a
 * signature check, done remotely when the JSON has an appid and locally otherwise. Scene 02 stays
 * open without a fragment, and any other scene finishes. Payment outcomes come back through
 * onPayResult, which opens ZPayResultActivity and passes its result to the caller.
 */
package com.elvitec.business.cashiersdk.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.selvara.gome.ghttp.network2.callback.GLoadingCallBack;
import com.selvara.gome.ghttp.signutil.MacHash256Util;
import com.selvara.gome.ghttp.util.GMethodUtils;
import com.selvara.gome.ghttp.util.JsonUtils;
import com.elvitec.business.cashiersdk.R;
import com.elvitec.business.cashiersdk.constants.ZConstants;
import com.elvitec.business.cashiersdk.fragment.OnlinePayFragment;
import com.elvitec.business.cashiersdk.gapi.GcommonRequest;

import java.util.Map;

/**
 * @desc: 收银台入口页面
 */
public class ZCashierActivity extends GBaseCommonActivity {

    public String data_json;
    public String scene;

    @Override
    public int getContentId() {
        return R.layout.z_activity_zcashier_stand;
    }

    @Override
    public void initView() {

    }

    @Override
    public void initData() {
        if (getIntent() != null) {
            Bundle bundle = getIntent().getExtras();
            if (bundle != null) {
                data_json = bundle.getString("data_json");
            }
        }
        // Without data_json the activity closes at once and leaves the ZConstants values
        // untouched.
        if (data_json != null) {
            ZConstants.merchantNum = JsonUtils.getJsonVaule(data_json, "merchant_number");
            ZConstants.currentUserId = JsonUtils.getJsonVaule(data_json, "user_id");
            ZConstants.currentUserName = JsonUtils.getJsonVaule(data_json, "user_name");
            ZConstants.currentOrderNumber = JsonUtils.getJsonVaule(data_json, "order_number");
            ZConstants.currentOrderId = JsonUtils.getJsonVaule(data_json, "order_id");
            // WX_APP_ID comes from its own wx_appId extra, not from data_json.
            ZConstants.WX_APP_ID = getIntent().getStringExtra("wx_appId");
        } else {
            finish();
            return;
        }
        scene = getIntent().getStringExtra("scene");
        if ("14".equals(scene)) {
            // 检验参数
            if (checkParams()) {
                GMethodUtils.myToast(mContext, "缺少呼起参数");
                finish();
                return;
            }
            changeOnlinepayFragment();
        } else if ("01".equals(scene)) {
            // 验证签名
            if (checkParams()) {
                GMethodUtils.myToast(mContext, "缺少呼起参数");
                finish();
                return;
            }
            // A non-empty appid selects server-side verification of the whole JSON as a map. The
            // fragment is shown only from the success callback, so nothing appears until the
            // response arrives.
            if (!TextUtils.isEmpty(JsonUtils.getJsonVaule(data_json, "appid"))) {
                Map<String, String> map = JsonUtils.jsonToMap(data_json);
                GcommonRequest.requestVerifySign(mContext, map, new GLoadingCallBack<String>(mContext) {
                    @Override
                    public void onSuccess(String responseCode, String returnData) {
                        changeOnlinepayFragment();
                    }

                    @Override
                    public void onFailure(String responseCode, String returnData, String returnMsg, Exception e) {
                        GMethodUtils.myToast(ZCashierActivity.this.mContext, "验签不过");
                        ZCashierActivity.this.finish();
                    }
                });
            } else if (MacHash256Util.verifySign(data_json, false)) {
                changeOnlinepayFragment();
            } else {
                GMethodUtils.myToast(mContext, "验签不过");
                finish();
            }

        } else if (!"02".equals(scene)) {
            finish();
        }
    }

    /**
     * 检测参数
     *
     * @return
     */
    private boolean checkParams() {
        // Returns true when something is missing: an empty order_id alone is enough to reject the
        // launch. The user id is not checked here.
        return TextUtils.isEmpty(ZConstants.merchantNum) ||
                TextUtils.isEmpty(ZConstants.currentOrderId) ||
                TextUtils.isEmpty(ZConstants.currentOrderNumber);
    }

    /**
     * 切换收银台
     */
    private void changeOnlinepayFragment() {
        OnlinePayFragment fg = new OnlinePayFragment();
        Bundle bundle = new Bundle();
        bundle.putString("data_json", data_json);
        fg.setArguments(bundle);
        changeFragment(fg, "onlinepay");
    }

    /**
     * 切换fragment
     *
     * @param fg
     * @param tag
     */
    private void changeFragment(Fragment fg, String tag) {
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction t = manager.beginTransaction();
        // replace removes any fragment already in the container, so a second call does not stack
        // payment screens.
        t.replace(R.id.fl_container, fg, tag);
        t.commit();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result from the result screen other than a cancel, including custom codes, is passed
        // on with its data and closes the cashier.
        if (requestCode == 100 && resultCode != RESULT_CANCELED) {
            setResult(resultCode, data);
            finish();
        }
    }

    /**
     * 支付结果
     *
     * @param data
     * @param resultCode
     */
    public void onPayResult(Intent data, int resultCode) {
        // A cancelled payment leaves the cashier open. Otherwise the incoming extras, or an empty
        // bundle when there are none, are forwarded with the code added under resultCode.
        if (resultCode != RESULT_CANCELED) {
            Intent result = new Intent(mContext, ZPayResultActivity.class);
            Bundle bundle = data != null && data.getExtras() != null ?
                    data.getExtras() : new Bundle();
            bundle.putInt("resultCode", resultCode);
            result.putExtras(bundle);
            startActivityForResult(result, 100);
        }

    }

}
