/*
 * Stand-in for the payment gateway: a small HTTP server on 127.0.0.1 answering every method of
 * GCommonApi and checkSign from stubs/gateway-data.json and the state it keeps. It checks each
 * request's MD5 signature and signs each answer the way the SDK verifies it (biz_params as a JSON
 * string, sign_type, sign). It also serves the bank's one-key binding page. Mini-program
 * payments stay unpaid until markMiniPaid is called; SMS codes are printed to its log.
 * Run alone: java gateway.GatewayStub [port] [data file].
 */
package gateway;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.bouncycastle.crypto.engines.SM4Engine;
import org.bouncycastle.crypto.paddings.PaddedBufferedBlockCipher;
import org.bouncycastle.crypto.params.KeyParameter;
import org.bouncycastle.util.encoders.Hex;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.TreeMap;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class GatewayStub {
    private final HttpServer server;
    private final JsonObject data;
    private final Map<String, String> smsCodes = new HashMap<>();
    private final Map<String, String> miniOrders = new HashMap<>();
    private final Map<String, JsonObject> binds = new HashMap<>();
    private final Random random = new Random();
    private int serial;

    public GatewayStub(int port, String dataFile) throws Exception {
        data = JsonParser.parseString(new String(Files.readAllBytes(Paths.get(dataFile)), StandardCharsets.UTF_8)).getAsJsonObject();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public static void main(String[] args) throws Exception {
        GatewayStub stub = new GatewayStub(args.length > 0 ? Integer.parseInt(args[0]) : 8090,
                args.length > 1 ? args[1] : "stubs/gateway-data.json");
        System.out.println("[gateway] listening at " + stub.baseUrl());
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    /** What a user does in the other app: the mini-program order is paid, and so is its order. */
    public synchronized void markMiniPaid(String miniOrderId) {
        order(miniOrders.get(miniOrderId)).addProperty("status", "00");
    }

    /** The SMS code last sent to this phone, as the user reads it on the phone. */
    public synchronized String lastSmsCode(String mobile) {
        return smsCodes.get(mobile);
    }

    /** The stand-in's view of a user, for checks against its state. */
    public synchronized JsonObject user(String userId) {
        return obj(data, "users").getAsJsonObject(userId);
    }

    public synchronized JsonObject order(String orderNumber) {
        return obj(data, "orders").getAsJsonObject(orderNumber);
    }

    private synchronized void handle(HttpExchange ex) {
        try {
            String path = ex.getRequestURI().getPath();
            Map<String, String> params = form(new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8));
            if (ex.getRequestURI().getRawQuery() != null) params.putAll(form(ex.getRequestURI().getRawQuery()));
            if (path.equals("/bank/quickbind")) {
                bankPage(ex, params);
                return;
            }
            String answer;
            if (path.equals("/checkSign")) {
                answer = checkSign(params);
            } else if (path.equals("/gcashCoreApi") || path.equals("/gzszCommonApi")) {
                if (!md5(signContent(params)).equals(params.get("sign"))) {
                    answer = error("400002", "签名错误");
                } else {
                    JsonObject biz = JsonParser.parseString(params.getOrDefault("biz_params", "{}")).getAsJsonObject();
                    System.out.println("[gateway] " + params.get("method") + " " + biz);
                    answer = call(path.substring(1) + "/" + params.get("method"), biz);
                }
            } else {
                send(ex, 404, "{\"code\":\"40004\",\"sub_msg\":\"接口不存在\"}");
                return;
            }
            send(ex, 200, answer);
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "{\"code\":\"50000\",\"sub_msg\":\"服务异常\"}");
        }
    }

    private String call(String method, JsonObject biz) throws Exception {
        switch (method) {
            case "gcashCoreApi/gcash.pay.list": return payList(biz);
            case "gcashCoreApi/gcash.trade.pay": return pay(biz);
            case "gcashCoreApi/gcash.trade.mini.prepay": return miniPrepay(biz);
            case "gcashCoreApi/gcash.trade.query": return query(biz);
            case "gcashCoreApi/gcash.coupon.discount": return couponDiscount(biz);
            case "gcashCoreApi/gcash.trade.precreate": return precreate(biz);
            case "gcashCoreApi/gcash.account.quick.banklist": return bankList(null);
            case "gcashCoreApi/gcash.account.banklist": return bankList(str(biz, "account_type_code"));
            case "gcashCoreApi/gcash.account.quick.bindcard": return quickBind(biz);
            case "gcashCoreApi/gcash.account.bank.cardbin": return cardBin(biz);
            case "gcashCoreApi/gcash.account.open.sms": return openSms(biz);
            case "gcashCoreApi/gcash.account.open.sign": return openSign(biz);
            case "gcashCoreApi/gcash.face.auth": return faceAuth(biz);
            case "gzszCommonApi/share.getShare": return share(biz);
            default: return error("400004", "未知方法");
        }
    }

    // ---- cashier ----

    private String payList(JsonObject biz) {
        JsonObject order = order(str(biz, "order_number"));
        if (order == null || !str(order, "merchant_number").equals(str(biz, "merchant_number"))) {
            return error("400010", "订单不存在");
        }
        String userId = str(biz, "user_id").isEmpty() ? str(order, "user_id") : str(biz, "user_id");
        JsonObject user = user(userId);
        JsonObject merchant = obj(data, "merchants").getAsJsonObject(str(order, "merchant_number"));
        JsonObject info = new JsonObject();
        info.addProperty("merchant_number", str(order, "merchant_number"));
        info.addProperty("merchant_name", str(merchant, "merchant_name"));
        info.addProperty("user_id", user == null ? "" : userId);
        info.addProperty("order_id", str(order, "order_id"));
        info.addProperty("status", str(order, "status"));
        info.addProperty("total_amount", str(order, "total_amount"));
        info.addProperty("expire_date", order.get("expire_date").getAsInt());
        info.addProperty("login_url", baseUrl() + str(merchant, "login_url"));
        info.addProperty("pwd_conf_url", baseUrl() + str(merchant, "pwd_conf_url"));
        info.addProperty("is_need_login", user == null ? "1" : "0");
        info.addProperty("is_real", user == null ? "0" : str(user, "is_real"));
        JsonArray channels = new JsonArray();
        if (user != null) {
            JsonArray types = new JsonArray();
            JsonArray balance = new JsonArray();
            JsonObject bal = new JsonObject();
            bal.addProperty("biz_id", "BAL" + userId);
            bal.addProperty("biz_id_desc", "账户余额");
            bal.addProperty("balance", str(user, "balance"));
            balance.add(bal);
            types.add(payType("03", "BALANCE", balance));
            JsonArray cards = new JsonArray();
            for (JsonElement c : user.getAsJsonArray("cards")) cards.add(cardItem(c.getAsJsonObject()));
            types.add(payType("04", "QUICK", cards));
            channels.add(channel("03", "银行卡支付", types));
            JsonArray coupons = new JsonArray();
            for (JsonElement id : user.getAsJsonArray("coupons")) coupons.add(couponItem(id.getAsString(), str(order, "total_amount")));
            if (coupons.size() > 0) {
                JsonArray couponTypes = new JsonArray();
                couponTypes.add(payType("05", "COUPON", coupons));
                channels.add(channel("04", "优惠券", couponTypes));
            }
        }
        for (JsonElement e : data.getAsJsonArray("channels")) {
            JsonObject c = e.getAsJsonObject();
            JsonObject type = payType(str(c, "pay_type"), str(c, "channel_code"), new JsonArray());
            if (c.has("bank_isp_appid")) type.addProperty("bank_isp_appid", str(c, "bank_isp_appid"));
            if (c.has("pay_url")) type.addProperty("pay_url", baseUrl() + str(c, "pay_url"));
            JsonArray types = new JsonArray();
            types.add(type);
            channels.add(channel(str(c, "pay_channel"), str(c, "pay_channel_name"), types));
        }
        info.add("data", channels);
        return ok(info);
    }

    private String pay(JsonObject biz) throws Exception {
        JsonObject order = order(str(biz, "order_number"));
        if (order == null) return error("400010", "订单不存在");
        if ("00".equals(str(order, "status"))) return error("400011", "订单已支付");
        JsonObject user = user(str(biz, "user_id"));
        if (user == null) return error("400012", "用户不存在");
        List<JsonObject> coupons = new ArrayList<>();
        JsonObject payment = null;
        for (JsonElement e : biz.getAsJsonArray("data")) {
            JsonObject d = e.getAsJsonObject();
            if ("05".equals(str(d, "pay_type"))) coupons.add(d); else payment = d;
        }
        JsonObject discount = discount(user, str(order, "total_amount"), coupons);
        if (discount.has("error")) return error("400020", str(discount, "error"));
        BigDecimal due = new BigDecimal(str(discount, "receipt_amount"));
        if (payment == null) {
            if (due.signum() != 0) return error("400021", "支付金额不符");
            order.addProperty("status", "00");
            return paid(order);
        }
        if (due.compareTo(new BigDecimal(str(payment, "pay_amount"))) != 0) return error("400021", "支付金额不符");
        if (!str(user, "pay_password").equals(decryptPassword(str(payment, "password"), str(payment, "priv_key")))) {
            return error("400030", "支付密码错误");
        }
        if ("03".equals(str(payment, "pay_type"))) {
            BigDecimal balance = new BigDecimal(str(user, "balance"));
            if (balance.compareTo(due) < 0) return error("400031", "余额不足");
            user.addProperty("balance", balance.subtract(due).setScale(2).toPlainString());
        } else {
            JsonObject card = findCard(user, str(payment, "biz_id"));
            if (card == null) return error("400032", "银行卡不可用");
            if (card.has("slow") && card.get("slow").getAsBoolean()) {
                order.addProperty("status", "02");
                return error("900001", "支付处理中");
            }
        }
        order.addProperty("status", "00");
        return paid(order);
    }

    private String miniPrepay(JsonObject biz) {
        JsonObject order = order(str(biz, "order_number"));
        if (order == null) return error("400010", "订单不存在");
        String miniOrderId = "MINI" + (++serial);
        miniOrders.put(miniOrderId, str(biz, "order_number"));
        JsonObject res = new JsonObject();
        res.addProperty("mini_order_id", miniOrderId);
        res.addProperty("mini_ori_id", "gh_cashier_mini");
        return ok(res);
    }

    private String query(JsonObject biz) {
        JsonObject order = order(str(biz, "order_number"));
        if (order == null) return error("400010", "订单不存在");
        JsonObject res = new JsonObject();
        res.addProperty("status", str(order, "status"));
        return ok(res);
    }

    private String couponDiscount(JsonObject biz) {
        JsonObject user = user(str(biz, "user_id"));
        if (user == null) return error("400012", "用户不存在");
        List<JsonObject> chosen = new ArrayList<>();
        for (JsonElement e : biz.getAsJsonArray("coupon_discount_list")) chosen.add(e.getAsJsonObject());
        JsonObject res = discount(user, str(biz, "total_amount"), chosen);
        return res.has("error") ? error("400020", str(res, "error")) : ok(res);
    }

    private String precreate(JsonObject biz) {
        if (!obj(data, "merchants").has(str(biz, "merchant_number"))) return error("400013", "商户不存在");
        String orderNumber = str(biz, "order_number");
        if (orderNumber.isEmpty() || order(orderNumber) != null) return error("400014", "订单号重复");
        JsonObject order = new JsonObject();
        order.addProperty("order_id", "OID" + System.currentTimeMillis() + (++serial));
        order.addProperty("merchant_number", str(biz, "merchant_number"));
        order.addProperty("user_id", str(biz, "user_id"));
        order.addProperty("total_amount", new BigDecimal(str(biz, "total_amount")).setScale(2).toPlainString());
        order.addProperty("expire_date", 30);
        order.addProperty("status", "01");
        obj(data, "orders").add(orderNumber, order);
        JsonObject res = order.deepCopy();
        res.addProperty("order_number", orderNumber);
        return ok(res);
    }

    private String checkSign(Map<String, String> params) throws Exception {
        String key = str(obj(data, "apps"), params.getOrDefault("appid", ""));
        String content = signContent(params);
        String expected = "MD5".equals(params.get("sign_type")) ? md5(content) : hmac(content, key);
        return !key.isEmpty() && expected.equals(params.get("sign")) ? ok(new JsonObject()) : error("400002", "验签失败");
    }

    // ---- cards ----

    private String bankList(String cardType) {
        JsonArray list = new JsonArray();
        for (JsonElement e : data.getAsJsonArray("banks")) {
            JsonObject b = e.getAsJsonObject();
            if (cardType != null && !str(b, "card_type").contains(cardType)) continue;
            JsonObject bank = new JsonObject();
            for (String f : new String[]{"bank_id", "bank_name", "card_type", "debit_protocol_name", "credit_protocol_name"}) {
                if (b.has(f)) bank.addProperty(f, str(b, f));
            }
            for (String f : new String[]{"debit_protocol_address", "credit_protocol_address"}) {
                if (b.has(f)) bank.addProperty(f, baseUrl() + str(b, f));
            }
            bank.addProperty("bank_icon_small", baseUrl() + "bank/icon/" + str(b, "bank_id") + ".png");
            if (cardType != null) {
                JsonArray quota = b.getAsJsonArray("01".equals(cardType) ? "debit_quota" : "credit_quota");
                bank.addProperty("time_quota_limit", quota.get(0).getAsString());
                bank.addProperty("daily_quota_limit", quota.get(1).getAsString());
            }
            list.add(bank);
        }
        JsonObject res = new JsonObject();
        res.add("data", list);
        return ok(res);
    }

    private String quickBind(JsonObject biz) {
        JsonObject user = user(str(biz, "user_id"));
        JsonObject bank = bank(str(biz, "bank_id"));
        if (user == null || bank == null) return error("400040", "绑卡信息有误");
        if (!str(bank, "card_type").contains(str(biz, "card_type"))) return error("400041", "该银行不支持此卡类型");
        String token = "B" + (++serial);
        binds.put(token, biz);
        String form = "<html><body onload=\"document.forms[0].submit()\"><form method=\"post\" action=\""
                + baseUrl() + "bank/quickbind\"><input type=\"hidden\" name=\"token\" value=\"" + token
                + "\"/></form></body></html>";
        JsonObject res = new JsonObject();
        res.addProperty("form_data", form);
        return ok(res);
    }

    /** The bank's own page: the card is bound once per form, and the bank returns to return_url with the status. */
    private void bankPage(HttpExchange ex, Map<String, String> params) throws Exception {
        JsonObject bind = binds.get(params.getOrDefault("token", ""));
        String status = "01";
        String returnUrl = "about:blank";
        if (bind != null) {
            returnUrl = str(bind, "return_url");
            if (!bind.has("bound")) {
                String number = null;
                for (Map.Entry<String, JsonElement> bin : bank(str(bind, "bank_id")).getAsJsonObject("bins").entrySet()) {
                    if (number == null && bin.getValue().getAsString().equals(str(bind, "card_type"))) {
                        number = bin.getKey() + String.format("%010d", random.nextInt(1000000000));
                    }
                }
                addCard(user(str(bind, "user_id")), str(bind, "bank_id"), str(bind, "card_type"), number);
                bind.addProperty("bound", true);
                status = "00";
            }
        }
        ex.getResponseHeaders().add("Location", returnUrl + "?status=" + status);
        ex.sendResponseHeaders(302, -1);
        ex.close();
    }

    private String cardBin(JsonObject biz) {
        JsonObject b = bankByBin(str(biz, "bank_account"));
        if (b == null) return error("400050", "卡号无法识别");
        JsonObject res = new JsonObject();
        res.addProperty("bank_id", str(b, "bank_id"));
        res.addProperty("bank_name", str(b, "bank_name"));
        res.addProperty("card_type", binType(b, str(biz, "bank_account")));
        return ok(res);
    }

    private String openSms(JsonObject biz) {
        if (user(str(biz, "user_id")) == null || str(biz, "mobile").length() != 11) return error("400060", "手机号有误");
        String code = String.format("%06d", random.nextInt(1000000));
        smsCodes.put(str(biz, "mobile"), code);
        System.out.println("[gateway] SMS to " + str(biz, "mobile") + ": " + code);
        return ok(new JsonObject());
    }

    private String openSign(JsonObject biz) {
        String code = smsCodes.get(str(biz, "mobile"));
        if (code == null || !code.equals(str(biz, "sms_verification_code"))) return error("400061", "验证码错误");
        smsCodes.remove(str(biz, "mobile"));
        JsonObject user = user(str(biz, "user_id"));
        String number = str(biz, "bank_account");
        JsonObject bank = bankByBin(number);
        if (user == null || bank == null) return error("400062", "绑卡失败");
        JsonObject card = addCard(user, str(bank, "bank_id"), str(biz, "card_type"), number);
        JsonObject res = new JsonObject();
        res.addProperty("biz_id", str(card, "biz_id"));
        res.addProperty("is_pay_password", user.has("pay_password") ? "1" : "0");
        res.addProperty("set_password_url", baseUrl() + "h5/setpass");
        return ok(res);
    }

    private String faceAuth(JsonObject biz) {
        JsonObject user = user(str(biz, "user_id"));
        byte[] image;
        try {
            image = Base64.getMimeDecoder().decode(str(biz, "image_info"));
        } catch (IllegalArgumentException e) {
            image = new byte[0];
        }
        boolean jpeg = image.length > 4 && (image[0] & 0xFF) == 0xFF && (image[1] & 0xFF) == 0xD8
                && (image[image.length - 2] & 0xFF) == 0xFF && (image[image.length - 1] & 0xFF) == 0xD9;
        if (!jpeg) return error("400070", "图片格式错误");
        if (user == null || !user.has("face")) return error("400071", "人脸比对失败");
        JsonObject res = new JsonObject();
        res.addProperty("auth_result", "1");
        return ok(res);
    }

    private String share(JsonObject biz) {
        JsonObject user = user(str(biz, "user_id"));
        if (user == null) return error("400012", "用户不存在");
        JsonObject res = new JsonObject();
        res.addProperty("user_id", str(biz, "user_id"));
        res.addProperty("user_name", str(user, "user_name"));
        res.addProperty("coupon_count", String.valueOf(user.getAsJsonArray("coupons").size()));
        return ok(res);
    }

    // ---- rules ----

    /** One coupon per is_platform, each the user's, usable on the amount; discount capped at the amount. */
    private JsonObject discount(JsonObject user, String totalAmount, List<JsonObject> chosen) {
        JsonObject res = new JsonObject();
        BigDecimal total = new BigDecimal(totalAmount);
        BigDecimal sum = BigDecimal.ZERO;
        List<String> platforms = new ArrayList<>();
        JsonArray list = new JsonArray();
        for (JsonObject c : chosen) {
            String id = str(c, "biz_id");
            JsonObject coupon = obj(data, "coupons").getAsJsonObject(id);
            if (coupon == null || !user.getAsJsonArray("coupons").toString().contains("\"" + id + "\"")) {
                res.addProperty("error", "优惠券不可用");
                return res;
            }
            if (total.compareTo(new BigDecimal(str(coupon, "cdt_amount"))) < 0) {
                res.addProperty("error", "未达到优惠券使用门槛");
                return res;
            }
            if (platforms.contains(str(coupon, "is_platform"))) {
                res.addProperty("error", "同类优惠券只能使用一张");
                return res;
            }
            platforms.add(str(coupon, "is_platform"));
            BigDecimal amount = new BigDecimal(str(coupon, "discount"));
            sum = sum.add(amount);
            JsonObject item = new JsonObject();
            item.addProperty("biz_id", id);
            item.addProperty("discount_amount", amount.setScale(2).toPlainString());
            list.add(item);
        }
        boolean excess = sum.compareTo(total) > 0;
        BigDecimal receipt = excess ? BigDecimal.ZERO : total.subtract(sum);
        res.addProperty("total_amount", total.setScale(2).toPlainString());
        res.addProperty("discount_amount", (excess ? total : sum).setScale(2).toPlainString());
        res.addProperty("receipt_amount", receipt.setScale(2).toPlainString());
        res.addProperty("is_excess", excess ? "1" : "0");
        if (excess) res.addProperty("excess_tip", "优惠金额超出订单金额" + sum.subtract(total).setScale(2) + "元，超出部分不予退还");
        res.add("coupon_discount_list", list);
        return res;
    }

    /** The keyboard's SM4 cipher, keyed by MD5(MD5(t) + t) of the request's priv_key t. */
    private String decryptPassword(String cipherText, String privKey) {
        try {
            byte[] key = Hex.decode(md5(md5(privKey) + privKey));
            byte[] in = Hex.decode(URLDecoder.decode(cipherText, "UTF-8"));
            PaddedBufferedBlockCipher cipher = new PaddedBufferedBlockCipher(new SM4Engine());
            cipher.init(false, new KeyParameter(key));
            byte[] out = new byte[cipher.getOutputSize(in.length)];
            int n = cipher.processBytes(in, 0, in.length, out, 0);
            n += cipher.doFinal(out, n);
            return new String(out, 0, n, StandardCharsets.UTF_8);
        } catch (Exception e) {
            return null;
        }
    }

    private JsonObject addCard(JsonObject user, String bankId, String cardType, String number) {
        JsonObject card = new JsonObject();
        card.addProperty("biz_id", "C" + System.currentTimeMillis() % 100000 + (++serial));
        card.addProperty("bank_id", bankId);
        card.addProperty("card_type", cardType);
        card.addProperty("account_number", number);
        card.addProperty("sign_id", "S" + serial);
        user.getAsJsonArray("cards").add(card);
        return card;
    }

    private JsonObject cardItem(JsonObject card) {
        String number = str(card, "account_number");
        JsonObject item = new JsonObject();
        item.addProperty("biz_id", str(card, "biz_id"));
        item.addProperty("biz_id_desc", str(bank(str(card, "bank_id")), "bank_name") + ("01".equals(str(card, "card_type")) ? "储蓄卡" : "信用卡"));
        item.addProperty("bank_id", str(card, "bank_id"));
        item.addProperty("card_type", str(card, "card_type"));
        item.addProperty("sign_id", str(card, "sign_id"));
        item.addProperty("account_number_alias", number.substring(0, 4) + "********" + number.substring(number.length() - 4));
        item.addProperty("image_url", baseUrl() + "bank/icon/" + str(card, "bank_id") + ".png");
        return item;
    }

    private JsonObject couponItem(String id, String totalAmount) {
        JsonObject coupon = obj(data, "coupons").getAsJsonObject(id);
        JsonObject item = coupon.deepCopy();
        item.addProperty("biz_id", id);
        item.addProperty("show_info", "¥" + str(coupon, "discount"));
        item.addProperty("discount_msg", new BigDecimal(str(coupon, "cdt_amount")).signum() == 0 ? "无门槛" : "满" + str(coupon, "cdt_amount") + "元可用");
        item.addProperty("is_usable", new BigDecimal(totalAmount).compareTo(new BigDecimal(str(coupon, "cdt_amount"))) >= 0 ? "1" : "0");
        return item;
    }

    private JsonObject findCard(JsonObject user, String bizId) {
        for (JsonElement c : user.getAsJsonArray("cards")) {
            if (str(c.getAsJsonObject(), "biz_id").equals(bizId)) return c.getAsJsonObject();
        }
        return null;
    }

    /** The card type ("01" debit, "02" credit) of the bank's BIN that the number starts with, or null. */
    private static String binType(JsonObject bank, String number) {
        for (Map.Entry<String, JsonElement> bin : bank.getAsJsonObject("bins").entrySet()) {
            if (number.startsWith(bin.getKey())) return bin.getValue().getAsString();
        }
        return null;
    }

    private JsonObject bankByBin(String number) {
        for (JsonElement e : data.getAsJsonArray("banks")) {
            if (binType(e.getAsJsonObject(), number) != null) return e.getAsJsonObject();
        }
        return null;
    }

    private JsonObject bank(String bankId) {
        for (JsonElement e : data.getAsJsonArray("banks")) {
            if (str(e.getAsJsonObject(), "bank_id").equals(bankId)) return e.getAsJsonObject();
        }
        return null;
    }

    private static JsonObject payType(String payType, String channelCode, JsonArray items) {
        JsonObject type = new JsonObject();
        type.addProperty("pay_type", payType);
        type.addProperty("channel_code", channelCode);
        type.add("data", items);
        return type;
    }

    private JsonObject channel(String payChannel, String name, JsonArray types) {
        JsonObject channel = new JsonObject();
        channel.addProperty("pay_channel", payChannel);
        channel.addProperty("pay_channel_name", name);
        channel.addProperty("pay_logo", baseUrl() + "logo/" + payChannel + ".png");
        channel.add("data", types);
        return channel;
    }

    private String paid(JsonObject order) {
        JsonObject res = new JsonObject();
        res.addProperty("order_id", str(order, "order_id"));
        res.addProperty("status", "00");
        return ok(res);
    }

    // ---- the SDK's envelope and signing rule ----

    private String ok(JsonObject biz) {
        return envelope("000000", "", new Gson().toJson(biz));
    }

    private String error(String subCode, String subMsg) {
        return envelope(subCode, subMsg, "");
    }

    private String envelope(String subCode, String subMsg, String biz) {
        Map<String, String> res = new TreeMap<>();
        res.put("code", "10000");
        res.put("msg", "Success");
        res.put("sub_code", subCode);
        res.put("sub_msg", subMsg);
        res.put("biz_params", biz);
        res.put("sign_type", "MD5");
        res.put("sign", md5(signContent(res)));
        return new Gson().toJson(res);
    }

    static String signContent(Map<String, String> params) {
        List<String> keys = new ArrayList<>(params.keySet());
        Collections.sort(keys);
        StringBuilder sb = new StringBuilder();
        for (String k : keys) {
            String v = params.get(k);
            if (k.equals("sign") || v == null || v.isEmpty()) continue;
            sb.append(sb.length() == 0 ? "" : "&").append(k).append('=').append(v);
        }
        return sb.toString();
    }

    static String md5(String s) {
        try {
            return Hex.toHexString(MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))).toUpperCase();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    static String hmac(String s, String key) throws Exception {
        Mac mac = Mac.getInstance("HmacSHA256");
        mac.init(new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
        return Hex.toHexString(mac.doFinal(s.getBytes(StandardCharsets.UTF_8))).toUpperCase();
    }

    private static Map<String, String> form(String body) throws Exception {
        Map<String, String> map = new HashMap<>();
        for (String pair : body.split("&")) {
            int i = pair.indexOf('=');
            if (i > 0) map.put(URLDecoder.decode(pair.substring(0, i), "UTF-8"), URLDecoder.decode(pair.substring(i + 1), "UTF-8"));
        }
        return map;
    }

    private static byte[] readAll(InputStream in) throws Exception {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        while ((n = in.read(buf)) != -1) bos.write(buf, 0, n);
        return bos.toByteArray();
    }

    private static void send(HttpExchange ex, int status, String body) {
        try {
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            ex.getResponseHeaders().add("Content-Type", "application/json;charset=UTF-8");
            ex.sendResponseHeaders(status, bytes.length);
            OutputStream out = ex.getResponseBody();
            out.write(bytes);
            out.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static JsonObject obj(JsonObject o, String key) {
        return o.getAsJsonObject(key);
    }

    private static String str(JsonObject o, String key) {
        return o != null && o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
    }
}
