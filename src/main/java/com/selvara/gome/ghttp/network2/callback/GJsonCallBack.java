/*
 * Turns a raw HTTP result into typed success or failure callbacks. response calls prepareResponse:
 * a "000" status with a non-empty body, sub-code "000000" and a passing signature check yields the
 * "biz_params" value, deserialized into T through the concrete subclass's generic argument unless
 * T is String. Every other outcome goes to failure with code "-3", "-2" or the server's own code.
 * start and requestFinish simply forward to onStart and onFinish.
 */
package com.selvara.gome.ghttp.network2.callback;

import android.content.Context;
import android.text.TextUtils;

import com.selvara.gome.ghttp.signutil.MacHash256Util;
import com.selvara.gome.ghttp.util.GMethodUtils;
import com.selvara.gome.ghttp.util.JsonUtils;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import com.google.gson.Gson;

import com.google.gson.internal.$Gson$Types;

import com.google.gson.reflect.TypeToken;

/**
 * ======================================================================
 * 功能描述: json 请求回调方法，可以指定具体的对象返回、也可以直接返回json字符串
 *
 */

public abstract class GJsonCallBack <T> extends GBaseCallBack{
	public Context mContext;
	
	public GJsonCallBack(Context mContext){
		this.mContext = mContext;
	}
	/**
     * 解析响应结果，并回调成功或失败
     */
	private void prepareResponse(String statusCode, String result) {
        String message = "";
        if ("000".equals(statusCode)) {
            if (TextUtils.isEmpty(result)) {
                // A "000" status with an empty body is still reported as a failure, with code
                // "-3".
                failure("-3",result,"网络请求异常",null);
            } else {
                String retCode = GMethodUtils.getSubReturnCode(result);// 错误码
                if ("000000".equals(retCode)) {
                    // 返回时验证签名
					if(!MacHash256Util.verifySign(result,false)){
						failure("-3", result, "验签错误", null);
						return;
					}
                    String success = JsonUtils.getJsonVaule(result, "biz_params");
                    if (!TextUtils.isEmpty(success)) {
                        // The raw JSON string is kept as the result when T is String, so the cast
                        // holds only in that case.
                        T bean = (T)success;
                        try {
                            /** 反序列化json  */
                            Gson converter = new Gson();
                            // If the class has no type argument, getSuperclassTypeParameter
                            // throws, and the catch below turns that into a "解析错误" failure.
                            Type type = getSuperclassTypeParameter(getClass());
                            if(!new TypeToken<String>() {
                            }.getType().equals(type)){
                               bean =
                                        converter.fromJson(success,type);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            failure("-3", result, "解析错误", e);
                            return;
                        }
                        /**成功后的回调*/
                        success("000000", bean);
                    } else {
                        // A successful reply without biz_params still counts as success, with a
                        // null result.
                        success("000000", null);
                    }
                } else {
                    retCode = GMethodUtils.getSubReturnCode(result);
                    // No sub-code gives "-3" with "解析错误"; otherwise the server's sub-code and
                    // error text are passed through.
                    if (GMethodUtils.isEmpty(retCode)) {
                        message = "解析错误";
                    } else {
                        message = GMethodUtils.getErrText(result);
                        failure(retCode,result,message,null);
                        return;
                    }
                    failure("-3",result,message,null);
                }
            }
        } else {

            // A non-"000" status is read through the top-level return code, not the sub-code.
            String retCode =GMethodUtils.getReturnCode(result);
            if (GMethodUtils.isEmpty(retCode)) {
                message = "解析错误";
            } else {
                message = GMethodUtils.getErrText(result);
                failure(retCode,result,message,null);
                return;
            }
            failure("-3",result,message,null);
        }
	}

    public static Type getSuperclassTypeParameter(Class<?> subclass) {
        Type superclass = subclass.getGenericSuperclass();
        if (superclass instanceof Class) {
            throw new RuntimeException("Missing type parameter.");
        }
        ParameterizedType parameterized = (ParameterizedType) superclass;
        // Takes the first type argument of the direct superclass, so a class declared as
        // GLoadingCallBack<Foo> resolves to Foo.
        return $Gson$Types.canonicalize(parameterized.getActualTypeArguments()[0]);
    }


	public abstract void onSuccess(String data ,T res);

	public void onFinish() {
	};
    public void onStart() {

    }
	public abstract void onFailure(String code,String body, String message,Exception exc);

	@Override
    public void start() {
         onStart();
    }
	@Override
	public void requestFinish() {
		onFinish();
	}

	@Override
	public void failure(String code, Exception excp) {
		// The given code becomes the message, with code "-2" and a null body.
		failure("-2",null,code,excp);
	}

   /**
    * GLoadingCallBack overrides this overload, so every failure path also passes through its
    * dialog handling.
    */
   public void failure(String code,String reCode, String message,Exception excp) {
	   onFailure(code,reCode,message,excp);
   }

   public void success(String code, T res){
	   onSuccess(code,res);
   }
	@Override
    public void response(String statusCode, String result) {
        prepareResponse(statusCode, result);
    };

}
