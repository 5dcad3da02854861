/*
 * Starts a WeChat or Alipay mini-program payment. payWx builds a request holding one zero-amount
 * entry per coupon plus one payment entry, sends it with GcommonRequest.requestWxMiniPrePay, and
 * on a non-empty reply hands the JSON to payWxMini or payAliPay by the item's pay_channel. Order,
 * merchant, user and app identifiers are read from static ZConstants fields, so they must be set
 * before payWx runs.
 */
package com.elvitec.business.cashiersdk.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.selvara.gome.ghttp.network2.callback.GLoadingCallBack;
import com.selvara.gome.ghttp.util.GMethodUtils;
import com.selvara.gome.ghttp.util.JsonUtils;
import com.elvitec.business.cashiersdk.constants.ZConstants;
import com.elvitec.business.cashiersdk.entity.PayItem;
import com.elvitec.business.cashiersdk.entity.request.PayInfoRequest;
import com.elvitec.business.cashiersdk.entity.response.PayOrderInfo;
import com.elvitec.business.cashiersdk.gapi.GcommonRequest;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.ArrayList;
import java.util.List;

/**
 * 微信支付
 */
public class PayWxUtil {

    /**
     * Reads mini_order_id and mini_ori_id from the pre-pay JSON, falling back to a fixed program
     * id when the reply lacks one, then opens that WeChat mini program; it returns without any
     * message if WX_APP_ID is empty or WeChat is not installed.
     */
    private static void payWxMini(Context context, String prePayResult) {
        String mini_order_id = JsonUtils.getJsonVaule(prePayResult, "mini_order_id");
        String miniprogramIdOri = JsonUtils.getJsonVaule(prePayResult, "mini_ori_id");
        if (TextUtils.isEmpty(miniprogramIdOri)) {
            miniprogramIdOri = "YOUR_WX_MINI_PROGRAM_ORIGINAL_ID";
        }

        if (TextUtils.isEmpty(ZConstants.WX_APP_ID)) {
            return;
        }

        final String wxAppId = ZConstants.WX_APP_ID;

        IWXAPI iwxapi = WXAPIFactory.createWXAPI(context, wxAppId);
        iwxapi.registerApp(wxAppId);
        if (!iwxapi.isWXAppInstalled()) {
            return;
        }
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = miniprogramIdOri;

        // The page path carries the mini order id plus the current merchant and order numbers from
        // ZConstants as its query.
        req.path = "pages/wechat/paying?mini_order_id=" + mini_order_id + "&merchant_number=" + ZConstants.merchantNum + "&order_number=" + ZConstants.currentOrderNumber;
        //准备发布版
        req.miniprogramType = 0;
        iwxapi.sendReq(req);
    }

    public static void payWx(final Context context, final PayItem payItem, final List<PayItem> data, final PayOrderInfo payOrderInfo) {
        final PayInfoRequest payInfoRequest = combinedPayInfoRequest(payOrderInfo, data);
        PayInfoRequest.PayData payData = new PayInfoRequest.PayData();
        payData.pay_type = payItem.pay_type;
        // With no coupons the full total_amount is paid; with any coupon the order's
        // receipt_amount is used instead, and the same figure is written to the request's
        // receipt_amount.
        String payAmount = payOrderInfo.total_amount;
        if (GMethodUtils.isListNoEmpty(data)) {
            payAmount = payOrderInfo.receipt_amount;
        }
        payData.pay_amount = payAmount;
        payInfoRequest.receipt_amount = payAmount;
        payData.discount_amount = "0";
        payData.channel_code = payItem.channel_code;
        if (!TextUtils.isEmpty(payItem.bank_isp_appid)) {
            payData.bank_isp_appid = payItem.bank_isp_appid;
        }

        // Appended after the coupon entries, so the payment entry is always last in data; e.g. two
        // coupons give three entries.
        payInfoRequest.data.add(payData);
        GcommonRequest.requestWxMiniPrePay(context, payInfoRequest, new GLoadingCallBack<String>(context) {
            @Override
            public void onSuccess(String info, String result) {

                if (!TextUtils.isEmpty(result)) {
                    // Only channel "02" (WeChat mini program) and "01" (Alipay) are routed; any
                    // other channel, or an empty reply, ends without action.
                    if ("02".equals(payItem.pay_channel)) {
                        PayWxUtil.payWxMini(context, result);
                    } else if ("01".equals(payItem.pay_channel)) {
                        PayWxUtil.payAliPay(context, result);
                    }
                }
            }

            @Override
            public void onFailure(String info, String result, String message, Exception e) {
                if (!TextUtils.isEmpty(message)) {
                    GMethodUtils.myToast(context, message);
                }
            }
        });

    }

