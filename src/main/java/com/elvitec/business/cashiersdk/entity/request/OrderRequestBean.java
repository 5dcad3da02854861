/*
 * Request body identifying merchant, user and order. total_amount is a String, so its format is
 * whatever the caller writes.
 */
package com.elvitec.business.cashiersdk.entity.request;

import com.elvitec.business.cashiersdk.entity.BaseRequestBizParams;

public class OrderRequestBean extends BaseRequestBizParams {
    public String merchant_number;
    public String user_id;
    public String user_name;
    public String order_number;
    public String total_amount;
}
