/*
 * Holds gateway and H5 base addresses for several environments, along with the relative API paths
 * used by the cashier requests. Each path is a prefix, a slash and a dotted method name, which
 * GcommonRequest splits into the address and the method parameter. Of the base addresses, only
 * BASE_URL is read by the request code shown here.
 */
package com.elvitec.business.cashiersdk.gapi;

public class GCommonApi {

    public static int ENV_TYPE;
    public final static String url_test = "http://10.156.215.41:9000/";
    public final static String web_pre_release = "http://uat-h5.cashier-uat.example/h5_www_c/index.html#/";//外网通道预发布
    public final static String url_pre_release = "https://uat-gateway.cashier-uat.example/";//外网通道预发布
    public final static String H5_URL_RELEASE = "https://h5.cashier.example/h5_www_c/index.html#/";//H5外网正式H5
    /**
     * Not final: getRequestUrl and requestVerifySign read it on every call, so assigning it
     * switches the gateway for all later requests.
     */
    public static String BASE_URL = "https://gateway.cashier.example/";//网关地址
    public static String H5_BASE_URL = "https://h5.cashier.example/h5_www_c/index.html#/";//H5基础地址
    public final static String tencent_h5_release = "https://res.cashier.example/h5_www_c/index.html#/";//腾讯外网正式H5
    public final static String url_release = "https://gateway.cashier.example/";//外网通道
    public final static String tencent_url_release = "https://test-gateway.cashier.example/";//外网通道腾讯云
    public final static String H5_URL_TEST = "http://test-echannel-notify.paytest.example:18080/h5/index.html#/";
    public static String URL_BIND_CARD = "pages/bindingCard/addCardInfo?";

    /**
     * This path becomes the address BASE_URL + "gcashCoreApi" with the method value
     * "gcash.trade.precreate".
     */
    public final static String API_PREPARE_ORDER = "gcashCoreApi/gcash.trade.precreate"; //支付下单

    public final static String API_VERIFY_SMS_CODE = "gcashCoreApi/gcash.account.open.sign"; //验证签约
    public final static String API_SIGN_SEND_SMS_CODE = "gcashCoreApi/gcash.account.open.sms"; //获取验证吗
    public final static String API_BANK_LIST = "gcashCoreApi/gcash.account.banklist"; //银行列表查询
    public final static String API_CARD_RECOGNIZE = "gcashCoreApi/gcash.account.bank.cardbin"; //卡识别
    public final static String API_PAY = "gcashCoreApi/gcash.trade.pay"; //支付
    public final static String API_PREORDER_WX_MINI = "gcashCoreApi/gcash.trade.mini.prepay";//微信小程序预下单
    public final static String API_FACE_AUTH = "gcashCoreApi/gcash.face.auth";//人脸识别参数获取
    public final static String API_TICKET_MONEY_DEAL = "gcashCoreApi/gcash.coupon.discount";//优惠券处理
    public final static String API_TRADE_STATUS_QUERY = "gcashCoreApi/gcash.trade.query";//交易结果查询
    public final static String API_PAY_LIST = "gcashCoreApi/gcash.pay.list";//支付列表,重拉网关银行列表 & 卡列表
    /**
     * Uses a different prefix, so the request goes to BASE_URL + "gzszCommonApi" instead of the
     * core prefix.
     */
    public final static String API_GET_AUTH_INFO = "gzszCommonApi/share.getShare";
    public final static String API_OKEY_BANK_LIST = "gcashCoreApi/gcash.account.quick.banklist";//OK银行支持列表
    public final static String API_OKEY_BANK_BIND = "gcashCoreApi/gcash.account.quick.bindcard";//OK银行签约绑卡


}
