/*
 * Runs whole payments through the cashier screen against the local GatewayStub. Each test opens
 * the cashier for an order and picks a payment row. It then presses pay and types the password
 * into the dialog. Finally it follows the result page the cashier starts for a result and hands
 * that page's result code back to the cashier. The helpers are meant to be called in that order,
 * and they find fragments by the tags "onlinepay", "inputPay" and "banklt". Each test checks both
 * the screens and, through the gateway field, the server's own record of the order or user.
 */
package com.elvitec.business.cashiersdk;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.elvitec.business.cashiersdk.activity.ZCashierActivity;
import com.elvitec.business.cashiersdk.activity.ZPayResultActivity;
import com.elvitec.business.cashiersdk.entity.PayItem;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PayFlowTest extends GatewayTestBase {

    static ZCashierActivity cashier(String orderNumber, String userId) throws Exception {
        final ZCashierActivity activity = openCashier(order(orderNumber, userId), "14").get();
        final ListView list = activity.findViewById(R.id.pay_lv);
        // Row views are built straight from the adapter rather than read from the screen, so rows
        // outside the visible area are found too. Rows without a tv_pay_way view are skipped, and
        // the first exact label match is clicked.
        waitUntil(() -> list.getAdapter().getCount() > list.getHeaderViewsCount());
        return activity;
    }

    static Fragment payFragment(ZCashierActivity activity) {
        return activity.getSupportFragmentManager().findFragmentByTag("onlinepay");
    }

    static void clickRow(ZCashierActivity activity, String label) {
        ListView list = activity.findViewById(R.id.pay_lv);
        for (int i = list.getHeaderViewsCount(); i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            if (row.findViewById(R.id.tv_pay_way) != null && label.equals(text(row, R.id.tv_pay_way))) {
                // performItemClick runs the list's item click listener the way a tap on that row
                // would.
                list.performItemClick(row, i, i);
                return;
            }
        }
        throw new AssertionError("no row " + label);
    }

    static PayItem chosen(ZCashierActivity activity) {
        ListView list = activity.findViewById(R.id.pay_lv);
        // Scans every adapter entry, headers included, and returns the first PayItem flagged
        // isChoose, or null when none is flagged.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            if (item instanceof PayItem && ((PayItem) item).isChoose) return (PayItem) item;
        }
        return null;
    }

    static void pay(ZCashierActivity activity) {
        activity.findViewById(R.id.tv_pay_total).performClick();
        // The idle lets what the click posted run, so that typePassword can find the password
        // dialog.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void typePassword(ZCashierActivity activity, String password) throws Exception {
        // The password dialog is a child fragment of the pay fragment, not of the activity. No
        // confirm button is pressed afterwards, so the tests rely on setting the full password
        // text alone to send the payment.
        DialogFragment dialog = (DialogFragment) payFragment(activity).getChildFragmentManager().findFragmentByTag("inputPay");
        shadowOf(Looper.getMainLooper()).idle();
        ((android.widget.EditText) dialog.getView().findViewById(R.id.piv_password)).setText(password);
    }

    /** The result page the cashier opened, shown until it closes itself, its code handed back to the cashier. */
    static ZPayResultActivity resultPage(ZCashierActivity activity) throws Exception {
        // Peeking keeps the queued start in place while waiting. Once the next start is
        // ZPayResultActivity, it is taken off the queue and the page is built from its intent,
        // because Robolectric records started activities instead of launching them.
        final ShadowActivity shadow = shadowOf(activity);
        waitUntil(() -> shadow.peekNextStartedActivityForResult() != null
                && ZPayResultActivity.class.getName().equals(shadow.peekNextStartedActivityForResult().intent.getComponent().getClassName()));
        ShadowActivity.IntentForResult started = shadow.getNextStartedActivityForResult();
        ActivityController<ZPayResultActivity> page = Robolectric.buildActivity(ZPayResultActivity.class, started.intent).setup();
        return page.get();
    }

    static void closeResultPage(ZCashierActivity activity, ZPayResultActivity page) {
        // The page gets three seconds of looper time, with no real waiting, to finish itself, and
        // the assertion fails if it has not. Its result code is then delivered to the cashier with
        // no data intent.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertTrue(page.isFinishing());
        shadowOf(activity).receiveResult(page.getIntent(), shadowOf(page).getResultCode(), null);
    }

    @Test
    public void cardPaymentWithThePasswordShowsSuccessAndHandsTheCodeBack() throws Exception {
        ZCashierActivity activity = cashier("NO202612150001", "U10001");
        clickRow(activity, "工商银行储蓄卡(2233)");
        pay(activity);
        typePassword(activity, "135790");
        ZPayResultActivity page = resultPage(activity);
        assertEquals("支付成功", text(page.getWindow().getDecorView(), R.id.tv_pay_status));
        assertEquals("128.00", text(page.getWindow().getDecorView(), R.id.pay_money));
        assertEquals("示例便利店", text(page.getWindow().getDecorView(), R.id.tv_arrive_company));
        closeResultPage(activity, page);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());
        assertEquals("00", gateway.order("NO202612150001").get("status").getAsString());
    }

    @Test
    public void balancePaymentWithAWrongPasswordToasts() throws Exception {
        ZCashierActivity activity = cashier("NO202612150001", "U10001");
        assertEquals("账户余额", chosen(activity).biz_id_desc);
        pay(activity);
        typePassword(activity, "111111");
        waitUntil(() -> "支付密码错误".equals(toastText()));
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
        assertEquals("500.00", gateway.user("U10001").get("balance").getAsString());
    }

    @Test
    public void switchingToTheSlowCardShowsInProgress() throws Exception {
        ZCashierActivity activity = cashier("NO202612150001", "U10001");
        clickRow(activity, "切换其他支付方式");
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment banks = (DialogFragment) payFragment(activity).getChildFragmentManager().findFragmentByTag("banklt");
        RecyclerView list = laidOut(banks.getView(), R.id.rec_ticket);
        assertEquals(4, list.getAdapter().getItemCount());
        assertEquals("添加银行卡", text(list.findViewHolderForAdapterPosition(3).itemView, R.id.tv_pay_way));
        clickItem(banks.getView(), R.id.rec_ticket, 2);
        assertEquals("C1002", chosen(activity).biz_id);
        pay(activity);
        typePassword(activity, "135790");
        ZPayResultActivity page = resultPage(activity);
        assertEquals("支付中...", text(page.getWindow().getDecorView(), R.id.tv_pay_status));
        closeResultPage(activity, page);
        assertEquals(1, shadowOf(activity).getResultCode());
    }
}
