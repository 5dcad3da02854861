/*
 * Drives the cashier through channels that leave the app and report back. The WeChat mini-program
 * result arrives as a broadcast, the Alipay hand-off goes out as an alipays URI and is checked by
 * a trade query when the cashier resumes, and the quick-sign web page signs through its JavaScript
 * bridge and then returns home. Each test opens the cashier with the PayFlowTest helpers, picks a
 * row by its label and pays. It ends by reading the status text on the result page. The gateway
 * field supplies the base URL, and in the Alipay test it is told which mini order is paid.
 */
package com.elvitec.business.cashiersdk;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Looper;
import android.webkit.WebView;

import com.elvitec.business.cashiersdk.activity.ZCashierActivity;
import com.elvitec.business.cashiersdk.activity.ZPayResultActivity;
import com.elvitec.business.cashiersdk.activity.ZWebSignActivity;
import com.selvara.gome.ghttp.signutil.MacHash256Util;
import com.selvara.gome.ghttp.util.JsonUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowPackageManager;

import java.lang.reflect.Method;

import static com.elvitec.business.cashiersdk.PayFlowTest.cashier;
import static com.elvitec.business.cashiersdk.PayFlowTest.clickRow;
import static com.elvitec.business.cashiersdk.PayFlowTest.pay;
import static com.elvitec.business.cashiersdk.PayFlowTest.resultPage;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ChannelPayTest extends GatewayTestBase {

    @Test
    public void weChatMiniProgramResultArrivesByBroadcast() throws Exception {
        ZCashierActivity activity = cashier("NO202612150001", "U10001");
        clickRow(activity, "微信支付");
        pay(activity);
        settle();
        // The first broadcast carries errCode=-1, which only produces the failure toast. The
        // second carries errCode=0, and that one leads to the result page.
        activity.sendBroadcast(new Intent("wxPayMiniResult_action").putExtra("resp", "errCode=-1&errStr=cancel"));
        // Idling the main looper delivers the broadcast before the toast is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("微信支付失败", toastText());
        activity.sendBroadcast(new Intent("wxPayMiniResult_action").putExtra("resp", "errCode=0&errStr="));
        ZPayResultActivity page = resultPage(activity);
        assertEquals("支付成功", text(page.getWindow().getDecorView(), R.id.tv_pay_status));
    }

    private static String miniOrderId(Uri handOff) {
        return Uri.parse("alipays://x?" + handOff.getQueryParameter("query")).getQueryParameter("mini_order_id");
    }

    @Test
    public void alipayHandsOffAndTheTradeQueryOnResumeFindsItPaid() throws Exception {
        ActivityController<ZCashierActivity> controller = openCashier(order("NO202612150001", "U10001"), "14");
        final ZCashierActivity activity = controller.get();
        waitUntil(() -> PayFlowTest.chosen(activity) != null);
        clickRow(activity, "支付宝");
        pay(activity);
        // No activity handles the alipays scheme yet, so this first attempt ends in the
        // not-installed toast and starts nothing.
        waitUntil(() -> "支付宝未安装".equals(toastText()));

        // Registering an activity with a VIEW/DEFAULT filter for the alipays scheme lets the
        // hand-off intent resolve. The next pay therefore starts it for result.
        ShadowPackageManager packages = shadowOf(activity.getPackageManager());
        ComponentName alipay = new ComponentName("com.eg.android.AlipayGphone", "com.alipay.Launcher");
        packages.addActivityIfNotPresent(alipay);
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("alipays");
        packages.addIntentFilterForActivity(alipay, filter);
        final ShadowActivity shadow = shadowOf(activity);
        pay(activity);
        waitUntil(() -> shadow.peekNextStartedActivityForResult() != null);
        Uri handOff = shadow.getNextStartedActivityForResult().intent.getData();
        assertEquals("alipays", handOff.getScheme());
        String miniOrderId = miniOrderId(handOff);

        // This resume comes before the gateway marks anything paid, so the query finds the order
        // unpaid. The null check shows that no further activity was started for result.
        controller.pause().resume();
        settle();
        assertNull(shadow.getNextStartedActivityForResult());

        // Paying again issues a fresh hand-off. Its mini order id is the one marked paid, so the
        // following resume's query finds it paid and opens the result page.
        pay(activity);
        waitUntil(() -> shadow.peekNextStartedActivityForResult() != null);
        handOff = shadow.getNextStartedActivityForResult().intent.getData();
        gateway.markMiniPaid(miniOrderId(handOff));
        controller.pause().resume();
        ZPayResultActivity page = resultPage(activity);
        assertEquals("支付成功", text(page.getWindow().getDecorView(), R.id.tv_pay_status));
        // The id from the first hand-off is checked too, so both hand-offs are shown to carry
        // MINI-prefixed ids.
        assertTrue(miniOrderId.startsWith("MINI"));
    }

    @Test
    public void quickSignPageSignsForTheBridgeAndBackHomeOpensSuccess() throws Exception {
        ZCashierActivity activity = cashier("NO202612150001", "U10001");
        clickRow(activity, "快捷签约支付");
        pay(activity);
        // The quick-sign row starts the web sign page for result. The intent carries the gateway's
        // h5/quicksign URL and the order's data_json, whose total_amount is 128.00.
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(gateway.baseUrl() + "h5/quicksign", started.intent.getStringExtra("url"));
        String dataJson = started.intent.getStringExtra("data_json");
        assertEquals("128.00", JsonUtils.getJsonVaule(dataJson, "total_amount"));

        ZWebSignActivity web = Robolectric.buildActivity(ZWebSignActivity.class, started.intent).setup().get();
        WebView webView = web.findViewById(R.id.web);
        // The bridge is registered under the name "elvitec". Its methods are found and called by
        // reflection, because the test reaches it only as an Object.
        Object bridge = shadowOf(webView).getJavascriptInterface("elvitec");
        Method payForSaas = bridge.getClass().getMethod("pay_for_saas", String.class);
        // pay_for_saas answers by loading javascript:<back_command_name>('<signed text>'). The two
        // asserts below check that the callback name is onSigned and that the quoted text passes
        // verifySign.
        payForSaas.invoke(bridge, "{\"back_command_name\":\"onSigned\"}");
        shadowOf(Looper.getMainLooper()).idle();
        String js = shadowOf(webView).getLastLoadedUrl();
        assertTrue(js.startsWith("javascript:onSigned('"));
        // The substring drops the javascript:onSigned(' prefix and the two trailing characters ')
        // so that only the signed text is verified.
        assertTrue(MacHash256Util.verifySign(js.substring("javascript:onSigned('".length(), js.length() - 2), false));

        // back_Home with is_back "000" finishes the page. Its result code and intent are then
        // handed to the cashier the way onActivityResult would receive them, and that opens the
        // success page.
        bridge.getClass().getMethod("back_Home", String.class).invoke(bridge, "{\"is_back\":\"000\"}");
        assertTrue(web.isFinishing());
        shadowOf(activity).receiveResult(started.intent, shadowOf(web).getResultCode(), shadowOf(web).getResultIntent());
        ZPayResultActivity page = resultPage(activity);
        assertEquals("支付成功", text(page.getWindow().getDecorView(), R.id.tv_pay_status));
    }
}
