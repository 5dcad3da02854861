/*
 * ApiClient calls start on the calling thread, then response or failure, then requestFinish, with
 * the last three on the main thread.
 */
package com.selvara.gome.ghttp.network2.callback;

/**
 * 网络请求回调基类，由 ApiClient 在主线程依次调用
 */
public abstract class GBaseCallBack {

    public abstract void start();

    public abstract void response(String statusCode, String result);

    public abstract void failure(String code, Exception excp);

    public abstract void requestFinish();
}
