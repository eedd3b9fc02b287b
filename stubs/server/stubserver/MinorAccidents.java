/* Stand-in for the app's backend, which can't be had: the endpoints of minor accidents, their parties and photos. */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Accidents (P/TrafficAccident), their parties (P/TrafficCar), pictures (P/update_pictrue, then served at
 * /UpLoadFiles/name) and photo records (P/TrafficAttachment), the state codes (P/UpdateTrafficState) and the
 * look-ups (GetT_TraffByID, GetT_TraffByMassesID, SelTraffic), seeded from "minorAccidents" in seed.json.
 */
final class MinorAccidents {
    private static final String P = "/CarRun.svc/";

    private final StubServer s;
    /** By TrafficID: {TrafficID, UserID, Addr, GPS, Weather, FromType, CurrDate, IsExamine, State}. */
    private final Map<String, JsonObject> accidents = new LinkedHashMap<>();
    private final Map<String, JsonArray> parties = new HashMap<>();
    private final Map<String, JsonArray> photos = new HashMap<>();
    private int count;

    private MinorAccidents(StubServer s) {
        this.s = s;
        JsonObject seed = s.seed.getAsJsonObject("minorAccidents");
        for (JsonElement e : seed.getAsJsonArray("accidents")) {
            JsonObject a = e.getAsJsonObject().deepCopy();
            String id = a.get("TrafficID").getAsString();
            parties.put(id, (JsonArray) a.remove("parties"));
            photos.put(id, (JsonArray) a.remove("photos"));
            accidents.put(id, a);
        }
    }

    static void routes(StubServer s) {
        MinorAccidents m = new MinorAccidents(s);
        s.route("POST", P + "TrafficAccident", m::create);
        s.route("POST", P + "update_pictrue", m::upload);
        s.route("POST", P + "TrafficAttachment", m::attachment);
        s.route("POST", P + "TrafficCar", m::parties);
        s.route("GET", P + "UpdateTrafficState/", m::state);
        s.route("GET", P + "GetT_TraffByID/", r -> m.accident(r.segments()[0], null));
        s.route("GET", P + "GetT_TraffByMassesID/", r -> m.accident(r.segments()[0], r.segments()[1]));
        s.route("GET", P + "SelTraffic/", m::mine);
        s.route("GET", "/index/Instructions.aspx", m::instructions);
    }

    private static StubServer.Reply text(String body) {
        return new StubServer.Reply(200, "application/json;charset=utf-8", body.getBytes(StandardCharsets.UTF_8));
    }

