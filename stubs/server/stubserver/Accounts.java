/* Stand-in for the app's backend, which can't be had: the endpoints of accounts, SMS codes, bindings, NewInterfaceGetData 4002. */
package stubserver;

import static stubserver.StubServer.json;
import static stubserver.StubServer.result;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.time.LocalDateTime;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Users (seed "accounts.users", then those registered), the SMS codes sent, the third-party and eID
 * bindings, the driver-licence records (seed "accounts.licences") and the WeChat users of the police
 * account (seed "accounts.weixinUsers", by unionid), all in the store. A user row holds UserID, UserName
 * (the phone), UserPwd, UserType ("1", "2" once an ID number is bound), IDNO, PaperNo, RealName, WeiXinNO,
 * QQNO, UserStatus; "" where unset.
 */
final class Accounts {
    private static final String[] USER_FIELDS = {"UserID", "UserName", "UserType", "IDNO", "PaperNo", "RealName", "WeiXinNO", "QQNO", "UserStatus"};
    private static final SecureRandom RANDOM = new SecureRandom();

    private final StubServer s;

    private Accounts(StubServer s) {
        this.s = s;
        JsonObject seed = s.seed.getAsJsonObject("accounts");
        for (String table : new String[] {"users", "licences", "weixinUsers"}) {
            for (JsonElement e : seed.getAsJsonArray(table)) {
                s.store.add(table, e.getAsJsonObject().deepCopy());
            }
        }
    }

    static void routes(StubServer s) {
        Accounts a = new Accounts(s);
        s.route("GET", "/CarRun.svc/Login/", a::login);
        s.route("GET", "/CarRun.svc/isExitTel/", a::isExitTel);
        s.route("GET", "/CarRun.svc/IsExitTel/", a::isExitTel);
        s.route("GET", "/CarRun.svc/SendTel/", a::sendTel);
        s.route("POST", "/CarRun.svc/Registration", a::registration);
        s.route("POST", "/CarRun.svc/Forget_Passwd", a::forgetPasswd);
        s.route("GET", "/CarRun.svc/GetThirdLogin/", a::getThirdLogin);
        s.route("GET", "/CarRun.svc/GetjjWeixinInfo/", a::getjjWeixinInfo);
        s.route("POST", "/CarRun.svc/BindThirdinfo", a::bindThirdinfo);
        s.route("POST", "/CarRun.svc/BindUserpaperno", a::bindUserpaperno);
        s.route("GET", "/CarRun.svc/Unbundling/", a::unbundling);
        s.route("POST", "/api/SecondFunc/feedBack", a::feedBack);
        s.route("GET", "/api/SecondFunc/userNameLogin", a::userNameLogin);
        s.route("POST", "/app/PkiBizDirectlogin.do", a::eidLogin);
        s.route("POST", "/app/PkiBizDirectbind.do", a::eidBind);
        s.route("POST", "/Zsjj/ZsjjYdtPort", a::soap);
        s.ngd("4002", a::licences);
    }

    // ---------------------------------------------------------------- helpers

