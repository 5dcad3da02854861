/*
 * Request body for one-key signing. It carries card and certificate types, the bank, order and
 * user identity, the merchant, and the notify and return URLs, all as strings serialized by
 * toBizParams.
 */
package com.elvitec.business.cashiersdk.entity.request;

import com.elvitec.business.cashiersdk.entity.BaseRequestBizParams;

public class OneKeySignRequest extends BaseRequestBizParams {
    public String card_type;
    public String cert_type;
    public String bank_id;
    public String order_number;
    public String user_id;
    public String user_name;
    public String merchant_number;
    public String notify_url;
    public String return_url;
}
