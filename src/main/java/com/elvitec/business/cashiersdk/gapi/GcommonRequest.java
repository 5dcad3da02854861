/*
 * Offers one static entry point per cashier gateway operation, each pairing a request bean with a
 * path from GCommonApi. All of them except requestVerifySign go through requestCommon. It turns
 * the path into an address and a method name, builds the parameter map with GcommonParamsUtil, and
 * hands both to GApiRequest.requestCommonSignNew together with the caller's callback. Results come
 * back only through that callback.
 */
package com.elvitec.business.cashiersdk.gapi;

import android.content.Context;

import com.selvara.gome.ghttp.network2.api.GApiRequest;
import com.selvara.gome.ghttp.network2.callback.GBaseCallBack;
import com.elvitec.business.cashiersdk.entity.BaseRequestBizParams;
import com.elvitec.business.cashiersdk.entity.OrderResponseBean;
import com.elvitec.business.cashiersdk.entity.request.BankRecognizeRequest;
import com.elvitec.business.cashiersdk.entity.request.CuponBean;
import com.elvitec.business.cashiersdk.entity.request.FaceAuthRequest;
import com.elvitec.business.cashiersdk.entity.request.OneKeySignRequest;
import com.elvitec.business.cashiersdk.entity.request.OrderRequestBean;
import com.elvitec.business.cashiersdk.entity.request.PayInfoRequest;
import com.elvitec.business.cashiersdk.entity.request.SelectTicketRequest;
import com.elvitec.business.cashiersdk.entity.request.SendSignSmsRequest;
import com.elvitec.business.cashiersdk.entity.request.SupportBankListRequestBean;
import com.elvitec.business.cashiersdk.entity.request.TradeStatusQueryRequest;
import com.elvitec.business.cashiersdk.entity.request.VerifySignSmsRequest;

import java.util.Map;

public class GcommonRequest {

    /**
     * 通用请求处理
     */
    private static void requestCommon(Context context, String method, BaseRequestBizParams baseRequestBizParams, GBaseCallBack
            callBack) {
        String requestUrl;
        // The text before the first slash picks the address and the rest becomes the method: for
        // "gcashCoreApi/gcash.trade.pay", s is ["gcashCoreApi", "gcash.trade.pay"], the address is
        // BASE_URL + "gcashCoreApi" and the method is "gcash.trade.pay".
        if (method.contains("/")) {
            String[] s = method.split("/");
            requestUrl = GcommonParamsUtil.getRequestUrl(s[0]);
            StringBuilder methodName = new StringBuilder();
            // Joins the remaining segments with slashes, and the substring drops the trailing
            // slash the loop adds: "a/b/c" gives "b/c/" and then "b/c".
            for (int i = 1; i < s.length; i++) {
                methodName.append(s[i]).append("/");
            }
            method = methodName.toString().substring(0, methodName.toString().length() - 1);
        } else {
            // A path without a slash serves as both the address part and the method name.
            requestUrl = GcommonParamsUtil.getRequestUrl(method);
        }

        Map<String, String> commonMap = GcommonParamsUtil.getRequestMapWithUrl(method, baseRequestBizParams);
        GApiRequest.requestCommonSignNew(context, requestUrl, commonMap, callBack);
    }

    public static void requestOnekeyBindcard(Context context, OneKeySignRequest
            oneKeySignRequest, GBaseCallBack
                                                     callBack) {
        requestCommon(context, GCommonApi.API_OKEY_BANK_BIND, oneKeySignRequest, callBack);
    }

    public static void requestOneKeyBankList(Context context, SupportBankListRequestBean
            supportBankListRequestBean, GBaseCallBack
                                                     callBack) {
        requestCommon(context, GCommonApi.API_OKEY_BANK_LIST, supportBankListRequestBean, callBack);
    }

    public static void requestPayList(Context context, OrderResponseBean orderResponseBean, GBaseCallBack
            callBack) {
        // The order response bean itself is sent as the business parameters of the pay list query.
        requestCommon(context, GCommonApi.API_PAY_LIST, orderResponseBean, callBack);
    }

    public static void requestTradeQuery(Context context, TradeStatusQueryRequest payRequestBean, GBaseCallBack
            callBack) {
        requestCommon(context, GCommonApi.API_TRADE_STATUS_QUERY, payRequestBean, callBack);
    }

    public static void requestSelectTicket(Context context, SelectTicketRequest selectTicketRequest, GBaseCallBack
            callBack) {
        requestCommon(context, GCommonApi.API_TICKET_MONEY_DEAL, selectTicketRequest, callBack);
    }

    public static void requestFaceAuth(Context context, FaceAuthRequest faceAuthRequest, GBaseCallBack
            callBack) {
        requestCommon(context, GCommonApi.API_FACE_AUTH, faceAuthRequest, callBack);
    }

    public static void requestPay(Context context, PayInfoRequest payInfoRequest, GBaseCallBack
            callBack) {
        requestCommon(context, GCommonApi.API_PAY, payInfoRequest, callBack);
    }

    public static void requestVerifySign(Context context, Map<String, String> params, GBaseCallBack
            callBack) {
        // Skips requestCommon: the caller's map is passed unchanged to
        // GApiRequest.requestVerifySign with BASE_URL + "checkSign" as the address.
        String url = GCommonApi.BASE_URL + "checkSign";
        GApiRequest.requestVerifySign(context, url, params, callBack);
    }

    public static void requestBankCardVerifySms(Context context, VerifySignSmsRequest verifySignSmsRequest, GBaseCallBack
            callBack) {
        requestCommon(context, GCommonApi.API_VERIFY_SMS_CODE, verifySignSmsRequest, callBack);
    }

    public static void requestBankCardSendSms(Context context, SendSignSmsRequest sendSignSmsRequest, GBaseCallBack
            callBack) {
        requestCommon(context, GCommonApi.API_SIGN_SEND_SMS_CODE, sendSignSmsRequest, callBack);
    }

    public static void requestBankList(Context context, SupportBankListRequestBean supportBankListRequestBean, GBaseCallBack
            callBack) {
        requestCommon(context, GCommonApi.API_BANK_LIST, supportBankListRequestBean, callBack);
    }

    public static void requestBankCardRecognize(Context context, BankRecognizeRequest bankRecognizeRequest, GBaseCallBack
            callBack) {
        requestCommon(context, GCommonApi.API_CARD_RECOGNIZE, bankRecognizeRequest, callBack);
    }

    public static void requestPreOrder(Context context, OrderRequestBean orderRequest, GBaseCallBack
            callBack) {
        requestCommon(context, GCommonApi.API_PREPARE_ORDER, orderRequest, callBack);
    }

    public static void requestWxMiniPrePay(Context context, PayInfoRequest orderRequest, GBaseCallBack
            callBack) {
        requestCommon(context, GCommonApi.API_PREORDER_WX_MINI, orderRequest, callBack);
    }

    public static void requestgetCouAuth(Context context, CuponBean cuponBean, GBaseCallBack
            callBack) {
        // Goes to the gzszCommonApi prefix instead of the core one, so its address is BASE_URL +
        // "gzszCommonApi".
        requestCommon(context, GCommonApi.API_GET_AUTH_INFO, cuponBean, callBack);
    }


}