    private static String str(JsonObject o, String name) {
        JsonElement e = o == null ? null : o.get(name);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    private JsonObject find(String table, String field, String value) {
        for (JsonObject row : s.store.all(table)) {
            if (!value.isEmpty() && str(row, field).equals(value)) {
                return row;
            }
        }
        return null;
    }

    /** A user's fields as the app reads them (no password). */
    private static JsonObject userinfo(JsonObject user) {
        JsonObject o = new JsonObject();
        for (String f : USER_FIELDS) {
            o.addProperty(f, str(user, f));
        }
        return o;
    }

    private static StubServer.Reply value(boolean ok) {
        JsonObject o = new JsonObject();
        o.addProperty("value", ok ? "1" : "0");
        return json(o);
    }

    private static JsonObject third(String result, JsonObject user) {
        JsonObject o = new JsonObject();
        o.addProperty("Result", result);
        o.add("Userinfo", user == null ? null : userinfo(user));
        return o;
    }

    // ---------------------------------------------------------------- accounts

    /** GET Login/{phone}/{pwd}: the user, or UserID "0". */
    private synchronized StubServer.Reply login(StubServer.Request r) {
        String[] seg = r.segments();
        JsonObject user = seg.length == 2 ? find("users", "UserName", seg[0]) : null;
        if (user == null || !str(user, "UserPwd").equals(seg[1])) {
            JsonObject o = new JsonObject();
            o.addProperty("UserID", "0");
            return json(o);
        }
        return json(userinfo(user));
    }

    private synchronized StubServer.Reply isExitTel(StubServer.Request r) {
        return value(find("users", "UserName", r.segments()[0]) != null);
    }

    /** GET SendTel/{phone}: makes a 6-digit code and keeps it with the phone; {Msg: code, Tel}. */
    private StubServer.Reply sendTel(StubServer.Request r) {
        JsonObject sms = new JsonObject();
        sms.addProperty("Msg", String.format("%06d", RANDOM.nextInt(1_000_000)));
        sms.addProperty("Tel", r.segments()[0]);
        s.store.add("smsCodes", sms);
        return json(sms);
    }

    private synchronized StubServer.Reply registration(StubServer.Request r) {
        JsonObject body = r.json();
        String mobile = str(body, "Mobile"), pwd = str(body, "UserPwd");
        if (mobile.isEmpty() || pwd.isEmpty() || find("users", "UserName", mobile) != null) {
            return value(false);
        }
        newUser(mobile, pwd);
        return value(true);
    }

    private JsonObject newUser(String mobile, String pwd) {
        int id = 1000;
        for (JsonObject u : s.store.all("users")) {
            id = Math.max(id, Integer.parseInt(str(u, "UserID")));
        }
        JsonObject user = new JsonObject();
        for (String f : USER_FIELDS) {
            user.addProperty(f, "");
        }
        user.addProperty("UserID", String.valueOf(id + 1));
        user.addProperty("UserName", mobile);
        user.addProperty("UserPwd", pwd);
        user.addProperty("UserType", "1");
        user.addProperty("UserStatus", "1");
        s.store.add("users", user);
        return user;
    }

    /** POST Forget_Passwd {Mobile, UserPwd} (also the change of a password): a bare true or false. */
    private synchronized StubServer.Reply forgetPasswd(StubServer.Request r) {
        JsonObject body = r.json();
        JsonObject user = find("users", "UserName", str(body, "Mobile"));
        if (user == null || str(body, "UserPwd").isEmpty()) {
            return json(false);
        }
        user.addProperty("UserPwd", str(body, "UserPwd"));
        return json(true);
    }

    // ---------------------------------------------------------------- third-party sign-in

    private static String thirdField(String loginType) {
        return "1".equals(loginType) ? "QQNO" : "WeiXinNO";
    }

    /** GET GetThirdLogin/{openid}/{loginType: 1 QQ, 2 WeChat}: Result "1" with the user bound to it, else "0". */
    private synchronized StubServer.Reply getThirdLogin(StubServer.Request r) {
        String[] seg = r.segments();
        JsonObject user = seg.length == 2 ? find("users", thirdField(seg[1]), seg[0]) : null;
        return json(third(user == null ? "0" : "1", user));
    }

    /** GET GetjjWeixinInfo/{unionid}: the police WeChat account's record of that user. */
    private StubServer.Reply getjjWeixinInfo(StubServer.Request r) {
        JsonObject w = find("weixinUsers", "unionid", r.segments()[0]);
        JsonObject o = new JsonObject();
        o.addProperty("Result", w == null ? "0" : "1");
        if (w != null) {
            JsonObject info = w.deepCopy();
            info.remove("unionid");
            o.add("Userinfo", info);
        }
        return json(o);
    }

    /**
     * POST BindThirdinfo {UserPwd, Mobile, QQNumber, WeixinNumber, Ischange}: binds the account to the
     * phone's user (made with UserPwd when new) -> "1"; the user already bound to another account of that
     * kind and Ischange not "1" -> "2"; the account bound to another phone, or a new phone without a
     * password -> "0".
     */
    private synchronized StubServer.Reply bindThirdinfo(StubServer.Request r) {
        JsonObject body = r.json();
        String qq = str(body, "QQNumber"), field = qq.isEmpty() ? "WeiXinNO" : "QQNO";
        String openid = qq.isEmpty() ? str(body, "WeixinNumber") : qq, mobile = str(body, "Mobile");
        JsonObject user = find("users", "UserName", mobile), holder = find("users", field, openid);
        if (openid.isEmpty() || mobile.isEmpty() || holder != null && holder != user
                || user == null && str(body, "UserPwd").isEmpty()) {
            return json(third("0", null));
        }
        if (user == null) {
            user = newUser(mobile, str(body, "UserPwd"));
        } else if (!str(user, field).isEmpty() && !str(user, field).equals(openid) && !"1".equals(str(body, "Ischange"))) {
            return json(third("2", null));
        }
        user.addProperty(field, openid);
        return json(third("1", user));
    }

    // ---------------------------------------------------------------- ID number and licence

    /** NewInterfaceGetData 4002 {sfzmhm, dabh: its last digits or ""}: the driver-licence records that match. */
    private synchronized JsonElement licences(JsonObject data) {
        String sfzmhm = str(data, "sfzmhm"), dabh = str(data, "dabh");
        JsonArray out = new JsonArray();
        for (JsonObject l : s.store.all("licences")) {
            if (!sfzmhm.isEmpty() && str(l, "sfzmhm").equalsIgnoreCase(sfzmhm) && str(l, "dabh").endsWith(dabh)) {
                out.add(l.deepCopy());
            }
        }
        return out;
    }

    /** POST BindUserpaperno {UserID, IdNo, PaperNo, RealName}: the user's ID number and licence file number; UserType "2". */
    private synchronized StubServer.Reply bindUserpaperno(StubServer.Request r) {
        JsonObject body = r.json();
        JsonObject user = find("users", "UserID", str(body, "UserID"));
        if (user == null || str(body, "IdNo").isEmpty() || str(body, "PaperNo").isEmpty()) {
            return value(false);
        }
        user.addProperty("IDNO", str(body, "IdNo"));
        user.addProperty("PaperNo", str(body, "PaperNo"));
        user.addProperty("RealName", str(body, "RealName"));
        user.addProperty("UserType", "2");
        return value(true);
    }

    /** GET Unbundling/{UserID}: drops the ID number binding. */
    private synchronized StubServer.Reply unbundling(StubServer.Request r) {
        JsonObject user = find("users", "UserID", r.segments()[0]);
        if (user == null) {
            return value(false);
        }
        for (String f : new String[] {"IDNO", "PaperNo", "RealName"}) {
            user.addProperty(f, "");
        }
        user.addProperty("UserType", "1");
        return value(true);
    }

    /**
     * The SOAP service of user information: UpdateLxfs(arg0 ID number, arg1 phone) sets the phone (sjhm)
     * of that person's licence records; returns "1" when one was found, else "0".
     */
    private synchronized StubServer.Reply soap(StubServer.Request r) {
        Element call = null;
        try {
            DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
            f.setNamespaceAware(true);
            NodeList body = f.newDocumentBuilder().parse(new ByteArrayInputStream(r.body().getBytes(StandardCharsets.UTF_8)))
                    .getElementsByTagNameNS("*", "Body");
            NodeList children = body.item(0).getChildNodes();
            for (int i = 0; call == null && i < children.getLength(); i++) {
                call = children.item(i) instanceof Element ? (Element) children.item(i) : null;
            }
        } catch (Exception e) {
            call = null;
        }
        if (call == null || !"UpdateLxfs".equals(call.getLocalName())) {
            return new StubServer.Reply(500, "text/plain;charset=utf-8", "no such SOAP call".getBytes(StandardCharsets.UTF_8));
        }
        String sfzmhm = call.getElementsByTagNameNS("*", "arg0").item(0).getTextContent();
        String sjhm = call.getElementsByTagNameNS("*", "arg1").item(0).getTextContent();
        boolean found = false;
        for (JsonObject l : s.store.all("licences")) {
            if (!sfzmhm.isEmpty() && str(l, "sfzmhm").equalsIgnoreCase(sfzmhm)) {
                l.addProperty("sjhm", sjhm);
                found = true;
            }
        }
        String xml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><S:Envelope xmlns:S=\"http://schemas.xmlsoap.org/soap/envelope/\">"
                + "<S:Body><ns2:UpdateLxfsResponse xmlns:ns2=\"" + call.getNamespaceURI() + "\"><return>" + (found ? "1" : "0")
                + "</return></ns2:UpdateLxfsResponse></S:Body></S:Envelope>";
        return new StubServer.Reply(200, "text/xml;charset=utf-8", xml.getBytes(StandardCharsets.UTF_8));
    }

    // ---------------------------------------------------------------- feedback

    /** POST api/SecondFunc/feedBack {UserId, msg}: kept with its time in "feedback". */
    private StubServer.Reply feedBack(StubServer.Request r) {
        JsonObject body = r.json();
        if (str(body, "msg").isEmpty()) {
            return result(false, "反馈内容不能为空", null);
        }
        JsonObject row = body.deepCopy();
        row.addProperty("time", LocalDateTime.now().withNano(0).toString().replace('T', ' '));
        s.store.add("feedback", row);
        return result(true, "提交成功", null);
    }

    // ---------------------------------------------------------------- eID sign-in (e-government sign-in service)

    private static String cardKey(JsonObject o) {
        return str(o, "eidIssuer") + "|" + str(o, "eidIssuerSn") + "|" + str(o, "eidSn");
    }

    private static StubServer.Reply eid(boolean ok, String detail) {
        JsonObject o = new JsonObject();
        o.addProperty("result", ok ? "00" : "01");
        o.addProperty("result_detail", detail);
        return json(o);
    }

    /** POST PkiBizDirectlogin.do {eidIssuer, eidIssuerSn, eidSn, ...}: "00" with the phone bound to the card, else "01". */
    private synchronized StubServer.Reply eidLogin(StubServer.Request r) {
        JsonObject b = find("eidBindings", "card", cardKey(r.json()));
        return b == null ? eid(false, "该eID未绑定") : eid(true, str(b, "loginName"));
    }

    /** POST PkiBizDirectbind.do {..., loginName}: binds the card to loginName (in place of an earlier binding). */
    private synchronized StubServer.Reply eidBind(StubServer.Request r) {
        JsonObject body = r.json();
        if (str(body, "loginName").isEmpty() || str(body, "eidSn").isEmpty()) {
            return eid(false, "绑定信息不完整");
        }
        JsonObject b = find("eidBindings", "card", cardKey(body));
        if (b == null) {
            b = new JsonObject();
            b.addProperty("card", cardKey(body));
            s.store.add("eidBindings", b);
        }
        b.addProperty("loginName", str(body, "loginName"));
        return eid(true, str(body, "loginName"));
    }

    /** GET api/SecondFunc/userNameLogin?phone=: the user's fields with numbers as numbers. */
    private synchronized StubServer.Reply userNameLogin(StubServer.Request r) {
        JsonObject user = find("users", "UserName", r.param("phone") == null ? "" : r.param("phone"));
        if (user == null) {
            return result(false, "用户不存在", null);
        }
        JsonObject o = new JsonObject();
        o.addProperty("IdNo", str(user, "IDNO"));
        o.addProperty("Mobile", str(user, "UserName"));
        o.addProperty("PaperNo", str(user, "PaperNo"));
        o.addProperty("QQNumber", str(user, "QQNO"));
        o.addProperty("RealName", str(user, "RealName"));
        o.addProperty("UserID", Integer.parseInt(str(user, "UserID")));
        o.addProperty("UserName", str(user, "UserName"));
        o.addProperty("UserStatus", Integer.parseInt(str(user, "UserStatus")));
        o.addProperty("UserType", Integer.parseInt(str(user, "UserType")));
        o.addProperty("WeiXinNumber", str(user, "WeiXinNO"));
        return result(true, "登录成功", o);
    }
}
