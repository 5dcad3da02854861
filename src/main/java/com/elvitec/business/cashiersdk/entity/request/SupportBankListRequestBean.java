/*
 * Request body asking for supported banks of one account type code for a user and merchant.
 */
package com.elvitec.business.cashiersdk.entity.request;

import com.elvitec.business.cashiersdk.entity.BaseRequestBizParams;

public class SupportBankListRequestBean extends BaseRequestBizParams {
    public String account_type_code;
    public String user_id;
    public String merchant_number;
}
