/*
 * Mutable form fields for ApiClient; entries with null values are left out when encoded.
 */
package com.selvara.gome.ghttp.network2.api;

import java.util.HashMap;
import java.util.Map;

/**
 * 请求参数
 */
public class RequestParams {
    public Map<String, String> params = new HashMap<>();
}
