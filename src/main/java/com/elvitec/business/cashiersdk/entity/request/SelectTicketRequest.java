/*
 * Request body with the order's amounts, the excess fields and the chosen coupon_discount_list.
 * Several field names match PayOrderInfo fields, and all scalars are strings.
 */
package com.elvitec.business.cashiersdk.entity.request;

import com.elvitec.business.cashiersdk.entity.BaseRequestBizParams;
import com.elvitec.business.cashiersdk.entity.PayItem;

import java.util.List;

public class SelectTicketRequest extends BaseRequestBizParams {
    public String user_id;
    public String merchant_number;
    public String order_id;
    public String total_amount;
    public String receipt_amount;
    public String discount_amount;
    public String is_excess;
    public String excess_tip;
    public String exist_good;
    public List<PayItem> coupon_discount_list;
}
