/*
 * Builds the parts of a gateway call: the full address, and the form map holding the method name
 * and the serialized business parameters.
 */
package com.elvitec.business.cashiersdk.gapi;

import com.elvitec.business.cashiersdk.entity.BaseRequestBizParams;

import java.util.HashMap;
import java.util.Map;

public class GcommonParamsUtil {

    public static String getRequestUrl(String method) {
        // Values starting with "http" are treated as full addresses; anything else, such as
        // "gcashCoreApi", is appended to BASE_URL.
        if (method.startsWith("http")) {
            return method;
        }
        return GCommonApi.BASE_URL + method;
    }

    public static Map<String, String> getRequestMapWithUrl(String method,
                                                           BaseRequestBizParams baseRequestBizParams) {
        Map<String, String> sMap = new HashMap<>();
        // Any slashes left in a nested method become dots, so "b/c" turns into "b.c".
        String methodName = method.replace("/", ".");
        sMap.put("method", methodName);
        // With null params the map holds only the method, and no biz_params key is sent.
        if (baseRequestBizParams != null) {
            sMap.put("biz_params", baseRequestBizParams.toBizParams());
        }
        return sMap;
    }
}
