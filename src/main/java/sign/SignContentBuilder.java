/*
 * Turns a parameter map into one deterministic string, so the same entries give the same text
 * whatever the map's order.
 */
package sign;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * 待签名内容：key 排序，key=value 以 & 连接，sign 与空值不参与
 */
public class SignContentBuilder {

    public static String getSignContent(Map<String, String> params) {
        List<String> keys = new ArrayList<>(params.keySet());
        // Natural String order compares UTF-16 code units, so uppercase keys sort before lowercase
        // ones.
        Collections.sort(keys);
        StringBuilder content = new StringBuilder();
        for (String key : keys) {
            String value = params.get(key);
            if ("sign".equals(key) || value == null || value.length() == 0) {
                continue;
            }
            // For b=2, sign=x, a=1 and c empty, the result is a=1&b=2; values are not escaped.
            content.append(content.length() == 0 ? "" : "&").append(key).append("=").append(value);
        }
        return content.toString();
    }
}
