/*
 * Unit tests, run under Robolectric but with no server, for the SDK's rules. They cover how
 * PayListBuilder turns a pay-list answer into rows, bank choices and coupon choices, and how
 * MacHash256Util signs and checks JSON. They also cover how GJsonCallBack sorts raw answers into
 * success and failure, how EnvUtil switches environments, money arithmetic, the ticket adapter's
 * list handling, and the JSON and string helpers. Each test feeds in hand-written JSON or values
 * and compares the result with fixed strings, so the expectations here set down the rules those
 * classes must keep.
 */
package com.elvitec.business.cashiersdk;

import com.elvitec.business.cashiersdk.adapter.SuperTicketSelectAdapter;
import com.elvitec.business.cashiersdk.entity.PayItem;
import com.elvitec.business.cashiersdk.entity.SelectBankBean;
import com.elvitec.business.cashiersdk.entity.response.PayOrderInfo;
import com.elvitec.business.cashiersdk.entity.response.PayStatusResponse;
import com.elvitec.business.cashiersdk.gapi.GCommonApi;
import com.elvitec.business.cashiersdk.util.EnvUtil;
import com.elvitec.business.cashiersdk.util.PayAmountUtil;
import com.selvara.gome.ghttp.network2.callback.GJsonCallBack;
import com.selvara.gome.ghttp.signutil.MacHash256Util;
import com.selvara.gome.ghttp.util.GMethodUtils;
import com.selvara.gome.ghttp.util.JsonUtils;
import com.selvara.gome.ghttp.util.Md5Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import sign.SignContentBuilder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class SdkRulesTest {
    /**
     * A bank-card channel "03": pay type 03 holds one balance entry, B1, and pay type 04 holds
     * three cards, C1 to C3.
     */
    private static final String CARDS = "{\"pay_channel\":\"03\",\"pay_channel_name\":\"银行卡\",\"data\":["
            + "{\"pay_type\":\"03\",\"channel_code\":\"BAL\",\"data\":[{\"biz_id\":\"B1\"}]},"
            + "{\"pay_type\":\"04\",\"channel_code\":\"Q\",\"data\":[{\"biz_id\":\"C1\"},{\"biz_id\":\"C2\"},{\"biz_id\":\"C3\"}]}]}";
    /**
     * A coupon channel "04" with two coupons, T1 and T2, under pay type 05.
     */
    private static final String COUPONS = "{\"pay_channel\":\"04\",\"data\":[{\"pay_type\":\"05\",\"data\":[{\"biz_id\":\"T1\"},{\"biz_id\":\"T2\"}]}]}";

    private static PayOrderInfo info(String flags, String... channels) {
        // flags is pasted in front of "data", so it must be empty or end with a comma.
        return JsonUtils.jsonToBean("{" + flags + "\"data\":[" + String.join(",", channels) + "]}", PayOrderInfo.class);
    }

    private static String types(List<PayItem> items) {
        StringBuilder sb = new StringBuilder();
        // Encodes each row as itemType, then biz_id if any, then "*" if chosen, separated by
        // spaces; so "2B1*" is a chosen type-2 row for B1.
        for (PayItem item : items) sb.append(item.itemType).append(item.biz_id == null ? "" : item.biz_id).append(item.isChoose ? "*" : "").append(' ');
        return sb.toString().trim();
    }

    @Test
    public void payListBuilderSectionsFollowLoginRealNameAndChannelRules() {
        // A null info is expected to give just two type-5 rows. Needing login puts one type-7 row
        // between them, and is_real "0" alone puts one type-6 row there; in both cases no card
        // rows appear.
        assertEquals("5 5", types(PayListBuilder.buildPayItems(null)));
        assertEquals("5 7 5", types(PayListBuilder.buildPayItems(info("\"is_need_login\":\"1\",\"is_real\":\"0\",", CARDS))));
        assertEquals("5 6 5", types(PayListBuilder.buildPayItems(info("\"is_real\":\"0\",", CARDS))));
        String channels = "{\"pay_channel\":\"02\",\"data\":[{\"pay_type\":\"06\"}]},{\"pay_channel\":\"05\",\"data\":[{\"pay_type\":\"09\"}]},"
                + "{\"pay_channel\":\"08\",\"data\":[{\"pay_type\":\"08\",\"pay_url\":\"u\"}]}";
        List<PayItem> items = PayListBuilder.buildPayItems(info("", CARDS, COUPONS, channels));
        // With every channel present, only the balance B1 (chosen) and the first card C1 are
        // expected as type-2 rows. The three extra channels give only two type-0 rows, and the
        // last of those carries channel 08's pay_url.
        assertEquals("5 1 2B1* 2C1 3 5 0 0", types(items));
        assertEquals("u", items.get(7).pay_url);
        assertTrue(PayListBuilder.hasPayChannel(info("", COUPONS), "04"));
        // An empty channel code is expected to match nothing, even though the channel list is not
        // empty.
        assertFalse(PayListBuilder.hasPayChannel(info("", COUPONS), ""));
    }

    @Test
    public void payListBuilderBankAndCouponLists() {
        String older = "{\"pay_channel\":\"03\",\"data\":[{\"pay_type\":\"04\",\"data\":[{\"biz_id\":\"OLD\"}]}]}";
        // The older "03" channel comes first, yet the expected list has four entries that start
        // with B1 and end with a pay type 04 entry.
        List<SelectBankBean> banks = PayListBuilder.getBankItems(info("", older, CARDS));
        assertEquals(4, banks.size());
        assertEquals("B1", banks.get(0).biz_id);
        assertEquals("04", banks.get(3).pay_type);

        PayOrderInfo info = info("\"coupon_discount_list\":[{\"biz_id\":\"T2\",\"discount_amount\":\"5.00\"}],", COUPONS);
        // With false, only the coupons named in coupon_discount_list are expected, each with its
        // discount_amount and its group's pay type 05. With true, every coupon is expected. With
        // no discount list and false, the list is empty.
        List<PayItem> chosen = PayListBuilder.getPayItems(info, false);
        assertEquals("T2", chosen.get(0).biz_id);
        assertEquals("5.00", chosen.get(0).discount_amount);
        assertEquals("05", chosen.get(0).pay_type);
        assertEquals(1, chosen.size());
        assertEquals(2, PayListBuilder.getPayItems(info, true).size());
        assertTrue(PayListBuilder.getPayItems(info("", COUPONS), false).isEmpty());
    }

    @Test
    public void signatureSignAndVerify() {
        String signed = MacHash256Util.signStr("{\"order_id\":\"O1\",\"amount\":\"1.00\"}");
        // Changing a signed value must make the check fail.
        assertTrue(MacHash256Util.verifySign(signed, false));
        assertFalse(MacHash256Util.verifySign(signed.replace("1.00", "2.00"), true));
        String md5 = MacHash256Util.signStr("{\"order_id\":\"O1\",\"sign_type\":\"MD5\"}");
        // With sign_type MD5, the sign is the MD5 of the keys in order as key=value pairs joined
        // by "&", with sign itself left out, as in "order_id=O1&sign_type=MD5".
        assertEquals(MacHash256Util.MD5("order_id=O1&sign_type=MD5"), JsonUtils.getJsonVaule(md5, "sign"));
        assertTrue(MacHash256Util.verifySign(md5, false));
        // With true, JSON that carries no sign at all is expected to pass, yet a sign that does
        // not match still fails. With false, JSON that claims MD5 but has no sign fails.
        assertTrue(MacHash256Util.verifySign("{\"order_id\":\"O1\"}", true));
        assertFalse(MacHash256Util.verifySign("{\"order_id\":\"O1\",\"sign_type\":\"MD5\"}", false));
    }

    private static String answer(String subCode, String subMsg, String biz) {
        // Builds an answer in the shape of GatewayStub.envelope, but without msg. The TreeMap
        // keeps the keys sorted, and the sign is the MD5 over the content SignContentBuilder makes
        // from them.
        Map<String, String> map = new TreeMap<>();
        map.put("code", "10000");
        map.put("sub_code", subCode);
        map.put("sub_msg", subMsg);
        map.put("biz_params", biz);
        map.put("sign_type", "MD5");
        map.put("sign", MacHash256Util.MD5(SignContentBuilder.getSignContent(map)));
        return JsonUtils.jsonString(map);
    }

    @Test
    public void jsonCallBackHandlesSuccessErrorBadSignAndHttpFailure() {
        final List<String> got = new ArrayList<>();
        // Each outcome is recorded as "code message", so one string at the end shows the order and
        // content of every callback.
        GJsonCallBack<PayStatusResponse> callBack = new GJsonCallBack<PayStatusResponse>(RuntimeEnvironment.getApplication()) {
            @Override
            public void onSuccess(String data, PayStatusResponse res) {
                got.add(data + " " + res.status);
            }

            @Override
            public void onFailure(String code, String body, String message, Exception exc) {
                got.add(code + " " + message);
            }
        };
        callBack.response("000", answer("000000", "", "{\"status\":\"02\"}"));
        callBack.response("000", answer("400030", "支付密码错误", ""));
        // Replacing "02" with "00" alters the signed body, and removing the sign field leaves an
        // unsigned answer; both are expected to end as -3 with the signature-error text.
        callBack.response("000", answer("000000", "", "{\"status\":\"02\"}").replace("02", "00"));
        callBack.response("000", answer("000000", "", "{\"status\":\"00\"}").replaceAll("\"sign\":\"[0-9A-F]+\",", ""));
        // Non-200 answers are expected to report the body's code, with sub_msg when present and
        // otherwise msg. An empty 200 body gives -3 with the network-error text, and failure()
        // gives -2 with its own message.
        callBack.response("500", "{\"code\":\"50000\",\"sub_msg\":\"服务异常\"}");
        callBack.response("502", "{\"code\":\"50200\",\"msg\":\"网关超时\"}");
        callBack.response("000", "");
        callBack.failure("timeout", null);
        assertEquals("[000000 02, 400030 支付密码错误, -3 验签错误, -3 验签错误, 50000 服务异常, 50200 网关超时, -3 网络请求异常, -2 timeout]", got.toString());
    }

    @Test
    public void envSwitchMovesBothBaseUrlsOnlyForKnownTypes() {
        String base = GCommonApi.BASE_URL;
        // GCommonApi's fields are static and shared with the other tests, so BASE_URL is put back
        // in finally; H5_BASE_URL and ENV_TYPE are not. Type 2 moves both URLs, while type 9 is
        // still stored in ENV_TYPE but leaves the URLs where type 2 put them.
        try {
            EnvUtil.switchUrl(2);
            assertEquals("https://uat-gateway.paysdk-uat.example/", GCommonApi.BASE_URL);
            assertEquals("http://uat-h5.paysdk-uat.example/cashier_www_c/index.html#/", GCommonApi.H5_BASE_URL);
            EnvUtil.switchUrl(9);
            assertEquals(9, GCommonApi.ENV_TYPE);
            assertEquals("https://uat-gateway.paysdk-uat.example/", GCommonApi.BASE_URL);
        } finally {
            GCommonApi.BASE_URL = base;
        }
    }

    @Test
    public void amountRules() {
        // Results are expected as strings with two decimals, and 1.005 + 0 is expected to give
        // 1.00, not 1.01. Division is expected to give 3.33 whether or not the dividend has
        // decimals, and input that cannot be parsed gives null.
        assertEquals("1.00", PayAmountUtil.add("1.005", "0"));
        assertEquals("7.50", PayAmountUtil.subtract("10", "2.5"));
        assertEquals("4.50", PayAmountUtil.multiply("1.5", "3"));
        assertEquals("3.33", PayAmountUtil.divide("10.00", "3"));
        assertEquals("3.33", PayAmountUtil.divide("10", "3"));
        assertEquals(null, PayAmountUtil.add("x", "1"));
        // Amounts are compared by value, not as text, so 1.0 equals 1.00. An empty amount gives -2
        // instead of throwing.
        assertEquals(0, PayAmountUtil.stringAmountCompare("1.0", "1.00"));
        assertEquals(1, PayAmountUtil.stringAmountCompare("0.01", "0.00"));
        assertEquals(-2, PayAmountUtil.stringAmountCompare("", "1"));
        PayItem shop = new PayItem();
        shop.is_platform = "0";
        PayItem platform = new PayItem();
        platform.is_platform = "1";
        List<PayItem> items = java.util.Arrays.asList(shop, platform);
        // Returns the item whose is_platform equals the flag, or null when no item has it.
        assertEquals(platform, PayAmountUtil.getPayItemByPlatam(items, "1"));
        assertEquals(null, PayAmountUtil.getPayItemByPlatam(items, "2"));
    }

    @Test
    public void ticketAdapterTakesItsOwnCopyOfAnUpdatedList() {
        SuperTicketSelectAdapter adapter = new SuperTicketSelectAdapter();
        List<PayItem> tickets = new ArrayList<>(java.util.Arrays.asList(new PayItem(), new PayItem()));
        // upDataList gets the very list object that setData received. The count is expected to be
        // exactly two, and the same after setData(null).
        adapter.setData(tickets);
        adapter.upDataList(tickets);
        assertEquals(2, adapter.getItemCount());
        adapter.setData(null);
        adapter.upDataList(tickets);
        assertEquals(2, adapter.getItemCount());
    }

    @Test
    public void jsonAndMethodUtilities() {
        // getJsonVaule gives a value's raw JSON text, and "" when the key is missing or the text
        // is not JSON. The other readers give null or an empty list instead of throwing.
        assertEquals("[1]", JsonUtils.getJsonVaule("{\"data\":[1]}", "data"));
        assertEquals("", JsonUtils.getJsonVaule("{\"data\":[1]}", "none"));
        assertEquals("", JsonUtils.getJsonVaule("not json", "data"));
        assertEquals(null, JsonUtils.jsonToMapsByKey("{}", "data"));
        assertTrue(JsonUtils.jsonToMaps("").isEmpty());
        assertEquals(null, JsonUtils.jsonToMap("[1,"));
        assertEquals("B2", JsonUtils.jsonToList2ByKey("{\"data\":[{\"biz_id\":\"B1\"},{\"biz_id\":\"B2\"}]}", PayItem.class, "data").get(1).biz_id);
        assertEquals("{\"url\":\"a=b&c\"}", JsonUtils.jsonString(java.util.Collections.singletonMap("url", "a=b&c")));
        assertEquals("200", JsonUtils.getResultCode("{\"code\":200}"));

        // The middle four digits of an 11-digit phone number become asterisks. Encoding uses form
        // rules, so a space becomes "+", and null encodes to "".
        assertEquals("138****8000", GMethodUtils.getMissPhone("13800138000"));
        assertEquals("a%3Db+c", GMethodUtils.getEncode("a=b c"));
        assertEquals("a=b c", GMethodUtils.getDecode("a%3Db+c"));
        assertEquals("", GMethodUtils.getEncode(null));
        assertEquals("400030", GMethodUtils.getSubReturnCode("{\"sub_code\":\"400030\"}"));
        assertEquals("余额不足", GMethodUtils.getErrText("{\"sub_msg\":\"余额不足\"}"));
        // Text that is not JSON with a sub_msg falls back to a fixed unknown-error message.
        assertEquals("未知错误", GMethodUtils.getErrText("oops"));
        String md5 = Md5Utils.MD5Encode("1700000000000", "UTF-8", true);
        // The key is MD5(MD5(t) + t) of the decimal time t, in upper-case hex. This is the same
        // shape GatewayStub.decryptPassword uses to derive its SM4 key from priv_key.
        assertEquals(Md5Utils.MD5Encode(md5 + "1700000000000", "UTF-8", true), GMethodUtils.getKeyRandomNum(1700000000000L));
        assertTrue(GMethodUtils.getKeyRandomNum(1L).matches("[0-9A-F]{32}"));
        // The request number is expected to be 22 or more digits.
        assertTrue(GMethodUtils.getReqNo().matches("[0-9]{22,}"));
    }
}
