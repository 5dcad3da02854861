/*
 * Serializable order details for the cashier: merchant, user and amounts as strings, login and
 * password-setup URLs, and a coupon list. It also holds the channel tree, where PayChannelBean
 * holds PayTypeBean, which holds PayItem. expire_date is the only int field.
 */
package com.elvitec.business.cashiersdk.entity.response;

import com.elvitec.business.cashiersdk.entity.PayChannelBean;
import com.elvitec.business.cashiersdk.entity.PayItem;

import java.io.Serializable;
import java.util.List;

public class PayOrderInfo implements Serializable {
    public String merchant_number;
    public String merchant_name;
    public String user_id;
    public String order_id;
    public String status;
    public String total_amount;
    public String receipt_amount;
    public String discount_amount;
    public String is_excess;
    public String excess_tip;
    public String is_need_login;
    public String is_real;
    public String login_url;
    public String pwd_conf_url;
    public int expire_date;
    public List<PayChannelBean> data;
    public List<PayItem> coupon_discount_list;
    public List<Object> comments;
}
