/*
 * Signs and verifies flat JSON request bodies. signStr and verifySign both parse the JSON and keep
 * only its string-valued fields through getMapFromJsonObj. They pass that map to
 * SignContentBuilder for the text to sign, then hash it with hmacSHA256 when sign_type is "RSA2"
 * and with MD5 otherwise. signStr writes the result into a "sign" field and serialises the map
 * again. verifySign recomputes the same value and compares it with the stored one, so both must
 * keep the same field filter and key.
 */
package com.selvara.gome.ghttp.signutil;

import android.text.TextUtils;

import sign.SignContentBuilder;

import com.selvara.gome.ghttp.util.JsonUtils;

import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 签名工具类
 */
public final class MacHash256Util {
	
	/**
	 * The same name is used for the key spec and the Mac instance in hmacSHA256, so the two always
	 * agree.
	 */
	public final static String ALORITHM = "HmacSHA256";
	public final static String SIGN_TYPE_RSA2 = "RSA2";
	public final static String SIGN_TYPE_MD5 = "MD5";

	/**
	 * 执行md5Hex签名
	 * @param data 要签名的原数据
	 * @return 签名后内容
	 */
	public static String MD5(String data) {
		StringBuilder sb = new StringBuilder();
		try {
			byte[] hash = MessageDigest.getInstance("MD5").digest(data.getBytes("UTF-8"));
			for (byte b : hash) {
				// OR-ing 0x100 forces three hex digits, so substring(1, 3) keeps a zero-padded
				// pair: byte 0x0A becomes 0x10A, then "10a", then "0a". The 16 digest bytes give
				// 32 characters.
				sb.append(Integer.toHexString((b & 0xFF) | 0x100).substring(1, 3));
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		// If hashing fails, the exception is only printed and an empty string is returned.
		return sb.toString().toUpperCase();
	}

	public static Map<String, String> getMapFromJsonObj(JSONObject jsonObject) throws JSONException {
		Map<String, String> map = new HashMap<>();
		Iterator<String> it = jsonObject.keys();
		while (it.hasNext()) {
			String key = it.next();
			// Only string values survive; numbers, booleans, arrays and nested objects are
			// dropped. So "amount": "10" takes part in the signature, but "amount": 10 does not.
			if (jsonObject.get(key) != null && jsonObject.get(key) instanceof String) {
				String value = (String) jsonObject.get(key);
				map.put(key, value);
			}
		}
		return map;
	}

	public static String signStr(String jsonStr) {
		// Null or empty input, and JSON that fails to parse, both end at the final return of an
		// empty string.
		if (!TextUtils.isEmpty(jsonStr))
			try {

				JSONObject jsonObject = new JSONObject(jsonStr);
				Map<String, String> map = getMapFromJsonObj(jsonObject);

				String signType = map.get("sign_type");
				if (TextUtils.isEmpty(signType)) {
					signType = SIGN_TYPE_RSA2;
				}
				// The default is written back so the output always carries the sign_type that
				// chose the hash, and verifySign takes the same branch.
				map.put("sign_type", signType);
				String signStr = SignContentBuilder.getSignContent(map);
				map.put("sign", (SIGN_TYPE_RSA2.equals(signType)) ? hmacSHA256(signStr, "YOUR_SDK_PRIVATE_KEY") : MD5(signStr));
				// The output holds only the string fields plus sign_type and sign; non-string
				// input fields are not carried over.
				return JsonUtils.jsonString(map);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		return "";

	}




	/**
	 * 签名校验
	 * @param jsonStr 待校验的json字符串
	 * @param unsignedResult 缺少签名类型或签名时的返回值
	 * @return 签名是否一致
	 */
	public static boolean verifySign(String jsonStr, boolean unsignedResult) {
		try {
			JSONObject jsonObject = new JSONObject(jsonStr);
			Map<String, String> map = getMapFromJsonObj(jsonObject);
			String signType = map.get("sign_type");
			// A missing sign_type or sign returns the caller's unsignedResult rather than false,
			// so the caller decides whether unsigned data passes.
			if (TextUtils.isEmpty(signType))
				return unsignedResult;

			String sign = map.get("sign");
			if(TextUtils.isEmpty(sign))
				return unsignedResult;

			// The map still holds the received sign field here, so the result can match only if
			// SignContentBuilder leaves that field out of the content.
			String signStr = SignContentBuilder.getSignContent(map);

			String signStrWithPrivateKey = SIGN_TYPE_RSA2.equals(signType)?hmacSHA256(signStr, "YOUR_SDK_PRIVATE_KEY"):MD5(signStr);

			// The comparison is exact and case-sensitive against the upper-case hex both hash
			// methods return. A parse error or a mismatch falls through to false.
			if (sign.equals(signStrWithPrivateKey))
				return true;

		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
		
	}


	/**
	 * 使用 HMAC-SHA256 进行签名
	 *
	 * @param content     - 签名的字符串
	 * @param private_key - 密钥
	 * @return 签名后的字符串
	 */
	public static String hmacSHA256(String content, String private_key) {
		StringBuilder sb = new StringBuilder();
		try {

			// The UTF-8 bytes of the key string are the HMAC key. A null key or content throws
			// inside the try, and the method returns an empty string.
			SecretKeySpec signingKey = new SecretKeySpec(private_key.getBytes("UTF-8"), ALORITHM);
			Mac mac = Mac.getInstance(ALORITHM);

			mac.init(signingKey);
			byte[] rawHmac = mac.doFinal(content.getBytes("UTF-8"));

			for (byte b : rawHmac) {
				sb.append(Integer.toHexString((b & 0xFF) | 0x100).substring(1, 3));
			}
		} catch (Exception localException) {
			localException.printStackTrace();
		}
		return sb.toString().toUpperCase();
	}



}
