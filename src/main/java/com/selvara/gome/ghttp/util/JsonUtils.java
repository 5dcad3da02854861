/*
 * Wraps one shared Gson instance, with a fixed date pattern and HTML escaping turned off, and
 * org.json lookups for turning JSON text into maps, lists and beans and back. The ByKey methods
 * first pull one top-level value out as text with getJsonVaule, then pass that text to the
 * matching plain converter. getJsonFromLocal reads an asset file into a string for these
 * converters.
 */
package com.selvara.gome.ghttp.util;

import android.content.Context;
import android.content.res.AssetManager;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import com.google.gson.reflect.TypeToken;

/**
 * 针对gson的工具类
 */
public class JsonUtils {
    public static Gson gson;

    static {
        // gson is still null when this static block runs, so it is built once at class load.
        // Because it is public and static, callers can replace it, and the null checks below cover
        // it being set to null.
        if (gson == null) {
            gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").disableHtmlEscaping().create();
        }
    }

    /**
     * 将Json字符串转换成 Map数组
     */
    public static <T> List<Map<String, T>> jsonToListMaps(String json) {
        List<Map<String, T>> list = null;
        if (gson != null) {
            list = gson.fromJson(json, new TypeToken<List<Map<String, T>>>() {
            }.getType());
        }
        return list;
    }

    /**
     * 将json格式转换成map对象
     */
    public static <T> Map<String, T> jsonToMaps(String json) {
        Map<String, T> map = new HashMap<String, T>();
        // Null or empty input returns an empty HashMap, not null; any other input is replaced by
        // Gson's result.
        if (TextUtils.isEmpty(json)) {
            return map;
        }
        if (gson != null) {
            map = gson.fromJson(json, new TypeToken<Map<String, T>>() {
            }.getType());
        }
        return map;
    }

    /**
     * 将json格式转换成map对象
     */
    public static Map<String, String> jsonToMap(String json) {
        try {
            Map<String, String> map = null;
            if (gson != null) {
                // Parses with the raw Map.class, so the value types are whatever Gson picks for
                // untyped JSON. Any failure is printed and gives null.
                map = gson.fromJson(json, Map.class);
            }
            return map;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 将json格式转换成map对象
     */
    public static <T> Map<String, T> jsonToMapsByKey(String json, String key) {
        String data = getJsonVaule(json, key);
        // A missing key or malformed json makes getJsonVaule return "", and that case returns null
        // here before any parsing.
        if (GMethodUtils.isEmpty(data)) {
            return null;
        } else {
            return jsonToMaps(data);
        }
    }

    public static <T> List<T> jsonToList2(String json, Class<T> cls) {
        List<T> mList = new ArrayList<T>();
        JsonParser parser = new JsonParser();
        // There is no null or empty check here. The input must parse as a JSON array, and each
        // element is then mapped to cls, so "[]" gives an empty list.
        for (JsonElement e : parser.parse(json).getAsJsonArray()) {
            // 把得到的数组进行解析
            mList.add(gson.fromJson(e, cls));

        }
        return mList;
    }

    /**
     * 根据key获取data,并解析为List<T>
     */
    public static <T> List<T> jsonToList2ByKey(String json, Class<T> cls, String key) {

        String data = getJsonVaule(json, key);
        if (GMethodUtils.isEmpty(data)) {
            return null;
        } else {
            return jsonToList2(data, cls);
        }
    }

    /**
     * 根据key获取data,并解析为List<T>
     */
    public static <T> List<T> jsonToListByKey(String json, Class<T> cls, String key) {

        // Follows the same steps and gives the same result as jsonToList2ByKey.
        String data = getJsonVaule(json, key);
        if (GMethodUtils.isEmpty(data)) {
            return null;
        } else {
            return jsonToList2(data, cls);
        }
    }

    /**
     * 根据key的值获取对应的值
     *
     * @param str json字符串
     * @param key 需要获取值对应的key
     * @return 例如: getJsonVaule("{"data":[]}", "data");
     */
    public static String getJsonVaule(String str, String key) {
        String data = "";
        if (GMethodUtils.isEmpty(str)) {
            return "";
        }
        try {
            JSONObject jsonObject = new JSONObject(str);
            // optString returns "" for a missing key and the text of a nested value otherwise, so
            // getJsonVaule("{\"data\":[]}", "data") yields "[]". Malformed JSON keeps the initial
            // "".
            data = jsonObject.optString(key);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return data;
    }

    /**
     * Json反系列化成对象
     */
    public static <T> T jsonToBean(String json, Class<T> cls) {
        T t = null;
        if (gson != null) {
            t = gson.fromJson(json, cls);
        }
        return t;
    }

    /**
     * 根据key获取data,并解析为<T></T>
     */
    public static <T> T jsonToBeanByKey(String json, String key, Class<T> cls) {
        String data = getJsonVaule(json, key);
        if (GMethodUtils.isEmpty(data)) {
            return null;
        } else {
            return jsonToBean(data, cls);
        }
    }

    /**
     * 将对象转换成 Json
     */
    public static String jsonString(Object object) {
        String gsonString = null;
        if (gson != null) {
            gsonString = gson.toJson(object);
        }
        return gsonString;
    }

    /**
     * 获取返回json的返回码
     */
    public static String getResultCode(String json) {
        String code = "";
        if (!TextUtils.isEmpty(json)) {
            try {
                JSONObject jsonObject = new JSONObject(json);
                // Gives "" for empty input, for JSON that cannot be parsed, or when the code key
                // is missing.
                code = jsonObject.optString("code");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return code;
    }

    /**
     * 从asset路径下读取对应文件转换成String进行返回
     */
    public static String getJsonFromLocal(Context context,String jsonName){
        StringBuilder stringBuilder = new StringBuilder();
        //获得assets资源管理器
        AssetManager assetManager = context.getAssets();
        //使用IO流读取json文件内容
        try (BufferedReader bf = new BufferedReader(new InputStreamReader(
                assetManager.open(jsonName)))) {
            String line;
            // Each line gets a newline, and the final trim drops the last one along with edge
            // whitespace. On IOException the partial text is cleared so the result is "", and
            // try-with-resources closes the reader.
            while ((line = bf.readLine()) != null) {
                stringBuilder.append(line);
                stringBuilder.append("\n");
            }
        } catch (IOException e) {
            e.printStackTrace();
            stringBuilder.delete(0, stringBuilder.length());
        }
        return stringBuilder.toString().trim();
    }
}
