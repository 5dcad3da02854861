/*
 * Static helpers shared by the SDK. They cover debug-only logging, app version lookup, URL
 * encoding, phone masking, order and time strings, parsing of code and message fields from JSON
 * responses, a network check and a reusable custom toast. The logging methods d, i and e print
 * only when APP_DEBUG is true, and their one-argument forms add TAG and delegate to the
 * two-argument forms. The response parsers never throw: bad or empty input yields an empty string,
 * null or a fixed error text, depending on the method.
 */
package com.selvara.gome.ghttp.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.selvara.gome.ghttp.R;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

import com.google.gson.Gson;

public class GMethodUtils {
    public static Toast mToast;

    /**
     * A static boolean starts false, so nothing is logged until a caller sets it.
     */
    public static boolean APP_DEBUG;

    public static String TAG = "GPAY_GCOIN";

    public static void d(String string) {
        if (APP_DEBUG) {
            d(TAG, string);
        }
    }

    public static int getAppVersionCode(Context mActivity) {
        int versionCode = 0;
        try {
            PackageManager manager = mActivity.getApplicationContext().getPackageManager();
            PackageInfo info = manager.getPackageInfo(mActivity.getPackageName(), 0);
            versionCode = info.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            // Returns 0 when the package is not found. The error goes through e, so it is silent
            // unless APP_DEBUG is set.
            GMethodUtils.e(e.getMessage());
        }
        return versionCode;
    }

    public static String getDecode(String str) {
        if (isEmpty(str)) {
            return "";
        }
        try {
            // Null and empty input give an empty string. A malformed escape such as a lone "%"
            // raises IllegalArgumentException, and the input comes back undecoded.
            return URLDecoder.decode(str, "UTF-8");
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            e.printStackTrace();
        }
        return str;
    }


