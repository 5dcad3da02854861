/*
 * Request body for submitting a payment: order and merchant identity, total and receipt amounts,
 * and a PayData list with one entry per payment part.
 */
package com.elvitec.business.cashiersdk.entity.request;

import com.elvitec.business.cashiersdk.entity.BaseRequestBizParams;

import java.io.Serializable;
import java.util.List;

public class PayInfoRequest extends BaseRequestBizParams {
    public String order_number;
    public String order_id;
    public String merchant_number;
    public String user_id;
    public String total_amount;
    public String receipt_amount;
    public List<PayData> data;

    /**
     * Must be Serializable itself, since the serializable request holds a list of these. Most
     * field names match OnlinePayItem and PayTypeBean fields, and password, priv_key and
     * encrypt_type travel with each part.
     */
    public static class PayData implements Serializable {
        public String pay_type;
        public String pay_amount;
        public String discount_amount;
        public String discount_msg;
        public String channel_code;
        public String bank_isp_appid;
        public String biz_id;
        public String biz_id_desc;
        public String bank_id;
        public String sign_id;
        public String card_type;
        public String is_platform;
        public String cny_atr;
        public String discount;
        public String cdt_amount;
        public String max_discount;
        public String for_sku;
        public String password;
        public String priv_key;
        public String encrypt_type;
    }
}
