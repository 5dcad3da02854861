/*
 * Covers face authentication with its runtime-permission flow, the merchant pay and wire transfer
 * screens, the public requests in GcommonRequest, the CommonDialog builder and custom views inside
 * real layouts. faceAuth walks the permission request through a camera denial with rationale, a
 * repeated request and a full grant. It then passes the face capture activity's result back under
 * request code 100. The request tests collect each answer, success data or failure message, into
 * one shared list so a test can wait on the list's size. ZConstants.merchantNum and currentUserId
 * are static and are set before the face activity is built.
 */
package com.elvitec.business.cashiersdk;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.elvitec.business.cashiersdk.activity.GMerchantPayActivity;
import com.elvitec.business.cashiersdk.activity.WireTransferActivity;
import com.elvitec.business.cashiersdk.activity.ZCashierActivity;
import com.elvitec.business.cashiersdk.activity.ZFaceAuthActivity;
import com.elvitec.business.cashiersdk.constants.ZConstants;
import com.elvitec.business.cashiersdk.entity.request.CuponBean;
import com.elvitec.business.cashiersdk.entity.request.OrderRequestBean;
import com.elvitec.business.cashiersdk.gapi.GcommonRequest;
import com.elvitec.business.cashiersdk.view.ClearEditText;
import com.elvitec.business.cashiersdk.view.WTPasswordInputView;
import com.elvitec.business.cashiersdk.view.ZRoundAngleRelativeLayout;
import com.selvara.gome.ghttp.network2.callback.GLoadingCallBack;
import com.selvara.gome.ghttp.util.CommonDialog;
import com.selvara.gome.ghttp.util.GNetLoadingDialog;
import com.selvara.gome.ghttp.util.JsonUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

