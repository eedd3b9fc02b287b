/* Stand-in for the app's backend, which can't be had: the endpoints of vehicles, licences, applications. */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.function.Predicate;

import javax.xml.parsers.DocumentBuilderFactory;

/**
 * Seed section "vehicles": vehicles (GetJdcInfoResponse), licences (ReadJszResponse), towed
 * (BiantuoCarModel) and passPictures ({xh, zp: [Base64 pictures]}). Applications and their photos
 * are kept in the store ("applications", "photos").
 */
final class Vehicles {
    private Vehicles() {
    }

    static void routes(StubServer s) {
        s.ngd("4001", data -> vehicles(s, data));
        s.route("GET", "/api/minjingQuery/getCarInfo", r -> r.param("hphm") == null ? StubServer.result(false, "缺少号牌号码", null)
                : StubServer.result(true, "查询成功", StubServer.GSON.toJson(rows(s, "vehicles",
                        v -> text(v, "hphm").equals(r.param("hphm")) && text(v, "hpzl").equals(r.param("hpzl"))))));
        s.route("GET", "/api/minjingQuery/getJszInfo", r -> r.param("jsz") == null ? StubServer.result(false, "缺少驾驶证号", null)
                : StubServer.result(true, "查询成功", StubServer.GSON.toJson(rows(s, "licences",
                        l -> text(l, "sfzmhm").equals(r.param("jsz"))))));
        s.route("POST", "/CarRun.svc/CheckJsrInfor", r -> value(driver(s, r.json()) ? "1" : "0"));
        s.route("POST", "/CarRun.svc/Insertplatedrv", r -> apply(s, r.json(), driver(s, r.json())));
        s.route("POST", "/CarRun.svc/Insertplateveh", r -> {
            JsonObject a = r.json();
            String hphm = text(a, "Hphm").replaceFirst("^鲁", "");
            return apply(s, a, !text(a, "Clsbdh").isEmpty() && rows(s, "vehicles", v -> text(v, "hphm").equals(hphm)
                    && text(v, "hpzl").equals(text(a, "Hpzl")) && text(v, "clsbdh").endsWith(text(a, "Clsbdh"))).size() > 0);
        });
        s.route("POST", "/CarRun.svc/UpPicByNodyang", r -> upPic(s, r.json()));
        s.route("POST", "/api/SecondFunc/checkBtclInfo", r -> StubServer.json(rows(s, "towed",
                t -> r.json() != null && text(t, "CarNumber").equals(text(r.json(), "hphm")))));
        s.route("POST", "/hsydzf-webapp/service/DataAccess", r -> passPictures(s, r.body()));
    }

    /** A text member of a JSON object, "" when absent. */
    private static String text(JsonObject o, String name) {
        JsonElement e = o == null ? null : o.get(name);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    /** The seed rows of a table that match. */
    private static JsonArray rows(StubServer s, String table, Predicate<JsonObject> match) {
        JsonArray out = new JsonArray();
        // the licences are the accounts area's store table (it answers NewInterfaceGetData 4002 and changes them)
        Iterable<?> rows = table.equals("licences") ? s.store.all(table) : s.seed.getAsJsonObject("vehicles").getAsJsonArray(table);
        for (Object e : rows) {
            if (match.test((JsonObject) e)) {
                out.add((JsonElement) e);
            }
        }
        return out;
    }

    private static StubServer.Reply value(String value) {
        JsonObject o = new JsonObject();
        o.addProperty("value", value);
        return StubServer.json(o);
    }

    /** 4001: the vehicles of an owner (sfzmhm), or the one of a plate type, plate and the last characters of its VIN. */
    private static JsonElement vehicles(StubServer s, JsonObject data) {
        if (data.has("sfzmhm")) {
            return rows(s, "vehicles", v -> text(v, "sfzmhm").equals(text(data, "sfzmhm")));
        }
        return rows(s, "vehicles", v -> text(v, "hphm").equals(text(data, "hphm")) && text(v, "hpzl").equals(text(data, "hpzl"))
                && !text(data, "clsbdh").isEmpty() && text(v, "clsbdh").endsWith(text(data, "clsbdh")));
    }

    /** A licence of this ID number and file number exists. */
    private static boolean driver(StubServer s, JsonObject a) {
        return !text(a, "Dabh").isEmpty() && rows(s, "licences", l -> text(l, "sfzmhm").equals(text(a, "Sfzmhm"))
                && text(l, "dabh").equals(text(a, "Dabh"))).size() > 0;
    }

    /** Keeps an application whose licence or vehicle is known: {value: its id}, else {value: "0"}. */
    private static synchronized StubServer.Reply apply(StubServer s, JsonObject a, boolean known) {
        if (!known) {
            return value("0");
        }
        String id = String.valueOf(s.store.all("applications").size() + 1);
        a.addProperty("id", id);
        s.store.add("applications", a);
        return value(id);
    }

    /** A photo of a kept application, decoded from Base64: {value: "1"}, else {value: "0"}. */
    private static StubServer.Reply upPic(StubServer s, JsonObject p) {
        boolean known = s.store.all("applications").stream().anyMatch(a -> text(a, "id").equals(text(p, "Xh")));
        if (!known || text(p, "PicName").isEmpty()) {
            return value("0");
        }
        JsonObject photo = new JsonObject();
        for (String name : new String[] {"Xh", "Tplb", "PicName", "File", "Bz"}) {
            photo.addProperty(name, text(p, name));
        }
        try {
            photo.addProperty("bytes", Base64.getDecoder().decode(text(p, "PicBase64Content")).length);
        } catch (IllegalArgumentException e) {
            return value("0");
        }
        s.store.add("photos", photo);
        return value("1");
    }

    /** The SOAP picture query: arg0 holds <root><query><xh>; the answer's return holds <root><head><code> and the zp pictures. */
    private static StubServer.Reply passPictures(StubServer s, String envelope) {
        String xh;
        try {
            DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
            String query = f.newDocumentBuilder().parse(new ByteArrayInputStream(envelope.getBytes(StandardCharsets.UTF_8)))
                    .getElementsByTagName("arg0").item(0).getTextContent();
            xh = f.newDocumentBuilder().parse(new org.xml.sax.InputSource(new java.io.StringReader(query)))
                    .getElementsByTagName("xh").item(0).getTextContent();
        } catch (Exception e) {
            return new StubServer.Reply(500, "text/plain;charset=utf-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
        StringBuilder body = new StringBuilder();
        for (JsonElement pass : rows(s, "passPictures", p -> text(p, "xh").equals(xh))) {
            for (JsonElement zp : pass.getAsJsonObject().getAsJsonArray("zp")) {
                body.append("<zp>").append(zp.getAsString()).append("</zp>");
            }
        }
        String result = "<root><head><code>" + (body.length() > 0 ? "1" : "0") + "</code></head><body>" + body + "</body></root>";
        String answer = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\">"
                + "<soap:Body><ns:queryPictureResponse xmlns:ns=\"http://support.core.hsydzf.vendor.example\"><return>"
                + result.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
                + "</return></ns:queryPictureResponse></soap:Body></soap:Envelope>";
        return new StubServer.Reply(200, "text/xml;charset=utf-8", answer.getBytes(StandardCharsets.UTF_8));
    }
}