    private static String str(JsonObject o, String name) {
        JsonElement e = o == null ? null : o.get(name);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    /** {UserID, Addr, GPS, Weather, FromType} -> the new accident's 11-character number, or 0 without a user or address. */
    private synchronized StubServer.Reply create(StubServer.Request r) {
        JsonObject in = r.json();
        if (str(in, "UserID").isEmpty() || str(in, "Addr").isEmpty()) {
            return text("0");
        }
        String id = new SimpleDateFormat("yyMMdd").format(new Date()) + String.format("%05d", ++count);
        JsonObject a = new JsonObject();
        a.addProperty("TrafficID", id);
        for (String k : new String[]{"UserID", "Addr", "GPS", "Weather", "FromType"}) {
            a.addProperty(k, str(in, k));
        }
        a.addProperty("CurrDate", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        a.addProperty("IsExamine", "0");
        a.addProperty("State", "1");
        accidents.put(id, a);
        parties.put(id, new JsonArray());
        photos.put(id, new JsonArray());
        return text(id);
    }

    /** A picture as JSON {type, content: Base64, name}: kept and served at /UpLoadFiles/name. */
    private StubServer.Reply picture(JsonObject in) {
        String name = str(in, "name"), content = str(in, "content");
        if (name.isEmpty() || content.isEmpty()) {
            return new StubServer.Reply(400, "text/plain;charset=utf-8", "no picture".getBytes(StandardCharsets.UTF_8));
        }
        keep(name, Base64.getDecoder().decode(content));
        return text("true");
    }

    /** A picture as multipart (part "file", its filename the name) or as JSON {type, content: Base64, name}. */
    private StubServer.Reply upload(StubServer.Request r) {
        StubServer.Upload file = r.upload("file");
        if (file == null) {
            return picture(r.json());
        }
        if (file.name().isEmpty() || file.bytes().length == 0) {
            return new StubServer.Reply(400, "text/plain;charset=utf-8", "no file".getBytes(StandardCharsets.UTF_8));
        }
        keep(file.name(), file.bytes());
        return text("true");
    }

    private void keep(String name, byte[] bytes) {
        s.keepFile("/UpLoadFiles/" + name, bytes);
    }

    /** {TrafficID, AttachmentType, PhotoType, Describe, AttachmentUrl} of a known accident -> true, else an empty reply. */
    private synchronized StubServer.Reply attachment(StubServer.Request r) {
        JsonObject in = r.json();
        JsonArray list = photos.get(str(in, "TrafficID"));
        if (list == null || str(in, "AttachmentUrl").isEmpty()) {
            return text("");
        }
        JsonObject p = new JsonObject();
        for (String k : new String[]{"PhotoType", "AttachmentType", "AttachmentUrl", "Describe"}) {
            p.addProperty(k, str(in, k));
        }
        list.add(p);
        return text("true");
    }

    /** A JSON array of the parties of one known accident, which replace those it had -> true, else null. */
    private synchronized StubServer.Reply parties(StubServer.Request r) {
        JsonElement in;
        try {
            in = JsonParser.parseString(r.body());
        } catch (RuntimeException e) {
            return text("null");
        }
        if (!in.isJsonArray() || in.getAsJsonArray().isEmpty()) {
            return text("null");
        }
        String id = str(in.getAsJsonArray().get(0).getAsJsonObject(), "TrafficID");
        if (!accidents.containsKey(id)) {
            return text("null");
        }
        parties.put(id, in.getAsJsonArray().deepCopy());
        return text("true");
    }

    /** {id}/{state} -> true when the accident is known (its state is kept), else false. */
    private synchronized StubServer.Reply state(StubServer.Request r) {
        String[] seg = r.segments();
        JsonObject a = accidents.get(seg[0]);
        if (a == null || seg.length < 2) {
            return text("false");
        }
        a.addProperty("State", seg[1]);
        return text("true");
    }

    /** {T_First, T_Second: parties, T_Three: photos}; T_First.TrafficID "0" when the number is unknown (or not the user's). */
    private synchronized StubServer.Reply accident(String id, String userId) {
        JsonObject a = accidents.get(id);
        if (a != null && userId != null && !str(a, "UserID").equals(userId)) {
            a = null;
        }
        JsonObject first = new JsonObject();
        first.addProperty("TrafficID", a == null ? "0" : id);
        for (String k : new String[]{"Addr", "CurrDate", "IsExamine", "FromType", "State"}) {
            first.addProperty(k, str(a, k));
        }
        JsonObject o = new JsonObject();
        o.add("T_First", first);
        o.add("T_Second", a == null ? new JsonArray() : parties.get(id));
        o.add("T_Three", a == null ? new JsonArray() : photos.get(id));
        return StubServer.json(o);
    }

    /** The user's accidents: [{TrafficID, Address, CurDate, IsExamine}]. */
    private synchronized StubServer.Reply mine(StubServer.Request r) {
        JsonArray out = new JsonArray();
        for (JsonObject a : accidents.values()) {
            if (str(a, "UserID").equals(r.segments()[0])) {
                JsonObject item = new JsonObject();
                item.addProperty("TrafficID", str(a, "TrafficID"));
                item.addProperty("Address", str(a, "Addr"));
                item.addProperty("CurDate", str(a, "CurrDate"));
                item.addProperty("IsExamine", str(a, "IsExamine"));
                out.add(item);
            }
        }
        return StubServer.json(out);
    }

    /** The instructions page of ?type=N from the seed. */
    private StubServer.Reply instructions(StubServer.Request r) {
        JsonElement page = s.seed.getAsJsonObject("minorAccidents").getAsJsonObject("instructions").get(String.valueOf(r.param("type")));
        if (page == null) {
            return StubServer.notFound();
        }
        return new StubServer.Reply(200, "text/html;charset=utf-8", s.expand(page).getBytes(StandardCharsets.UTF_8));
    }
}
