/*
 * Extends the JSON callback with a loading dialog that is shown on start and closed before success
 * or failure is delivered. The isShowLoging flag controls whether the dialog is used. While
 * isFinish is true, success, failure and the finish callback are all dropped.
 */
package com.selvara.gome.ghttp.network2.callback;

import android.content.Context;

import com.selvara.gome.ghttp.util.GNetLoadingDialog;

/**
 * 请求等待时出现加载框,数据返回后可以根据业务需求进行提示
 */

public abstract class GLoadingCallBack<T> extends GJsonCallBack<T>{
    public GNetLoadingDialog loadingDialog;
    public Context mContext;
    public boolean isShowLoging = true;
    public boolean isFinish;
    public GLoadingCallBack(Context mContext){
        super(mContext);
        this.mContext = mContext;
    }

    /**
     * 判断是否需要显示加载框
     *
     * @param isShowLoading
     */
    public GLoadingCallBack(Context mContext, boolean isShowLoading) {
        super(mContext);
        this.isShowLoging = isShowLoading;
        this.mContext = mContext;
    }


    /**
     * 显示加载框
     */
    private void showDialog() {
        try {
            // start calls this only when isShowLoging is true, so the dialog exists before show();
            // any exception is caught and printed.
            if (loadingDialog == null && isShowLoging) {
                loadingDialog = new GNetLoadingDialog(mContext);
            }
            loadingDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 请求返回时关闭加载框
     */
    private void dismissDialog() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            // Cleared so that a later start builds a new dialog.
            loadingDialog = null;
        }
    }
    /**
     * start still shows the dialog before calling this empty hook.
     */
    @Override
    public void onStart(){

    }

    @Override
    public void success(String status, T t) {
        if(isFinish)return;
        if(isShowLoging) dismissDialog();
        onSuccess(status,t);
    }

    @Override
    public void requestFinish() {
        if (isFinish)return;
        // If success or failure has already closed the dialog, this receives null.
        onFinish(loadingDialog);
    }

    /**
     * 请求结束时回调，带有加载框
     */
    public void onFinish(GNetLoadingDialog loadingDialog) {

    }

    @Override
    public void failure(String code,String reCode, String message,Exception exc) {
        if(isFinish)return;
        if(isShowLoging)dismissDialog();
        onFailure(code,reCode, message,exc);
    }

    @Override
    public void start(){
        if (isShowLoging){
            showDialog();
        }
        onStart();
    }



}