import facecapture.FaceCaptureActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class FaceAndPublicCallsTest extends GatewayTestBase {
    /**
     * The results given to answerPermissions line up with this order. For example, -1, 0, 0 denies
     * only the camera.
     */
    private static final String[] PERMISSIONS = {Manifest.permission.CAMERA,
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    /** The user's answer to the permission dialog, as the system hands it back. */
    private static void answerPermissions(Activity activity, int... results) {
        // The framework clears this flag when it dispatches a permission result, and while it is
        // set a new requestPermissions call is not started. Calling onRequestPermissionsResult
        // directly skips that dispatch, so the flag is cleared here to let the activity ask again.
        ReflectionHelpers.setField(Activity.class, activity, "mHasCurrentPermissionsRequest", false);
        activity.onRequestPermissionsResult(100, PERMISSIONS, results);
    }

    /** Opens face authentication, grants the permissions and answers with the face-capture stand-in. */
    private static ZFaceAuthActivity faceAuth(String userId) {
        ZConstants.merchantNum = "M10001";
        ZConstants.currentUserId = userId;
        ZFaceAuthActivity activity = Robolectric.buildActivity(ZFaceAuthActivity.class).setup().get();
        // With all three denied, the click goes through a permission request, and the started
        // intent lists all three names.
        shadowOf(activity.getApplication()).denyPermissions(PERMISSIONS);
        activity.findViewById(R.id.btn_next).performClick();
        ShadowActivity shadow = shadowOf(activity);
        assertEquals(3, shadow.getNextStartedActivityForResult().intent.getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES").length);
        // The camera is denied but its rationale is showable. After this answer the activity asks
        // again, and the next started intent is another permission request.
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.CAMERA, true);
        answerPermissions(activity, -1, 0, 0);
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadow.getNextStartedActivityForResult().intent.getAction());
        shadowOf(activity.getApplication()).grantPermissions(PERMISSIONS);
        // Once everything is granted, the all-zero answer leads to face capture being started for
        // result with request code 100.
        answerPermissions(activity, 0, 0, 0);
        ShadowActivity.IntentForResult capture = shadow.getNextStartedActivityForResult();
        assertEquals(100, capture.requestCode);
        FaceCaptureActivity face = Robolectric.buildActivity(FaceCaptureActivity.class, capture.intent).setup().get();
        // The capture activity is built from the started intent, and its result code and data are
        // delivered back as the system would deliver them.
        shadow.receiveResult(capture.intent, shadowOf(face).getResultCode(), shadowOf(face).getResultIntent());
        return activity;
    }

    @Test
    public void faceAuthenticationPassesForAKnownFaceToastsOtherwiseAndStopsAskingAfterNeverAskAgain() throws Exception {
        // For U10001 the comparison succeeds, so the activity finishes with RESULT_OK. For U10003
        // it shows the comparison-failed toast and stays open.
        final ZFaceAuthActivity known = faceAuth("U10001");
        assertEquals("人脸识别", text(known.getWindow().getDecorView(), R.id.title));
        waitUntil(known::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(known).getResultCode());

        ZFaceAuthActivity unknown = faceAuth("U10003");
        waitUntil(() -> "人脸比对失败".equals(toastText()));
        assertFalse(unknown.isFinishing());
        // A direct result for request 100 with code 5 and no data produces the internal-error
        // toast.
        unknown.onActivityResult(100, 5, null);
        assertEquals("人脸内部错误", toastText());

        ZFaceAuthActivity neverAsk = Robolectric.buildActivity(ZFaceAuthActivity.class).setup().get();
        shadowOf(neverAsk.getApplication()).denyPermissions(PERMISSIONS);
        neverAsk.findViewById(R.id.btn_next).performClick();
        assertNotNull(shadowOf(neverAsk).getNextStartedActivityForResult());
        // With no rationale to show and all three denied, the activity does not ask again, so
        // nothing is started after this answer.
        shadowOf(neverAsk.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.CAMERA, false);
        answerPermissions(neverAsk, -1, -1, -1);
        assertNull(shadowOf(neverAsk).getNextStartedActivityForResult());
    }

    @Test
    public void merchantPayAndWireTransferScreensOpenWithTheirTitles() {
        GMerchantPayActivity merchant = Robolectric.buildActivity(GMerchantPayActivity.class).setup().get();
        assertEquals("向商家付款", text(merchant.getWindow().getDecorView(), R.id.title));
        // Clicking left_layout finishes the merchant pay screen. The wire transfer screen is only
        // checked for its title.
        merchant.findViewById(R.id.left_layout).performClick();
        assertTrue(merchant.isFinishing());
        WireTransferActivity wire = Robolectric.buildActivity(WireTransferActivity.class).setup().get();
        assertEquals("对公转账", text(wire.getWindow().getDecorView(), R.id.title));
    }

    /**
     * Success appends the data and failure appends the message, so every answer adds exactly one
     * entry either way. The loading flag goes straight to GLoadingCallBack. With true, the request
     * shows a GNetLoadingDialog, and the test below sees it dismissed once the answer arrives.
     */
    private static GLoadingCallBack<String> collect(Activity host, boolean loading, final List<String> answers) {
        return new GLoadingCallBack<String>(host, loading) {
            @Override
            public void onSuccess(String code, String data) {
                answers.add(data);
            }

            @Override
            public void onFailure(String code, String body, String message, Exception e) {
                answers.add(message);
            }
        };
    }

    @Test
    public void preOrderCreatesAnOrderTheCashierOpensAndTheShareCallAnswersForTheUser() throws Exception {
        // This cashier serves only as the host activity for the two requests.
        final ZCashierActivity host = openCashier(order("NO202612150001", "U10001"), "02").get();
        OrderRequestBean order = new OrderRequestBean();
        order.merchant_number = "M10001";
        order.user_id = "U10001";
        order.order_number = "NO202612159999";
        order.total_amount = "12.5";
        final List<String> answers = new ArrayList<>();
        // The pre-order creates NO202612159999 for 12.5. Its answer carries the order_id that the
        // new cashier is opened with, and the cashier shows the amount as ¥12.50.
        GcommonRequest.requestPreOrder(host, order, collect(host, true, answers));
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading instanceof GNetLoadingDialog && loading.isShowing());
        waitUntil(() -> answers.size() == 1);
        assertFalse(loading.isShowing());
        String orderId = JsonUtils.getJsonVaule(answers.get(0), "order_id");
        String dataJson = "{\"merchant_number\":\"M10001\",\"user_id\":\"U10001\",\"order_number\":\"NO202612159999\",\"order_id\":\"" + orderId + "\"}";
        final ZCashierActivity cashier = openCashier(dataJson, "14").get();
        // The amount text is empty until the cashier's own request returns, so the test waits for
        // any text before comparing.
        waitUntil(() -> text(cashier.getWindow().getDecorView(), R.id.tv_pay_amount).length() > 0);
        assertEquals("¥12.50", text(cashier.getWindow().getDecorView(), R.id.tv_pay_amount));

        CuponBean cupon = new CuponBean();
        cupon.merchant_number = "M10001";
        cupon.user_id = "U10001";
        // With loading false, no dialog is shown for this request. Its answer is entry 1 in the
        // shared list, and U10001's coupon_count is "4".
        GcommonRequest.requestgetCouAuth(host, cupon, collect(host, false, answers));
        waitUntil(() -> answers.size() == 2);
        assertEquals("4", JsonUtils.getJsonVaule(answers.get(1), "coupon_count"));
    }

    @Test
    public void commonDialogBuilderWiresItsButtonsAndContent() {
        Activity activity = Robolectric.buildActivity(GMerchantPayActivity.class).setup().get();
        final List<Integer> clicks = new ArrayList<>();
        // The listener records each button's which value in click order. After both clicks the
        // dialog is no longer showing.
        DialogInterface.OnClickListener listener = (dialog, which) -> clicks.add(which);
        CommonDialog dialog = new CommonDialog.Builder(activity).setTitle("提示").setMessage("确认支付？")
                .setCancleButton("取消", listener).setConfirmButton("确定", listener).create();
        dialog.show();
        assertEquals("提示", text(dialog.getWindow().getDecorView(), R.id.title));
        assertEquals("确认支付？", text(dialog.getWindow().getDecorView(), R.id.message));
        dialog.findViewById(R.id.positiveButton).performClick();
        dialog.findViewById(R.id.negativeButton).performClick();
        assertEquals("[" + DialogInterface.BUTTON_POSITIVE + ", " + DialogInterface.BUTTON_NEGATIVE + "]", clicks.toString());
        assertFalse(dialog.isShowing());

        TextView content = new TextView(activity);
        // A content view passed to the builder becomes the first child of R.id.content. With no
        // setTitle call, the title view is GONE.
        CommonDialog custom = new CommonDialog.Builder(activity).setContentView(content).setConfirmButton("好", null).create();
        assertEquals(View.GONE, custom.findViewById(R.id.title).getVisibility());
        assertEquals(View.GONE, custom.findViewById(R.id.positiveButton).getVisibility());
        assertEquals(content, ((android.view.ViewGroup) custom.findViewById(R.id.content)).getChildAt(0));
    }

    @Test
    public void customViewsWorkInTheLayoutsThatUseThem() {
        Activity activity = Robolectric.buildActivity(GMerchantPayActivity.class).setup().get();
        LayoutInflater inflater = LayoutInflater.from(activity);

        // The card's root is ZRoundAngleRelativeLayout. Drawn at 400×200, the corner pixel (0,0)
        // has alpha 0 while the top-middle pixel (200,5) is opaque, so the corner is clipped. The
        // >>> 24 shift extracts the alpha byte, for example 0xFF102030 >>> 24 is 0xFF.
        View card = inflater.inflate(R.layout.z_ticket_item_v2, null);
        assertTrue(card instanceof ZRoundAngleRelativeLayout);
        card.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        card.layout(0, 0, 400, 200);
        Bitmap bitmap = Bitmap.createBitmap(400, 200, Bitmap.Config.ARGB_8888);
        card.draw(new Canvas(bitmap));
        assertEquals(0, bitmap.getPixel(0, 0) >>> 24);
        assertEquals(0xFF, bitmap.getPixel(200, 5) >>> 24);

        View pass = inflater.inflate(R.layout.z_dialog_pay_input_pass, null);
        assertTrue(pass.findViewById(R.id.piv_password) instanceof WTPasswordInputView);

        View add = inflater.inflate(R.layout.z_activity_add_bank, null);
        ClearEditText name = add.findViewById(R.id.add_bank_card_name);
        name.measure(View.MeasureSpec.makeMeasureSpec(500, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
        name.layout(0, 0, 500, 100);
        // With focus and non-empty text, a right compound drawable (index 2) is present.
        name.onFocusChange(name, true);
        name.setText("张三");
        assertNotNull(name.getCompoundDrawables()[2]);
        long now = SystemClock.uptimeMillis();
        // The ACTION_UP lands 2 px inside the right padding edge, at x = 500 − paddingRight − 2,
        // where the drawable sits. The touch clears the text, and the drawable goes away with it.
        name.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 500 - name.getPaddingRight() - 2, 50, 0));
        assertEquals("", name.getText().toString());
        assertNull(name.getCompoundDrawables()[2]);
        assertTrue(add.findViewById(R.id.add_card_num) instanceof EditText);
    }
}
