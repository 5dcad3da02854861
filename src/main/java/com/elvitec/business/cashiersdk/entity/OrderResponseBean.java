/*
 * Merchant, user and order identifiers; because it extends the request base, toBizParams can
 * serialize it too.
 */
package com.elvitec.business.cashiersdk.entity;

public class OrderResponseBean extends BaseRequestBizParams {
    public String merchant_number;
    public String user_id;
    public String user_name;
    public String order_number;
    public String order_id;
}
