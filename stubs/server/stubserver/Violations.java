/*
 * Stand-in for the app's backend, which can't be had: the endpoints of violations, fines, orders.
 * Answers from the seed's "violations" section (vehicles, their violations, licences, penalty decisions,
 * orders made before, the switches) and from what the app sends (orders, processing bookings).
 * Also the stand-in for the outside payment gateway's page (/pay-app/, /egintraPay-app/): a billing
 * service, so it takes no payment and reports every order unpaid.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Predicate;

import javax.crypto.Cipher;

final class Violations {
    private static final AtomicInteger BOOKINGS = new AtomicInteger();

    private Violations() {
    }

    static void routes(StubServer s) {
        s.ngd("4003", d -> seek(s, "vehicles", v -> isVehicle(v, d)).size() == 0 ? new JsonArray()
                : seek(s, "violations", w -> str(w, "hpzl").equals(str(d, "hpzl")) && str(w, "hphm").equals(str(d, "hphm"))));
        s.ngd("4004", d -> seek(s, "decisions", p -> str(p, "jszh").equals(str(d, "sfzmhm"))
                && (!has(d, "jdsbh") || str(p, "jdsbh").equals(str(d, "jdsbh")))));
        s.ngd("5003", d -> book(s, d));
        s.route("POST", "/api/ThirdPay/getAnChangInterfaceSwitch", r -> {
            JsonElement state = section(s).getAsJsonObject("switches").get(str(r.json(), "type"));
            return reply(state != null, "code", state == null ? "" : state.getAsString());
        });
        s.route("POST", "/api/ThirdPay/insertViolation", r -> insert(s, "violationOrders", r.json(), "xh"));
        s.route("POST", "/api/ThirdPay/insertViolationCharge", r -> insert(s, "chargeOrders", r.json(), "wfbh"));
        s.route("POST", "/api/ThirdPay/getViolationPaidList", r -> paid(s, "violationOrders", "xh",
                o -> ("鲁" + str(o, "hphm")).equals(str(r.json(), "plateNo"))));
        s.route("POST", "/api/ThirdPay/getViolationChargePaidList", r -> paid(s, "chargeOrders", "wfbh",
                o -> str(o, "jszh").equals(str(r.json(), "jszh"))));
        s.route("POST", "/api/ThirdPay/violationAleadyPaid", r -> {
            JsonObject order = null;
            for (JsonObject o : orders(s, "1".equals(str(r.json(), "type")) ? "violationOrders" : "chargeOrders")) {
                if (str(o, "orderNo").equals(str(r.json(), "orderNo"))) {
                    order = o;
                }
            }
            if (order != null) {
                order.addProperty("status", "2");// 已缴款，处理中
            }
            return reply(order != null, "msg", order != null ? "" : "没有该订单");
        });
        s.route("POST", "/api/ThirdPay/getEncryptedParamAndSignature", r -> {
            String encrypted = encrypt(str(r.json(), "reqData"));
            JsonObject o = new JsonObject();
            o.addProperty("encryptedParam", encrypted);
            o.addProperty("signature", sign(encrypted));
            return StubServer.json(o);
        });
        s.route("GET", "/pay-app/init.do", Violations::payPage);
        s.route("GET", "/egintraPay-app/init.do", Violations::payPage);
    }

    private static JsonObject section(StubServer s) {
        return s.seed.getAsJsonObject("violations");
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    private static boolean has(JsonObject o, String key) {
        return !str(o, key).isEmpty();
    }

    /** The seed records of a table that match. */
    private static JsonArray seek(StubServer s, String table, Predicate<JsonObject> match) {
        JsonArray out = new JsonArray();
        // the vehicles are the vehicle area's (seed section "vehicles"), which answers NewInterfaceGetData 4001
        JsonObject from = table.equals("vehicles") ? s.seed.getAsJsonObject("vehicles") : section(s);
        for (JsonElement e : from.getAsJsonArray(table)) {
            if (match.test(e.getAsJsonObject())) {
                out.add(e);
            }
        }
        return out;
    }

    /** Plate type and number, and the vehicle identification number ending as given (the app sends the last 6). */
    private static boolean isVehicle(JsonObject v, JsonObject d) {
        return str(v, "hpzl").equals(str(d, "hpzl")) && str(v, "hphm").equals(str(d, "hphm"))
                && has(d, "clsbdh") && str(v, "clsbdh").endsWith(str(d, "clsbdh"));
    }

    /** Books the processing of violation xh (once: a second booking answers the first one's ywgz). */
    private static JsonArray book(StubServer s, JsonObject d) {
        JsonArray out = new JsonArray();
        if (seek(s, "violations", w -> str(w, "xh").equals(str(d, "xh")) && has(d, "xh")).size() == 0) {
            return out;
        }
        JsonObject booking = null;
        for (JsonObject b : s.store.all("bookings")) {
            if (str(b, "xh").equals(str(d, "xh"))) {
                booking = b;
            }
        }
        if (booking == null) {
            booking = d.deepCopy();
            booking.addProperty("ywgz", String.format("YW%s%08d", str(d, "cljg"), BOOKINGS.incrementAndGet()));
            s.store.add("bookings", booking);
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("ywgz", str(booking, "ywgz"));
        out.add(answer);
        return out;
    }

    /** Orders of a kind: those made before (seed) and those the app has sent. */
    private static List<JsonObject> orders(StubServer s, String table) {
        List<JsonObject> all = new ArrayList<>();
        for (JsonElement e : section(s).getAsJsonArray(table)) {
            all.add(e.getAsJsonObject());
        }
        all.addAll(s.store.all(table));
        return all;
    }

    private static StubServer.Reply insert(StubServer s, String table, JsonObject order, String item) {
        boolean ok = has(order, "orderNo") && has(order, item);
        if (ok) {
            order.addProperty("status", "1");// 未缴款
            s.store.add(table, order);
        }
        return reply(ok, "msg", ok ? "" : "订单信息不完整");
    }

    /** {result, msg, contents:[{item, status}]}: the paid orders (status 2 in processing, 4 paid but not processed). */
    private static StubServer.Reply paid(StubServer s, String table, String item, Predicate<JsonObject> match) {
        JsonArray contents = new JsonArray();
        for (JsonObject o : orders(s, table)) {
            if (match.test(o) && (str(o, "status").equals("2") || str(o, "status").equals("4"))) {
                JsonObject c = new JsonObject();
                c.addProperty(item, str(o, item));
                c.addProperty("status", str(o, "status"));
                contents.add(c);
            }
        }
        JsonObject o = new JsonObject();
        o.addProperty("result", true);
        o.addProperty("msg", "");
        o.add("contents", contents);
        return StubServer.json(o);
    }

    private static StubServer.Reply reply(boolean result, String key, String value) {
        JsonObject o = new JsonObject();
        o.addProperty("result", result);
        o.addProperty(key, value);
        return StubServer.json(o);
    }

    /** The order's parameters, encrypted with the shared key, in URL-safe Base64 (the app puts them in a URL as they are). */
    private static String encrypt(String reqData) {
        try {
            return StubServer.crypt(Cipher.ENCRYPT_MODE, reqData).replace('+', '-').replace('/', '_').replace("=", "");
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String sign(String encrypted) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-256").digest(encrypted.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The payment gateway's page: shows the order and, taking no payment, reports it unpaid through the app's js interface. */
    private static StubServer.Reply payPage(StubServer.Request r) {
        String encrypted = r.param("reqData") == null ? "" : r.param("reqData");
        String text;
        if (!sign(encrypted).equals(r.param("signature"))) {
            text = "<p>订单签名无效</p>";
        } else {
            JsonObject order;
            try {
                String padded = encrypted.replace('-', '+').replace('_', '/') + "==".substring(0, (4 - encrypted.length() % 4) % 4);
                order = JsonParser.parseString(StubServer.crypt(Cipher.DECRYPT_MODE, padded)).getAsJsonObject();
            } catch (GeneralSecurityException | RuntimeException e) {
                order = new JsonObject();
            }
            text = "<h3>" + html(str(order, "orderName")) + "</h3><p>订单号：" + html(str(order, "orderNo"))
                    + "</p><p>金额：" + html(str(order, "orderAmount")) + " 分</p>";
        }
        String page = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>在线支付</title></head><body>" + text
                + "<p>未支付：在线支付服务在此不可用。</p>"
                + "<button onclick=\"window.zhifubao.closePage('0')\">返回</button></body></html>";
        return new StubServer.Reply(200, "text/html;charset=utf-8", page.getBytes(StandardCharsets.UTF_8));
    }

    private static String html(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
