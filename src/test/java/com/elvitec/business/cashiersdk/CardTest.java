/*
 * Robolectric tests that drive the card screens through whole flows against the gateway from
 * GatewayTestBase. One test binds a card by one-key signing from the cashier's bank picker, acts
 * as the browser on the bank's form, and checks that the picker reopens with the new card. Another
 * adds a card by number and SMS code, and the last checks the supported-bank tabs and their limit
 * texts. Each test first assigns the static ZConstants fields it needs, since they are shared
 * across the run.
 */
package com.elvitec.business.cashiersdk;

import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.elvitec.business.cashiersdk.activity.SupportBankListActivity;
import com.elvitec.business.cashiersdk.activity.ZAddBankCardActivity;
import com.elvitec.business.cashiersdk.activity.ZAddBankCardMsgActivity;
import com.elvitec.business.cashiersdk.activity.ZCashierActivity;
import com.elvitec.business.cashiersdk.activity.ZOneKeyBindCardListActivity;
import com.elvitec.business.cashiersdk.activity.ZWebSignActivity;
import com.elvitec.business.cashiersdk.constants.ZConstants;
import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static com.elvitec.business.cashiersdk.PayFlowTest.cashier;
import static com.elvitec.business.cashiersdk.PayFlowTest.clickRow;
import static com.elvitec.business.cashiersdk.PayFlowTest.payFragment;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class CardTest extends GatewayTestBase {

    /**
     * The position must have a bound row; otherwise findViewHolderForAdapterPosition returns null
     * and itemView throws NullPointerException.
     */
    static String itemText(View root, int listId, int position, int textId) {
        return text(laidOut(root, listId).findViewHolderForAdapterPosition(position).itemView, textId);
    }

    /**
     * Idling the main looper runs the pending fragment transaction, so the banklt dialog can be
     * found right after the click.
     */
    private static DialogFragment bankSelectDialog(ZCashierActivity activity) {
        clickRow(activity, "切换其他支付方式");
        shadowOf(Looper.getMainLooper()).idle();
        return (DialogFragment) payFragment(activity).getChildFragmentManager().findFragmentByTag("banklt");
    }

    /** What the phone's browser does with the bank's form: posts it and follows the bank's answer. */
    private static String submitBankForm(String form) throws Exception {
        // Both patterns must match before group is read; the first captures the post target and
        // the second the hidden token.
        Matcher action = Pattern.compile("action=\"([^\"]+)\"").matcher(form);
        Matcher token = Pattern.compile("name=\"token\" value=\"([^\"]+)\"").matcher(form);
        assertTrue(action.find() && token.find());
        HttpURLConnection post = (HttpURLConnection) new URL(action.group(1)).openConnection();
        // Redirects are off so the 302 and its Location header reach the test instead of being
        // followed.
        post.setInstanceFollowRedirects(false);
        post.setRequestMethod("POST");
        post.setDoOutput(true);
        post.getOutputStream().write(("token=" + token.group(1)).getBytes("UTF-8"));
        assertEquals(302, post.getResponseCode());
        return post.getHeaderField("Location");
    }

    @Test
    public void oneKeyBindingFromTheCashierAddsTheCardToTheBankList() throws Exception {
        // With merchant and user cleared, the list screen started without extras finishes itself
        // with the missing-parameters toast.
        ZConstants.merchantNum = null;
        ZConstants.currentUserId = null;
        ZOneKeyBindCardListActivity alone = Robolectric.buildActivity(ZOneKeyBindCardListActivity.class).setup().get();
        assertTrue(alone.isFinishing());
        assertEquals("缺少唤起参数", toastText());

        ZCashierActivity cashier = cashier("NO202612150001", "U10001");
        DialogFragment banks = bankSelectDialog(cashier);
        // Row 3 of the picker must start an activity for result. That intent builds the list
        // screen, whose result is later handed back to the cashier.
        clickItem(banks.getView(), R.id.rec_ticket, 3);
        ShadowActivity.IntentForResult addCard = shadowOf(cashier).getNextStartedActivityForResult();
        final ZOneKeyBindCardListActivity list = Robolectric.buildActivity(ZOneKeyBindCardListActivity.class, addCard.intent).setup().get();
        final View screen = list.getWindow().getDecorView();
        // Rows load asynchronously, so the test waits for four before reading row 0.
        waitUntil(() -> ((RecyclerView) screen.findViewById(R.id.rec_ticket)).getAdapter().getItemCount() == 4);
        assertEquals("免输卡号，快速绑定", itemText(screen, R.id.rec_ticket, 0, R.id.tv_pay_way));
        clickItem(screen, R.id.rec_ticket, 0);
        // Row 0 starts a web page for result whose url extra carries isRealName=1.
        assertTrue(shadowOf(list).getNextStartedActivityForResult().intent.getStringExtra("url").contains("isRealName=1"));

        // Row 2 opens the bankTypeSelect dialog, which offers both card types for that bank.
        clickItem(screen, R.id.rec_ticket, 2);
        DialogFragment type = (DialogFragment) list.getSupportFragmentManager().findFragmentByTag("bankTypeSelect");
        View dialog = type.getView();
        assertEquals("招商银行", text(dialog, R.id.tv_bank_name));
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.bank_select_one).getVisibility());
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.bank_select_two).getVisibility());
        dialog.findViewById(R.id.tv_agreement).performClick();
        assertEquals("《示例支付服务协议》", shadowOf(list).getNextStartedActivityForResult().intent.getStringExtra("title"));
        dialog.findViewById(R.id.bank_select_two).performClick();
        dialog.findViewById(R.id.btn_next).performClick();
        // This expected toast ends with a space, unlike the one in the add-card test, and
        // assertEquals compares exactly.
        assertEquals("请同意服务协议 ", toastText());
        ((CheckBox) dialog.findViewById(R.id.add_bank_card_message_cb)).setChecked(true);
        dialog.findViewById(R.id.btn_next).performClick();
        final ShadowActivity shadowList = shadowOf(list);
        // The signing page starts asynchronously after next is pressed, so the test waits for it.
        waitUntil(() -> shadowList.peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult sign = shadowList.getNextStartedActivityForResult();
        assertEquals("一键绑卡", sign.intent.getStringExtra("title"));

        ZWebSignActivity web = Robolectric.buildActivity(ZWebSignActivity.class, sign.intent).setup().get();
        WebView webView = web.findViewById(R.id.web);
        // submitBankForm posts the form_data extra and returns the redirect target, which is then
        // fed to the page's WebViewClient.
        String bankAnswer = submitBankForm(sign.intent.getStringExtra("form_data"));
        assertEquals("https://zszzszurl/bindresult?status=00", bankAnswer);
        shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, bankAnswer);
        assertTrue(web.isFinishing());
        // Robolectric does not deliver activity results, so each one is handed back manually,
        // first from web screen to list and then from list to cashier.
        shadowList.receiveResult(sign.intent, shadowOf(web).getResultCode(), null);
        assertTrue(list.isFinishing());

        shadowOf(cashier).receiveResult(addCard.intent, shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());
        waitUntil(() -> {
            DialogFragment again = (DialogFragment) payFragment(cashier).getChildFragmentManager().findFragmentByTag("banklt");
            // Only a new banklt instance with a created view shows that the picker was reopened
            // rather than the old one kept.
            return again != null && again != banks && again.getView() != null;
        });
        DialogFragment again = (DialogFragment) payFragment(cashier).getChildFragmentManager().findFragmentByTag("banklt");
        assertEquals(5, laidOut(again.getView(), R.id.rec_ticket).getAdapter().getItemCount());
        // Row 3 is now the bound card; replaceAll cuts from the first opening parenthesis, so
        // Name(suffix) compares as Name.
        assertEquals("招商银行信用卡", itemText(again.getView(), R.id.rec_ticket, 3, R.id.tv_pay_way).replaceAll("\\(.*", ""));

        // Submitting the same form a second time must end in the bind-failed toast.
        ZWebSignActivity failed = Robolectric.buildActivity(ZWebSignActivity.class, sign.intent).setup().get();
        WebView failedView = failed.findViewById(R.id.web);
        shadowOf(failedView).getWebViewClient().shouldOverrideUrlLoading(failedView, submitBankForm(sign.intent.getStringExtra("form_data")));
        assertEquals("绑卡失败", toastText());
    }

    /**
     * setText notifies the field's TextWatchers just as typing does.
     */
    private static void type(FragmentActivity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    @Test
    public void addingACardByNumberWithTheSmsCode() throws Exception {
        // All four fields are assigned because they are static and would otherwise keep values
        // from earlier tests.
        ZConstants.merchantNum = "M10001";
        ZConstants.currentUserId = "U10001";
        ZConstants.currentOrderNumber = "NO202612150001";
        ZConstants.IS_ADD_BANK_ONLY = "";
        final ZAddBankCardActivity add = Robolectric.buildActivity(ZAddBankCardActivity.class).setup().get();
        Button next = add.findViewById(R.id.btn_next);
        // The name is only spaces yet next is enabled, so checks happen on click. The unrecognised
        // number is reported first, and the blank name only once the number is valid.
        type(add, R.id.add_bank_card_name, "  ");
        type(add, R.id.add_id_num, "11010119900307123X");
        type(add, R.id.add_card_num, "9999999999");
        assertTrue(next.isEnabled());
        next.performClick();
        waitUntil(() -> "卡号无法识别".equals(toastText()));
        type(add, R.id.add_card_num, "4392250099887766");
        next.performClick();
        waitUntil(() -> "请输入姓名".equals(toastText()));
        type(add, R.id.add_bank_card_name, "张三");
        next.performClick();
        final ShadowActivity shadowAdd = shadowOf(add);
        waitUntil(() -> shadowAdd.peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult message = shadowAdd.getNextStartedActivityForResult();

        // Built from the intent the add screen started; it shows the bank and card type recognised
        // from the number.
        final ZAddBankCardMsgActivity msg = Robolectric.buildActivity(ZAddBankCardMsgActivity.class, message.intent).setup().get();
        assertEquals("招商银行 信用卡", text(msg.getWindow().getDecorView(), R.id.add_bank_card_message_name_tv));
        msg.findViewById(R.id.add_bank_card_message_explain_iv).performClick();
        // The explain icon opens a plain dialog, reached through ShadowDialog, with the
        // phone-number note as its title.
        assertEquals("手机号说明", text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.tv_title));
        type(msg, R.id.add_bank_card_message_user_phone_et, "13800138000");
        msg.findViewById(R.id.btn_next).performClick();
        assertEquals("请同意服务协议", toastText());
        ((CheckBox) msg.findViewById(R.id.add_bank_card_message_cb)).setChecked(true);
        msg.findViewById(R.id.btn_next).performClick();
        // Idling attaches the dcsms dialog so its view exists when fetched.
        shadowOf(Looper.getMainLooper()).idle();
        final View sms = ((DialogFragment) msg.getSupportFragmentManager().findFragmentByTag("dcsms")).getView();
        // Waits until the gateway holds a code for the phone and the label counts down from 59s,
        // with the button disabled.
        waitUntil(() -> gateway.lastSmsCode("13800138000") != null && "59s".equals(text(sms, R.id.tv_send_sms)));
        assertFalse(sms.findViewById(R.id.tv_send_sms).isEnabled());
        // Advancing the main looper's clock by 60 seconds ends the countdown and the label offers
        // resending.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        assertEquals("重新发送", text(sms, R.id.tv_send_sms));

        // The wrong code is chosen to differ from the real one: 111111 if the real code is 000000,
        // and 000000 otherwise.
        String code = gateway.lastSmsCode("13800138000");
        ((EditText) sms.findViewById(R.id.input_sms)).setText(code.equals("000000") ? "111111" : "000000");
        sms.findViewById(R.id.btn_next).performClick();
        waitUntil(() -> "验证码错误".equals(toastText()));
        ((EditText) sms.findViewById(R.id.input_sms)).setText(code);
        sms.findViewById(R.id.btn_next).performClick();
        waitUntil(msg::isFinishing);
        // -1 is Activity.RESULT_OK; the gateway now stores a third card for the user, with
        // card_type 02.
        assertEquals(-1, shadowOf(msg).getResultCode());
        assertEquals(3, gateway.user("U10001").getAsJsonArray("cards").size());
        assertEquals("02", gateway.user("U10001").getAsJsonArray("cards").get(2).getAsJsonObject().get("card_type").getAsString());

        add.findViewById(R.id.tv_support_card_list).performClick();
        // The supported-card link uses a plain start, not a start for result.
        assertEquals(SupportBankListActivity.class.getName(), shadowAdd.getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void supportedBanksListDebitAndCreditLimits() throws Exception {
        ZConstants.merchantNum = "M10001";
        ZConstants.currentUserId = "U10001";
        SupportBankListActivity banks = Robolectric.buildActivity(SupportBankListActivity.class).setup().get();
        TabLayout tabs = banks.findViewById(R.id.tl_tabs);
        // Tab 0 must be debit and tab 1 credit, matching pages 0 and 1 of the activity's fragments
        // list.
        assertEquals("储蓄卡", tabs.getTabAt(0).getText());
        assertEquals("信用卡", tabs.getTabAt(1).getText());
        final ViewPager pager = banks.findViewById(R.id.vp_content);
        // fragments is read straight from the activity; the debit page's list fills after loading.
        final View debit = banks.fragments.get(0).getView();
        waitUntil(() -> laidOut(debit, R.id.rec_bank_list).getAdapter().getItemCount() == 3);
        assertEquals("工商银行", itemText(debit, R.id.rec_bank_list, 0, R.id.tv_bank_name));
        assertEquals("单笔限额50000,单日无限额", itemText(debit, R.id.rec_bank_list, 0, R.id.tv_bank_info));
        // Switching to page 1 makes the credit page current before its list is read.
        pager.setCurrentItem(1);
        final View credit = banks.fragments.get(1).getView();
        waitUntil(() -> laidOut(credit, R.id.rec_bank_list).getAdapter().getItemCount() == 2);
        assertEquals("单笔无限额,单日无限额", itemText(credit, R.id.rec_bank_list, 1, R.id.tv_bank_info));
    }
}
