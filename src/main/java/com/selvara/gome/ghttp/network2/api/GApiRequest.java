/*
 * Builds a RequestParams from the caller's map and hands it, with the URL and callback, to
 * ApiClient.request. One entry point first adds the common fields and the signature to the map;
 * the other sends the map as given.
 */
package com.selvara.gome.ghttp.network2.api;

import android.content.Context;

import com.selvara.gome.ghttp.network2.callback.GBaseCallBack;

import java.util.Map;

public class GApiRequest {


	/**
	 * 接口请求签名：加入公共参数并签名后发送请求
	 * 
	 * @param urls       请求地址
	 * @param svcParams  服务参数
	 * @param resultBack 请求结果返回
	 */
	public static void requestCommonSignNew(Context context, String urls, Map<String, String> svcParams,
			final GBaseCallBack resultBack) {

		RequestParams requestParams = new RequestParams();
		// The caller's map is changed in place and gains the common fields and "sign", so a map
		// reused across calls carries them over; a null map throws here, while requestVerifySign
		// accepts null.
		svcParams.putAll(GParamsUtil.getRequestSignCommonParams(context, svcParams));
		if (!svcParams.isEmpty()) {
			requestParams.params.putAll(svcParams);
		}
		ApiClient.request(context,urls,  requestParams, resultBack);
	}

	/**
	 * 不追加公共参数和签名，直接发送请求
	 */
	public static void requestVerifySign(Context context, String urls, Map<String, String> svcParams,
			final GBaseCallBack resultBack) {
		RequestParams requestParams = new RequestParams();
		if (svcParams != null && !svcParams.isEmpty()) {
			requestParams.params.putAll(svcParams);
		}
		ApiClient.request(context,urls,requestParams, resultBack);
	}
}