    public static String getEncode(String str) {
        if (TextUtils.isEmpty(str)) {
            return "";
        }
        try {
            return URLEncoder.encode(str, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return str;
    }


    public static String getMissPhone(String phone) {
        // Keeps the first three and last four digits of a run of at least seven digits, so
        // "13812345678" becomes "138****5678". Shorter digit runs do not match and the string
        // returns unchanged.
        return phone.replaceAll("(\\d{3})\\d*(\\d{4})", "$1****$2");
    }

    /**
     * 生成 reqNo 用于提交订单时候使用
     */
    public static String getReqNo() {
        // Removing the whitespace, dashes and colons from getTime leaves only digits. SS prints
        // milliseconds with at least two digits, so this prefix is 16 or 17 characters long.
        String date = getTime().replaceAll("[[\\s-:punct:]]", "");

        Random rand = new Random();
        // rann lies in 100000..899999 and bounds the second draw, so rann1 runs from 100000 to at
        // most 999998 and always has six digits. For example, rann = 100000 gives rann1 in
        // 100000..199999. The suffix is random, not unique, so two calls in the same millisecond
        // can collide.
        int rann = 100000 + rand.nextInt(800000);

        Random rand1 = new Random();
        int rann1 = 100000 + rand1.nextInt(rann);
        return date + rann1;
    }


//    公用方法对外提供

    public static String getReturnCode(String str) {

        if (isEmpty(str)) {
            return "";
        }

        String code = "";
        if (!isEmpty(str)) {
            //解析code字段
            JSONObject a;

            try {
                // Returns the top-level "code" field as text. An empty input, non-JSON text or a
                // missing field gives "", and optString also turns a numeric code into its text.
                a = new JSONObject(str);
                code = a.optString("code");
                if (!TextUtils.isEmpty(code)) {
                    return code;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return code;
    }

    public static String getSubReturnCode(String str) {

        if (isEmpty(str)) {
            return "";
        }

        String code = "";
        if (!isEmpty(str)) {
            //解析sub_code字段
            JSONObject a;

            try {
                a = new JSONObject(str);
                // Follows the same rules as getReturnCode, reading "sub_code".
                code = a.optString("sub_code");
                if (!TextUtils.isEmpty(code)) {
                    return code;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return code;
    }

    /**
     * 获取应用程序版本名
     */
    public static String getAppVersionName(Context mActivity) {
        String versionName = "";
        try {
            PackageManager manager = mActivity.getApplicationContext().getPackageManager();
            PackageInfo info = manager.getPackageInfo(mActivity.getPackageName(), 0);
            versionName = info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionName;
    }

    /**
     * 判断网络是否连接
     */
    @SuppressLint("MissingPermission")
    public static boolean isNetworkConnect(Context context) {
        // Returns false for a null context or when no active network exists. The check uses
        // isAvailable, not whether a connection is established.
        boolean netState = false;
        if (context != null) {
            ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo mNetworkInfo = connectivity.getActiveNetworkInfo();
            if (mNetworkInfo != null) {
                netState = mNetworkInfo.isAvailable();
            }
        }
        return netState;
    }

    /**
     * 方法描述：bean格式化为json String
     */
    public static String toJsonStr(Object objBean) {
        return new Gson().toJson(objBean);
    }


    /**
     * 判断集合为空
     * list is null or list.size = 0
     */
    public static boolean isListEmpty(List list) {
        return (list == null || list.size() == 0);
    }


    /**
     * 判断集合不为空
     * list is not null and list.size > 0
     */
    public static boolean isListNoEmpty(List list) {
        return (list != null && list.size() > 0);
    }

    public static String byte2Base64StringFun(byte[] b) {
        // Base64.DEFAULT wraps long output into lines and ends with a newline.
        return Base64.encodeToString(b, Base64.DEFAULT);
    }


    /**
     * string is null or string.length = 0
     */
    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }

    public static void d(String tag, String string) {
        if (APP_DEBUG) {
            Log.d(tag, string);
        }
    }


    public static void i(String string) {
        if (APP_DEBUG) {
            i(TAG, string);
        }
    }

    public static void i(String tag, String string) {
        if (APP_DEBUG) {
            Log.i(tag, string);
        }
    }

    public static void e(String string) {
        if (APP_DEBUG) {
            e(TAG, string);
        }
    }

    public static void e(String tag, String string) {
        if (APP_DEBUG) {
            Log.e(tag, string);
        }
    }

    public static String getSubErrText(Object result) {
        if (result == null)
            return null;
        // A null result gives null, non-JSON text gives the fixed unknown-error text, and valid
        // JSON without sub_msg gives an empty string.
        String temp = String.valueOf(result);
        String text = null;
        //返回信息定义
        if (isEmpty(temp))
            return text;
        if (!isEmpty(temp)) {
            try {
                JSONObject a = new JSONObject(temp);
                text = a.optString("sub_msg");
                if (TextUtils.isEmpty(text))
                    text = "";
                return text;
            } catch (JSONException e) {
                text = "未知错误";
                e.printStackTrace();
            }

        }
        return text;
    }

    public static String getErrText(Object result) {
        if (result == null)
            return null;
        String temp = String.valueOf(result);
        String text = null;
        //返回信息定义
        if (isEmpty(temp))
            return text;
        if (!isEmpty(temp)) {
            try {
                JSONObject a = new JSONObject(temp);
                // Prefers sub_msg and falls back to msg. If both are absent, the result is an
                // empty string.
                text = a.optString("sub_msg");
                if (TextUtils.isEmpty(text))
                    text = a.optString("msg");
                return text;
            } catch (JSONException e) {
                text = "未知错误";
                e.printStackTrace();
            }

        }
        return text;
    }


    public static void myToast(Context mContext, String errText) {

        if (TextUtils.isEmpty(errText)) {
            // Empty or null text falls back to a fixed message, so the toast is never blank.
            errText = "未支错误";
        }
        // The static toast keeps the application context, never an activity.
        mContext = mContext.getApplicationContext();

        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // A fresh view is inflated on every call and set on the toast, so the text shown is always
        // this call's message.
        View myView = inflater.inflate(R.layout.g_http_toast_layout, null);

        TextView text = (TextView) myView.findViewById(R.id.message);
        // The toast is created once with centre gravity and short duration. Later calls keep those
        // settings and only swap the view.
        if (mToast == null) {
            mToast = new Toast(mContext);
            text.setText(errText);
            mToast.setView(myView);
            mToast.setGravity(Gravity.CENTER, 0, 0);
            mToast.setDuration(Toast.LENGTH_SHORT);
        } else {
            mToast.setView(myView);
            text.setText(errText);
        }
        mToast.show();
    }

//    添加随机数加密

    public static String getKeyRandomNum(Long time) {
        // A null time becomes the text "null" through string concatenation. MD5Encode is applied
        // to the time text, the time text is appended to that result, and the combination is
        // encoded again.
        String timeText = time + "";
        String newTem = Md5Utils.MD5Encode(timeText, "UTF-8", true) + timeText;
        return Md5Utils.MD5Encode(newTem, "UTF-8", true);
    }

    public static String getTimeStamp() {
        Date date = new Date();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // Second precision only: the stripped result is 14 digits, yyyyMMddHHmmss.
        return sdf.format(date).replaceAll("[[\\s-:punct:]]", "");
    }

    public static String getTime() {
        Date date = new Date();
        // Milliseconds follow the seconds after a colon and take two or three digits.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss:SS");
        return sdf.format(date);
    }
}
