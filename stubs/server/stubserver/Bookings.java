/* Stand-in for the app's backend, which can't be had: the endpoints of inspection slots, bookings, study classes. */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.util.List;

/**
 * Inspection slots of the seed (section "bookings": slots {YYPC, YYRQ, SJDID, SJDMS, RSXZ capacity, YYRS booked
 * elsewhere}) with the bookings sent here counted against them; entrusted-inspection applications; drivers'
 * points (drivers {SFZMHM, DABH, LJJF}); full-score study classes (classes {KCID, KCRQ, RSXZ}) and reservations. NewInterfaceGetData 4001 is answered by the vehicles area (Vehicles).
 */
final class Bookings {
    private static final String P = "/CarRun.svc";

    private Bookings() {
    }

    static void routes(StubServer s) {
        JsonObject seed = s.seed.getAsJsonObject("bookings");
        s.route("GET", P + "/SearchjcxyySjd", r -> StubServer.json(slots(s, seed)));
        s.route("POST", P + "/InsertjcxyyInfor", r -> insertBooking(s, seed, r.json()));
        s.route("POST", P + "/SearchYuyueInfor", r -> searchBookings(s, r.json()));
        s.route("POST", P + "/InsertWtjy", r -> {
            JsonObject body = r.json();
            if (body == null) {
                return value("4100");
            }
            s.store.add("entrusted", body);
            return value("1");
        });
        s.route("POST", P + "/GetJsrInfo", r -> StubServer.json(driver(seed, r.json())));
        s.route("POST", P + "/AddReservation", r -> addReservation(s, seed, r.json()));
        s.route("GET", P + "/reservationquery/", r -> {
            JsonArray found = new JsonArray();
            for (JsonObject res : reservations(s)) {
                if (res.get("SFZMHM").getAsString().equalsIgnoreCase(r.segments()[0])) {
                    found.add(res);
                }
            }
            return StubServer.json(found);
        });
        s.route("GET", P + "/DeleteServation/", r -> {
            for (JsonObject res : reservations(s)) {
                if (res.get("YYID").getAsString().equals(r.segments()[0])) {
                    res.addProperty("cancelled", true);
                    return value("1");
                }
            }
            return value("4100");
        });
    }

    private static StubServer.Reply value(String value) {
        JsonObject o = new JsonObject();
        o.addProperty("value", value);
        return StubServer.json(o);
    }

    private static String str(JsonObject o, String key) {
        return o == null || o.get(key) == null || o.get(key).isJsonNull() ? "" : o.get(key).getAsString();
    }

    /** The seed's slots, each with YYRS raised by the bookings received for it. */
    private static JsonArray slots(StubServer s, JsonObject seed) {
        JsonArray out = new JsonArray();
        for (JsonElement e : seed.getAsJsonArray("slots")) {
            JsonObject slot = e.getAsJsonObject().deepCopy();
            int booked = slot.get("YYRS").getAsInt();
            for (JsonObject b : s.store.all("inspectionBookings")) {
                if (str(b, "Yypc").equals(str(slot, "YYPC")) && str(b, "Sjdid").equals(str(slot, "SJDID"))) {
                    booked++;
                }
            }
            slot.addProperty("YYRS", String.valueOf(booked));
            out.add(slot);
        }
        return out;
    }

    /** A booking counts against its slot (Yypc, Sjdid) while the slot has room: value 1, else 0. */
    private static StubServer.Reply insertBooking(StubServer s, JsonObject seed, JsonObject body) {
        for (JsonElement e : slots(s, seed)) {
            JsonObject slot = e.getAsJsonObject();
            if (str(slot, "YYPC").equals(str(body, "Yypc")) && str(slot, "SJDID").equals(str(body, "Sjdid"))
                    && slot.get("YYRS").getAsInt() < slot.get("RSXZ").getAsInt()) {
                s.store.add("inspectionBookings", body);
                return value("1");
            }
        }
        return value("0");
    }

    /** The bookings of a plate and plate type, with the applicant as Name; none: [{"Yypc":"0"}]. */
    private static StubServer.Reply searchBookings(StubServer s, JsonObject body) {
        JsonArray found = new JsonArray();
        for (JsonObject b : s.store.all("inspectionBookings")) {
            if (str(b, "Hphm").equalsIgnoreCase(str(body, "Hphm")) && str(b, "Hpzl").equals(str(body, "Hpzl"))) {
                JsonObject row = b.deepCopy();
                row.addProperty("Name", str(b, "Sqr"));
                found.add(row);
            }
        }
        if (found.size() == 0) {
            JsonObject none = new JsonObject();
            none.addProperty("Yypc", "0");
            found.add(none);
        }
        return StubServer.json(found);
    }

    /** The driver of the ID number (CarNumber) whose file number ends with CarType, else null. */
    private static JsonElement driver(JsonObject seed, JsonObject body) {
        for (JsonElement e : seed.getAsJsonArray("drivers")) {
            JsonObject d = e.getAsJsonObject();
            if (d.get("SFZMHM").getAsString().equalsIgnoreCase(str(body, "CarNumber"))
                    && str(body, "CarType").length() > 0 && d.get("DABH").getAsString().endsWith(str(body, "CarType"))) {
                return d;
            }
        }
        return JsonNull.INSTANCE;
    }

    /** The reservations not cancelled. */
    private static List<JsonObject> reservations(StubServer s) {
        List<JsonObject> all = s.store.all("studyReservations");
        all.removeIf(res -> res.has("cancelled"));
        return all;
    }

    /** 4100 missing ID, name or phone; 4300 a reservation stands; 4200 no class (Yykcid, or any) with room; else 1. */
    private static StubServer.Reply addReservation(StubServer s, JsonObject seed, JsonObject body) {
        if (str(body, "Sfzmhm").isEmpty() || str(body, "Xm").isEmpty() || str(body, "Lxfs").isEmpty()) {
            return value("4100");
        }
        for (JsonObject res : reservations(s)) {
            if (res.get("SFZMHM").getAsString().equalsIgnoreCase(str(body, "Sfzmhm"))) {
                return value("4300");
            }
        }
        for (JsonElement e : seed.getAsJsonArray("classes")) {
            JsonObject c = e.getAsJsonObject();
            int taken = 0;
            for (JsonObject res : reservations(s)) {
                taken += res.get("KCID").getAsString().equals(c.get("KCID").getAsString()) ? 1 : 0;
            }
            if ((str(body, "Yykcid").isEmpty() || str(body, "Yykcid").equals(c.get("KCID").getAsString()))
                    && taken < c.get("RSXZ").getAsInt()) {
                JsonObject res = new JsonObject();
                res.addProperty("YYID", String.valueOf(s.store.all("studyReservations").size() + 1));
                res.addProperty("KCID", c.get("KCID").getAsString());
                res.addProperty("KCRQ", c.get("KCRQ").getAsString());
                res.addProperty("YYRQ", LocalDate.now().toString());
                res.addProperty("XM", str(body, "Xm"));
                res.addProperty("SFZMHM", str(body, "Sfzmhm").toUpperCase());
                res.addProperty("LXFS", str(body, "Lxfs"));
                s.store.add("studyReservations", res);
                return value("1");
            }
        }
        return value("4200");
    }
}
