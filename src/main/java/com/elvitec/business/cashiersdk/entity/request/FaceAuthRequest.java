/*
 * Request body with an image and its type plus user and merchant identifiers, serialized via
 * toBizParams.
 */
package com.elvitec.business.cashiersdk.entity.request;

import com.elvitec.business.cashiersdk.entity.BaseRequestBizParams;

public class FaceAuthRequest extends BaseRequestBizParams {
    public String image_info;
    public String image_type;
    public String user_id;
    public String merchant_number;
}