    /**
     * Fills order, merchant and user ids from ZConstants and total_amount from the order, then
     * adds one entry per coupon with pay_amount "0" and its discount details copied. When
     * isListNoEmpty rejects data, data stays an empty list ready for the payment entry.
     */
    public static PayInfoRequest combinedPayInfoRequest(PayOrderInfo payOrderInfo, List<PayItem> data) {
        PayInfoRequest payInfoRequest = new PayInfoRequest();
        payInfoRequest.order_number = ZConstants.currentOrderNumber;
        payInfoRequest.order_id = ZConstants.currentOrderId;
        payInfoRequest.merchant_number = ZConstants.merchantNum;
        payInfoRequest.total_amount = payOrderInfo.total_amount;
        payInfoRequest.user_id = ZConstants.currentUserId;
        payInfoRequest.data = new ArrayList<>();
        if (GMethodUtils.isListNoEmpty(data)) {
            for (PayItem payItem : data) {
                PayInfoRequest.PayData ticketPayData = new PayInfoRequest.PayData();
                ticketPayData.pay_amount = "0";
                ticketPayData.discount_amount = payItem.discount_amount;
                ticketPayData.discount_msg = payItem.discount_msg;
                ticketPayData.biz_id = payItem.biz_id;
                ticketPayData.pay_type = payItem.pay_type;
                ticketPayData.channel_code = payItem.channel_code;
                ticketPayData.is_platform = payItem.is_platform;
                ticketPayData.cny_atr = payItem.cny_atr;
                ticketPayData.biz_id_desc = payItem.biz_id_desc;
                ticketPayData.discount = payItem.discount;
                ticketPayData.cdt_amount = payItem.cdt_amount;
                ticketPayData.max_discount = payItem.max_discount;
                ticketPayData.for_sku = payItem.for_sku;
                payInfoRequest.data.add(ticketPayData);
            }
        }
        return payInfoRequest;
    }

    private static void payAliPay(Context context, String prePayResult) {
        String mini_order_id = JsonUtils.getJsonVaule(prePayResult, "mini_order_id");

        String miniprogramIdOri = JsonUtils.getJsonVaule(prePayResult, "mini_ori_id");
        if (TextUtils.isEmpty(miniprogramIdOri)) {
            miniprogramIdOri = "YOUR_ALIPAY_MINI_APP_ID";
        }

        try {

            StringBuilder uri = new StringBuilder();
            uri.append("alipays://platformapi/startapp?appId=" + miniprogramIdOri + "&page=pages/alipay/pay&query=");
            StringBuilder params = new StringBuilder();
            params.append("mini_order_id=" + mini_order_id + "&merchant_number=" + ZConstants.merchantNum + "&order_number=" + ZConstants.currentOrderNumber);
            // The whole parameter string goes after query= as one value, passed through
            // GMethodUtils.getEncode first.
            uri.append(GMethodUtils.getEncode(params.toString()));
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri.toString()));
            GMethodUtils.e(intent.getData().toString());
            if (intent.resolveActivity(context.getPackageManager()) != null) {//检测手机是否有支付宝app
                // payStatus is set just before the launch and only when an app to open the URI was
                // found.
                ZConstants.payStatus = "AliPayStatus";
                context.startActivity(intent);
            } else {
                GMethodUtils.myToast(context, "支付宝未安装");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
