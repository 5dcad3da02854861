/*
 * Adds fixed request fields to a parameter map and signs it. getRequestSignCommonParams is the
 * entry point: it merges the common fields into the caller's map and then signs that same map. The
 * signing method picks HMAC-SHA256 or MD5 from the map's own sign_type.
 */
package com.selvara.gome.ghttp.network2.api;

import android.content.Context;
import android.text.TextUtils;

import sign.SignContentBuilder;

import com.selvara.gome.ghttp.signutil.MacHash256Util;
import com.selvara.gome.ghttp.util.GMethodUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 功能描述: 将参数签名及得到固定的请求参数
 */
public final class GParamsUtil {

	/**
	 * 对业务请求参数进行签名
	 */
	public static Map<String, String> getApiRequestMap(Context context, Map<String, String> svcParams) {
		// 待签名内容
		String content = SignContentBuilder.getSignContent(svcParams);
		String signType = svcParams.get("sign_type");
		// A missing or empty sign_type falls back to SIGN_TYPE_RSA2, which selects the keyed
		// HMAC-SHA256 branch; any other value is signed with MD5, which uses no key.
		signType = TextUtils.isEmpty(signType) ? MacHash256Util.SIGN_TYPE_RSA2 : signType;
		String sign;
		if (MacHash256Util.SIGN_TYPE_RSA2.equals(signType)) {
			String privateKey = "YOUR_SIGN_KEY";
			// HMAC-SHA256签名
			sign = MacHash256Util.hmacSHA256(content, privateKey);
		} else {
			sign = MacHash256Util.MD5(content);
		}
		// The content was built before this put, so "sign" never signs itself; the same map object
		// is returned, not a copy.
		svcParams.put("sign", sign);
		return svcParams;
	}

	/**
	 * 请求参数公共配置
	 */
	public static Map<String, String> getRequestCommonParams(Context mContext) {
		// A fresh map on each call, and mContext is never read; because sign_type is always "MD5"
		// here, requests from getRequestSignCommonParams take whichever branch matches "MD5".
		Map<String, String> commonParams = new HashMap<String, String>();
		commonParams.put("platform", "android");// 平台标识
		commonParams.put("charset", "UTF-8");
		commonParams.put("format", "JSON");
		commonParams.put("version", "1.0");
		commonParams.put("sdk_version", "1.0.8");
		commonParams.put("timestamp", GMethodUtils.getTimeStamp());
		commonParams.put("req_no", GMethodUtils.getReqNo());
		commonParams.put("terminal_type", "2");
		commonParams.put("sign_type", "MD5");
		return commonParams;
	}

	/**
	 * 获取具体的请求参数配置
	 */
	public static Map<String, String> getRequestSignCommonParams(Context mContext, Map<String, String> svcParams) {
		// Common fields overwrite caller entries with the same keys, such as sign_type or
		// timestamp, and the content to sign is built only after this merge.
		svcParams.putAll(getRequestCommonParams(mContext));
		return getApiRequestMap(mContext, svcParams);
	}
}
