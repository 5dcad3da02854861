/*
 * Opens the cashier for one order and scene, taken from the data_json and scene system properties
 * or the defaults shown, and waits until it either closes or fills its pay-way list. If it closed,
 * it prints the toast text and stops. Otherwise it prints the merchant, amount, countdown, coupon
 * summary, each pay-way row label and the pay button text. It then draws the window's decor view
 * into target/cashier.png.
 */
package com.elvitec.business.cashiersdk;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.ListView;

import com.elvitec.business.cashiersdk.activity.ZCashierActivity;

import org.junit.Test;

import java.io.FileOutputStream;

/**
 * The start: opens the cashier on the phone (Robolectric) against the gateway stand-in, prints
 * what the screen shows and saves it as target/cashier.png. Run by the README's start command;
 * -Ddata_json=... and -Dscene=... choose the order and the scene.
 */
public class CashierStart extends GatewayTestBase {

    @Test
    public void start() throws Exception {
        String dataJson = System.getProperty("data_json", order("NO202612150001", "U10001"));
        String scene = System.getProperty("scene", "14");
        System.out.println("gateway stand-in at " + gateway.baseUrl() + ", data_json " + dataJson + ", scene " + scene);
        final ZCashierActivity activity = openCashier(dataJson, scene).get();
        // The condition also accepts a finishing activity, so the wait ends on an early close
        // instead of waiting for a list that will never fill.
        waitUntil(() -> activity.isFinishing() || (activity.findViewById(R.id.pay_lv) != null
                && ((ListView) activity.findViewById(R.id.pay_lv)).getAdapter().getCount() > 0));
        if (activity.isFinishing()) {
            System.out.println("cashier closed: " + toastText());
            return;
        }
        ListView list = activity.findViewById(R.id.pay_lv);
        View screen = activity.getWindow().getDecorView();
        System.out.println("merchant:  " + text(screen, R.id.merchant_name));
        System.out.println("amount:    " + text(screen, R.id.tv_pay_amount));
        System.out.println("countdown: " + text(screen, R.id.time_tv));
        // The coupon line is printed only when the list has header views. The loop below starts
        // after those headers, so it lists only the adapter's own rows.
        if (list.getHeaderViewsCount() > 0) {
            System.out.println("coupons:   " + text(screen, R.id.tv_pay_select_tip) + " " + text(screen, R.id.tv_total_money));
        }
        for (int i = list.getHeaderViewsCount(); i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            View label = row.findViewById(R.id.tv_pay_way);
            // A row without a tv_pay_way view prints as dashes rather than failing on a missing
            // view.
            System.out.println("row:       " + (label == null ? "----" : text(row, R.id.tv_pay_way)));
        }
        System.out.println("button:    " + text(screen, R.id.tv_pay_total));
        // The bitmap takes the decor view's laid-out size. A width or height of zero would make
        // createBitmap throw, so this relies on the activity having been laid out.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/cashier.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen saved to target/cashier.png");
    }
}
