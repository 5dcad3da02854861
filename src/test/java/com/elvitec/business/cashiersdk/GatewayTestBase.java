/*
 * Shared Robolectric base for the cashier tests. Before each test it starts a GatewayStub HTTP
 * server loaded from stubs/gateway-data.json and points both of GCommonApi's base URLs at it;
 * after each test it stops that server. The static helpers build an order JSON, open
 * ZCashierActivity with it, and advance the main looper while the server answers in real time, so
 * a test can check a screen once it has updated. They also read toasts and view text, and lay out
 * and click RecyclerView rows.
 */
package com.elvitec.business.cashiersdk;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.elvitec.business.cashiersdk.activity.ZCashierActivity;
import com.elvitec.business.cashiersdk.gapi.GCommonApi;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.concurrent.Callable;

import gateway.GatewayStub;

import static org.robolectric.Shadows.shadowOf;

/** Starts the gateway stand-in for each test and points the SDK at it. */
@RunWith(RobolectricTestRunner.class)
public abstract class GatewayTestBase {
    public GatewayStub gateway;

    @Before
    public void startGateway() throws Exception {
        // Port 0 lets the system pick a free port, so the address can only be read through
        // baseUrl() after construction. Each test reparses the data file into a fresh copy, and
        // the server changes only that copy (balances, order status), so tests do not see each
        // other's payments.
        gateway = new GatewayStub(0, "stubs/gateway-data.json");
        // Both fields are static, so they keep this server's address after it stops, until the
        // next test's startGateway replaces them.
        GCommonApi.BASE_URL = gateway.baseUrl();
        GCommonApi.H5_BASE_URL = gateway.baseUrl() + "h5/";
    }

    @After
    public void stopGateway() {
        gateway.stop();
    }

    public static String order(String orderNumber, String userId) {
        // order_id is "OID" plus the order number from index 10 on: "NO202612150001" gives
        // "OID0001". A number shorter than ten characters throws here. The values are pasted in
        // without escaping, so they must not contain quotes.
        return "{\"merchant_number\":\"M10001\",\"user_id\":\"" + userId + "\",\"user_name\":\"张三\",\"order_number\":\""
                + orderNumber + "\",\"order_id\":\"OID" + orderNumber.substring(10) + "\"}";
    }

    public static ActivityController<ZCashierActivity> openCashier(String dataJson, String scene) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ZCashierActivity.class)
                .putExtra("data_json", dataJson).putExtra("scene", scene).putExtra("wx_appId", "wx0a1b2c3d4e5f");
        // setup() drives the activity through create, start, postCreate, resume and visible before
        // returning it.
        return Robolectric.buildActivity(ZCashierActivity.class, intent).setup();
    }

    /** Runs the main looper until the condition holds, as the phone would while answers arrive. */
    public static void waitUntil(Callable<Boolean> condition) throws Exception {
        // The limit is ten seconds of wall-clock time. Each round advances the looper clock by 10
        // ms and also really sleeps 10 ms, because the server's answers arrive in real time, not
        // in looper time.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(10);
        }
        // Once the condition holds, a final idle runs whatever work is still queued, so the caller
        // checks a settled screen.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets the answers in flight arrive, for steps whose answer changes nothing on the screen. */
    public static void settle() throws Exception {
        // Thirty rounds of 10 ms give about 300 ms of both real and looper time. There is no
        // condition, so an answer slower than that is not waited for.
        for (int i = 0; i < 30; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(10);
        }
    }

    public static String toastText() {
        // Gives null when no toast has been shown yet; otherwise it reads the message view inside
        // the latest toast's view.
        return ShadowToast.getLatestToast() == null ? null
                : ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.message)).getText().toString();
    }

    /** A list laid out tall enough that every row has its view. */
    public static RecyclerView laidOut(View root, int id) {
        RecyclerView list = root.findViewById(id);
        // A detached RecyclerView gets no layout on its own. It is measured unspecified and laid
        // out at 1000 by 4000 pixels, so only rows that fit in that height get a view holder.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 4000);
        return list;
    }

    public static void clickItem(View root, int id, int position) {
        // findViewHolderForAdapterPosition gives null for a row that was not laid out, and this
        // line would then throw. The idle afterwards runs what the click posted.
        laidOut(root, id).findViewHolderForAdapterPosition(position).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }
}
