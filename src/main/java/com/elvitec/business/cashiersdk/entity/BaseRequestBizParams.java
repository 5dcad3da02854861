/*
 * Request beans extend this so that toBizParams serializes the whole subclass object through
 * JsonUtils.jsonString.
 */
package com.elvitec.business.cashiersdk.entity;

import com.selvara.gome.ghttp.util.JsonUtils;

import java.io.Serializable;

/**
 * 业务请求参数基类：整个对象序列化为 biz_params
 */
public class BaseRequestBizParams implements Serializable {

    public String toBizParams() {
        return JsonUtils.jsonString(this);
    }
}
