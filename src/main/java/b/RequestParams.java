package b;

import java.util.HashMap;
import java.util.Map;

/**
 * 请求参数
 */
public class RequestParams {
    public Map<String, String> params = new HashMap<>();
}
