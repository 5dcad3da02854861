/*
 * Request body querying one trade by merchant, order number and trans_type.
 */
package com.elvitec.business.cashiersdk.entity.request;

import com.elvitec.business.cashiersdk.entity.BaseRequestBizParams;

public class TradeStatusQueryRequest extends BaseRequestBizParams {
    public String merchant_number;
    public String order_number;
    public String trans_type;
}
