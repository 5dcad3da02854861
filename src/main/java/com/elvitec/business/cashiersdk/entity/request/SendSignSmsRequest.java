/*
 * Request body for sending a signing SMS, with card, phone, user, order and certificate data.
 */
package com.elvitec.business.cashiersdk.entity.request;

import com.elvitec.business.cashiersdk.entity.BaseRequestBizParams;

public class SendSignSmsRequest extends BaseRequestBizParams {
    public String bank_account;
    public String merchant_number;
    public String mobile;
    public String user_id;
    public String user_name;
    public String order_number;
    public String cert_code;
    public String cert_type;
}
