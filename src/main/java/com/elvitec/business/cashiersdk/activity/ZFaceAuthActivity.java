/*
 * Face authentication screen. A tap on the next button checks the camera and storage permissions,
 * asks for them when any is missing, and once all are granted opens FaceCaptureActivity for a
 * result. The captured picture comes back as the "base_pic" string extra. It is packed into a
 * FaceAuthRequest with the user and merchant from the static ZConstants fields and sent through
 * GcommonRequest.requestFaceAuth. A non-null response ends this screen with RESULT_OK, while a
 * failure only shows a toast and keeps the user on the page.
 */
package com.elvitec.business.cashiersdk.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.view.View;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.selvara.gome.ghttp.network2.callback.GLoadingCallBack;
import com.selvara.gome.ghttp.util.GMethodUtils;
import com.elvitec.business.cashiersdk.R;
import com.elvitec.business.cashiersdk.constants.ZConstants;
import com.elvitec.business.cashiersdk.entity.request.FaceAuthRequest;
import com.elvitec.business.cashiersdk.gapi.GcommonRequest;

import java.util.ArrayList;
import java.util.List;

import facecapture.FaceCaptureActivity;

/**
 * 人脸识别页面
 */
public class ZFaceAuthActivity extends GBaseCommonActivity {
    /**
     * All three permissions must be granted before the capture screen opens; requirePermissions
     * checks each entry of this array.
     */
    private String[] permissions = {
            Manifest.permission.CAMERA,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };
    /**
     * Holds the permissions not yet granted, rebuilt on every requirePermissions call; only its
     * size is used.
     */
    public List<String> mPermissionList = new ArrayList<>();
    /**
     * Tags both the permission request and the capture launch, so both callbacks filter on this
     * same value.
     */
    private final int mRequestCode = 100;

    @Override
    public int getContentId() {
        return R.layout.z_activity_face_auth;
    }

    @Override
    public void initData() {
        // The check runs on every tap, so a user who denied a permission earlier can try again
        // from this button.
        findViewById(R.id.btn_next).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requirePermissions();
            }
        });
    }

    @Override
    public void initView() {
        titleBar.setTitle("人脸识别");
        titleBar.setRootBackgroundRes(R.color.z_color_fefefe);

    }

    /**
     * 动态获取权限
     */
    private void requirePermissions() {
        // Cleared first so entries from an earlier tap cannot pile up and force a request when
        // everything is already granted.
        mPermissionList.clear();
        for (int i = 0; i < this.permissions.length; i++) {
            if (ContextCompat.checkSelfPermission(this, this.permissions[i]) != PackageManager.PERMISSION_GRANTED) {
                this.mPermissionList.add(this.permissions[i]);
            }
        }
        if (this.mPermissionList.size() > 0) {
            // The list only decides whether to ask; the request itself always names the whole
            // permissions array. The answer arrives in onRequestPermissionsResult under
            // mRequestCode.
            ActivityCompat.requestPermissions(this, this.permissions, mRequestCode);
        } else {
            toFaceAuthPage();
        }
    }

    private void toFaceAuthPage() {
        // The capture result comes back through onActivityResult under mRequestCode.
        startActivityForResult(new Intent(this, FaceCaptureActivity.class), mRequestCode);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // mRequestCode is shared with the permission request. The two come back through different
        // callbacks, so they do not clash.
        if (requestCode == mRequestCode) {
            if (resultCode == RESULT_OK) {
                if (data != null) {
                    // A missing extra or an empty picture string is ignored without a message, and
                    // no request is sent.
                    final String base_pic = data.getStringExtra("base_pic");
                    if (!TextUtils.isEmpty(base_pic)) {
                        toRequestFaceAuth(base_pic);
                    }
                }
            } else if (resultCode == RESULT_CANCELED) {
            } else {
                // Any code other than RESULT_OK and RESULT_CANCELED shows this toast. A cancel
                // stays silent.
                GMethodUtils.myToast(mContext, "人脸内部错误");
            }
        }
    }

    private void toRequestFaceAuth(String base_pic) {

        FaceAuthRequest faceAuthRequest = new FaceAuthRequest();
        faceAuthRequest.image_info = base_pic;
        // The image type is fixed; user and merchant come from static ZConstants fields, and empty
        // values are sent as they are.
        faceAuthRequest.image_type = "jpg";
        faceAuthRequest.user_id = ZConstants.currentUserId;
        faceAuthRequest.merchant_number = ZConstants.merchantNum;
        GcommonRequest.requestFaceAuth(mContext, faceAuthRequest, new GLoadingCallBack<String>(mContext) {
            @Override
            public void onSuccess(String apiName, String response) {

                // A null response does nothing: no result, no toast, and the page stays open.
                if (response != null) {
                    // Only the result code goes back to the caller; no data Intent is attached.
                    setResult(Activity.RESULT_OK);
                    finish();
                }
            }

            @Override
            public void onFailure(String apiName, String retCode, String retMsg, Exception e) {
                // The server's retMsg wins when present; otherwise the generic failure text is
                // shown.
                String errorMsg = "认证失败";
                if (!TextUtils.isEmpty(retMsg)) {
                    errorMsg = retMsg;
                }
                GMethodUtils.myToast(mContext, errorMsg);
            }
        });

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == mRequestCode) {
            boolean hasPermissionDismiss = false;//有权限没有通过
            boolean canAskAgain = false;
            for (int i = 0; i < grantResults.length; i++) {
                // One denial is enough to go back through requirePermissions(), unless it was
                // "don't ask again": the system would deny again at once, so the page waits for
                // the next tap instead.
                if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                    hasPermissionDismiss = true;
                    // OR over every denied permission: if camera was denied with "don't ask again"
                    // but storage was denied plainly, this becomes true and the full request is
                    // shown again.
                    canAskAgain |= ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[i]);
                }
            }
            //如果有权限没有被允许
            if (hasPermissionDismiss) {
                if (canAskAgain) {
                    requirePermissions();
                }
            }
            else {
               // Reached when no result is PERMISSION_DENIED, which includes an empty grantResults
               // array.
               toFaceAuthPage();
            }
        }

    }
}
