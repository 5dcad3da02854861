/*
 * Request body carrying a card number with the merchant number, serialized via toBizParams.
 */
package com.elvitec.business.cashiersdk.entity.request;

import com.elvitec.business.cashiersdk.entity.BaseRequestBizParams;

public class BankRecognizeRequest extends BaseRequestBizParams {
    public String bank_account;
    public String merchant_number;
}
