/*
 * Has the same fields as SendSignSmsRequest plus card_type and sms_verification_code, the code the
 * user entered; it is serialized via toBizParams.
 */
package com.elvitec.business.cashiersdk.entity.request;

import com.elvitec.business.cashiersdk.entity.BaseRequestBizParams;

public class VerifySignSmsRequest extends BaseRequestBizParams {
    public String mobile;
    public String bank_account;
    public String card_type;
    public String cert_code;
    public String cert_type;
    public String merchant_number;
    public String order_number;
    public String user_id;
    public String user_name;
    public String sms_verification_code;
}
