/*
 * Tests the coupon head, rows that send the user to other pages, and the order countdown.
 * chooseCoupons performs the whole round trip: it clicks the head's more-coupons view, builds the
 * selection activity from the intent the cashier started, taps rows and confirms. It then feeds
 * that activity's result back to the cashier. Each test opens its own order number and user id,
 * and reads results from the cashier's texts, dialogs and started intents.
 */
package com.elvitec.business.cashiersdk;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;

import com.elvitec.business.cashiersdk.activity.ZCashierActivity;
import com.elvitec.business.cashiersdk.activity.ZPayResultActivity;
import com.elvitec.business.cashiersdk.activity.ZTicketSelectActivity;
import com.elvitec.business.cashiersdk.activity.ZWebSignActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import static com.elvitec.business.cashiersdk.PayFlowTest.cashier;
import static com.elvitec.business.cashiersdk.PayFlowTest.clickRow;
import static com.elvitec.business.cashiersdk.PayFlowTest.pay;
import static com.elvitec.business.cashiersdk.PayFlowTest.resultPage;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class CouponAndRowsTest extends GatewayTestBase {

    /** Opens the coupon screen from the head view, taps the given rows, confirms, hands the answer back. */
    private static void chooseCoupons(ZCashierActivity activity, int... rows) throws Exception {
        View screen = activity.getWindow().getDecorView();
        // The click starts the selection screen for result. Building it from that same intent
        // gives it exactly the extras the cashier sent.
        screen.findViewById(R.id.rl_more_ticket).performClick();
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        final ZTicketSelectActivity select = Robolectric.buildActivity(ZTicketSelectActivity.class, started.intent).setup().get();
        // Rows are tapped in the order given, which matters because a later platform coupon
        // replaces an earlier one.
        for (int row : rows) clickItem(select.getWindow().getDecorView(), R.id.rec_ticket, row);
        select.findViewById(R.id.btn_next).performClick();
        // The selection activity's result is read only after the confirm click has finished it.
        // Reading earlier could pick up an unset result code.
        waitUntil(select::isFinishing);
        shadowOf(activity).receiveResult(started.intent, shadowOf(select).getResultCode(), shadowOf(select).getResultIntent());
        // Idling lets the cashier apply the returned coupons and refresh its amount texts before
        // the caller reads them.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void couponsChosenOnePerPlatformGiveTheGatewaysNewAmount() throws Exception {
        ZCashierActivity activity = cashier("NO202612150001", "U10001");
        View screen = activity.getWindow().getDecorView();
        assertEquals("已选择0张优惠券", text(screen, R.id.tv_pay_select_tip));
        // T01 then T03 (both platform coupons: T03 replaces T01), T02 (shop), T04 (not usable under 1000)
        chooseCoupons(activity, 0, 2, 1, 3);
        assertEquals("已选择2张优惠券", text(screen, R.id.tv_pay_select_tip));
        // The button shows the order amount less the discount. With 128.00 and two coupons worth
        // 25.00, 128.00 − 25.00 gives ¥103.00.
        assertEquals("-¥25.00", text(screen, R.id.tv_total_money));
        assertEquals("确认支付¥103.00", text(screen, R.id.tv_pay_total));
    }

    @Test
    public void aZeroAmountAfterTryingWeChatPaysWithTheCouponsAfterTheExcessDialog() throws Exception {
        ZCashierActivity activity = cashier("NO202612150002", "U10001");
        // A WeChat pay attempt is made before the coupon is chosen. The amount must still be
        // recomputed to 0.00 afterwards.
        clickRow(activity, "微信支付");
        pay(activity);
        settle();
        chooseCoupons(activity, 2);
        assertEquals("确认支付¥0.00", text(activity.getWindow().getDecorView(), R.id.tv_pay_total));
        // At 0.00 the pay button first shows a dialog saying the discount exceeds the order amount
        // by 5.00 and the excess is not refunded. Only clicking tv_know goes on to the result
        // page, and afterwards the gateway reports the order's status as "00".
        pay(activity);
        Dialog excess = ShadowDialog.getLatestDialog();
        assertEquals("优惠金额超出订单金额5.00元，超出部分不予退还", text(excess.getWindow().getDecorView(), R.id.tv_content));
        excess.findViewById(R.id.tv_know).performClick();
        ZPayResultActivity page = resultPage(activity);
        assertEquals("支付成功", text(page.getWindow().getDecorView(), R.id.tv_pay_status));
        assertEquals("0.00", text(page.getWindow().getDecorView(), R.id.pay_money));
        assertEquals("00", gateway.order("NO202612150002").get("status").getAsString());
    }

    @Test
    public void realNameAndLoginRowsOpenTheirPagesAndLoginReloadsForTheUser() throws Exception {
        ZCashierActivity unnamed = cashier("NO202612150003", "U10002");
        clickRow(unnamed, "美付宝");
        // The unnamed user's 美付宝 row opens the add-card page for result. The URL carries
        // merchant_number, user_id and isRealName=0.
        assertTrue(shadowOf(unnamed).getNextStartedActivityForResult().intent.getStringExtra("url")
                .endsWith("h5/pages/bindingCard/addCardInfo?merchant_number=M10001&user_id=U10002&isRealName=0"));

        ZCashierActivity guest = cashier("NO202612150004", "");
        // The guest was opened with an empty user id, and its 折上折 row starts the gateway's
        // h5/login page.
        clickRow(guest, "折上折");
        ShadowActivity.IntentForResult login = shadowOf(guest).getNextStartedActivityForResult();
        assertEquals(gateway.baseUrl() + "h5/login", login.intent.getStringExtra("url"));
        ZWebSignActivity page = Robolectric.buildActivity(ZWebSignActivity.class, login.intent).setup().get();
        Object bridge = shadowOf((WebView) page.findViewById(R.id.web)).getJavascriptInterface("elvitec");
        // back_Home with a user_id returns U10003 as the login result. Passing that result to the
        // guest cashier makes it reload for that user.
        bridge.getClass().getMethod("back_Home", String.class).invoke(bridge, "{\"user_id\":\"U10003\"}");
        shadowOf(guest).receiveResult(login.intent, shadowOf(page).getResultCode(), shadowOf(page).getResultIntent());
        // the guest's list already has rows: wait for the logged-in user's balance row itself
        waitUntil(() -> {
            // clickRow reports a missing row by throwing AssertionError. Catching it turns the
            // click into a condition that waitUntil can keep checking.
            try {
                clickRow(guest, "账户余额(剩余¥0.00)");
                return true;
            } catch (AssertionError noRowYet) {
                return false;
            }
        });
    }

    @Test
    public void theCountdownTicksAndATimedOutOrderCloses() throws Exception {
        ActivityController<ZCashierActivity> controller = openCashier(order("NO202612150005", "U10001"), "14");
        final ListView list = controller.get().findViewById(R.id.pay_lv);
        waitUntil(() -> list.getAdapter().getCount() > 0);
        // Once the list has loaded, the countdown reads 00:59. The pause/resume below brings up
        // the timeout dialog, and clicking tv_know closes the cashier.
        assertEquals("00:59", text(controller.get().getWindow().getDecorView(), R.id.time_tv));
        controller.pause().resume();
        Dialog timeOut = ShadowDialog.getLatestDialog();
        assertEquals("您的订单已超过支付时间，请重新下单支付", text(timeOut.getWindow().getDecorView(), R.id.tv_content));
        timeOut.findViewById(R.id.tv_know).performClick();
        assertTrue(controller.get().isFinishing());
    }
}
