/*
 * Request body naming only merchant and user, serialized via toBizParams.
 */
package com.elvitec.business.cashiersdk.entity.request;

import com.elvitec.business.cashiersdk.entity.BaseRequestBizParams;

public class CuponBean extends BaseRequestBizParams {
    public String merchant_number;
    public String user_id;
}
