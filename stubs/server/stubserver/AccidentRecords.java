/* Stand-in for the app's backend, which can't be had: the endpoints of accident registrations and records. */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Objects;

/**
 * Accidents registered by officers (kind "police", the SecondFunc/...PoliceAcd... paths) and by citizens
 * (kind "pub", .../...PubAcd...). An accident is a row of the store's table "accidents": {id, kind, userId,
 * shiguriqi, addr, clzt, content, photo, jinPhoto, quanPhoto, audio, video (lists of file paths), cars, dsrs};
 * the seed's accidentRecords.accidents come first. Uploaded files (multipart) are kept by the core and served under
 * UpLoadFiles/acd/; the paths the app is answered are relative to the server root.
 */
final class AccidentRecords {
    private final StubServer s;
    private int nextId = 1;
    private int nextFile = 1;

    private AccidentRecords(StubServer s) {
        this.s = s;
        for (JsonElement e : s.seed.getAsJsonObject("accidentRecords").getAsJsonArray("accidents")) {
            JsonObject row = e.getAsJsonObject().deepCopy();
            for (String list : new String[]{"photo", "jinPhoto", "quanPhoto", "audio", "video", "cars", "dsrs"}) {
                if (!row.has(list)) {
                    row.add(list, new JsonArray());
                }
            }
            s.store.add("accidents", row);
            nextId = Math.max(nextId, row.get("id").getAsInt() + 1);
        }
    }

    static void routes(StubServer s) {
        AccidentRecords a = new AccidentRecords(s);
        for (String kind : new String[]{"police", "pub"}) {
            String k = kind.equals("police") ? "Police" : "Pub";
            String sf = "/api/SecondFunc/";
            s.route("GET", sf + kind + "AcdLocation", r -> a.register(kind, r));
            s.route("POST", sf + "inser" + k + "AcdPhoto", r -> a.upload(kind, r, "photo"));
            s.route("POST", sf + "inser" + k + "AcdAudio", r -> a.upload(kind, r, "audio"));
            s.route("POST", sf + "insert" + k + "AcdVideo", r -> a.upload(kind, r, "video"));
            s.route("POST", sf + "insert" + k + "AcdCars", r -> a.addCar(kind, r));
            s.route("GET", sf + "insert" + k + "AcdPeople", r -> a.addPerson(kind, r));
            s.route("GET", sf + "delete" + k + "Acd", r -> a.delete(kind, r));
            s.route("GET", sf + "query" + k + "AcdList", r -> a.list(kind, r));
            s.route("GET", sf + "query" + k + "AcdAnnex", r -> a.annex(kind, r));
            s.route("GET", sf + (kind.equals("police") ? "queryPoliceAcdCarAndPeople" : "queryPubAcdCarAndDsr"), r -> a.carsAndPeople(kind, r));
        }
    }

    /** A new accident at the place addr, answered with its id (a string): the app's actionId. */
    private synchronized StubServer.Reply register(String kind, StubServer.Request r) {
        if (r.param("addr") == null) {
            return StubServer.result(false, "请填写事故地点", null);
        }
        JsonObject row = new JsonObject();
        row.addProperty("id", nextId++);
        row.addProperty("kind", kind);
        row.addProperty("userId", Objects.toString(r.param("userId"), ""));
        row.addProperty("shiguriqi", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
        row.addProperty("addr", r.param("addr"));
        row.addProperty("clzt", "0");
        row.addProperty("content", "");
        for (String list : new String[]{"photo", "jinPhoto", "quanPhoto", "audio", "video", "cars", "dsrs"}) {
            row.add(list, new JsonArray());
        }
        s.store.add("accidents", row);
        return StubServer.result(true, "登记成功", row.get("id").getAsString());
    }

    /** The accident of this kind with the request's acdId, or null. */
    private JsonObject accident(String kind, StubServer.Request r) {
        for (JsonObject row : s.store.all("accidents")) {
            if (row.get("id").getAsString().equals(r.param("acdId")) && row.get("kind").getAsString().equals(kind)
                    && !row.has("deleted")) {
                return row;
            }
        }
        return null;
    }

    /**
     * Files of the multipart body added to one of the accident's lists. A citizen's photos carry type 1
     * (panorama) or 2 (close-up); the record screen shows jinPhoto under 全景图 and quanPhoto beside it, so
     * type 1 goes to jinPhoto and type 2 to quanPhoto.
     */
    private synchronized StubServer.Reply upload(String kind, StubServer.Request r, String list) {
        JsonObject row = accident(kind, r);
        if (row == null) {
            return StubServer.result(false, "事故不存在", null);
        }
        if (kind.equals("pub") && list.equals("photo")) {
            if (!"1".equals(r.param("type")) && !"2".equals(r.param("type"))) {
                return StubServer.result(false, "照片类型错误", null);
            }
            list = "1".equals(r.param("type")) ? "jinPhoto" : "quanPhoto";
        }
        List<String> paths = keep(row, r);
        if (paths.isEmpty()) {
            return StubServer.result(false, "没有收到文件", null);
        }
        paths.forEach(row.getAsJsonArray(list)::add);
        return StubServer.result(true, "上传成功", null);
    }

    private synchronized StubServer.Reply addCar(String kind, StubServer.Request r) {
        JsonObject row = accident(kind, r);
        if (row == null || r.param("carPlateNo") == null) {
            return StubServer.result(false, row == null ? "事故不存在" : "请填写号牌号码", null);
        }
        JsonObject car = new JsonObject();
        car.addProperty("car_plate_type", r.param("carPlateType"));
        car.addProperty("car_plate_no", r.param("carPlateNo"));
        car.addProperty("jsz", r.param("jsz"));
        JsonArray photos = new JsonArray();
        keep(row, r).forEach(photos::add);
        car.add("photos", photos);
        row.getAsJsonArray("cars").add(car);
        return StubServer.result(true, "上传成功", null);
    }

    private synchronized StubServer.Reply addPerson(String kind, StubServer.Request r) {
        JsonObject row = accident(kind, r);
        if (row == null || r.param("name") == null || r.param("sfz") == null) {
            return StubServer.result(false, row == null ? "事故不存在" : "请填写姓名和身份证号", null);
        }
        JsonObject dsr = new JsonObject();
        dsr.addProperty("dsr_name", r.param("name"));
        dsr.addProperty("dsr_sfz", r.param("sfz"));
        row.getAsJsonArray("dsrs").add(dsr);
        return StubServer.result(true, "上传成功", null);
    }

    /** An accident left unfinished: it no longer shows in lists and queries. */
    private synchronized StubServer.Reply delete(String kind, StubServer.Request r) {
        JsonObject row = accident(kind, r);
        if (row == null) {
            return StubServer.result(false, "事故不存在", null);
        }
        row.addProperty("deleted", true);
        return StubServer.result(true, "删除成功", null);
    }

    /** The user's accidents of this kind, newest first: page index (from 1) of pageSize rows; sum = number of pages. */
    private synchronized StubServer.Reply list(String kind, StubServer.Request r) {
        List<JsonObject> mine = new ArrayList<>();
        for (JsonObject row : s.store.all("accidents")) {
            if (row.get("kind").getAsString().equals(kind) && !row.has("deleted") && row.get("userId").getAsString().equals(Objects.toString(r.param("userId"), ""))) {
                mine.add(0, row);
            }
        }
        int size = r.param("pageSize") == null ? 10 : Integer.parseInt(r.param("pageSize"));
        int index = r.param("index") == null ? 1 : Integer.parseInt(r.param("index"));
        JsonArray page = new JsonArray();
        for (int i = (index - 1) * size; i >= 0 && i < Math.min(mine.size(), index * size); i++) {
            JsonObject item = new JsonObject();
            for (String f : new String[]{"id", "shiguriqi", "addr", "clzt", "content"}) {
                item.add(f, mine.get(i).get(f));
            }
            page.add(item);
        }
        JsonObject o = new JsonObject();
        o.add("acdList", page);
        o.addProperty("sum", (mine.size() + size - 1) / size);
        return StubServer.result(true, "", o);
    }

    private synchronized StubServer.Reply annex(String kind, StubServer.Request r) {
        JsonObject row = accident(kind, r);
        if (row == null) {
            return StubServer.result(false, "事故不存在", null);
        }
        JsonObject o = new JsonObject();
        for (String f : new String[]{"photo", "jinPhoto", "quanPhoto", "audio", "video"}) {
            o.add(f, row.get(f));
        }
        return StubServer.result(true, "", o);
    }

    private synchronized StubServer.Reply carsAndPeople(String kind, StubServer.Request r) {
        JsonObject row = accident(kind, r);
        if (row == null) {
            return StubServer.result(false, "事故不存在", null);
        }
        JsonObject o = new JsonObject();
        o.add("cars", row.get("cars"));
        o.add("dsrs", row.get("dsrs"));
        return StubServer.result(true, "", o);
    }

    /** Keeps the files of the multipart body, served from then on at the paths it gives. */
    private List<String> keep(JsonObject row, StubServer.Request r) {
        List<String> paths = new ArrayList<>();
        for (StubServer.Upload u : r.uploads()) {
            String ext = u.name().contains(".") ? u.name().substring(u.name().lastIndexOf('.') + 1).replaceAll("[^A-Za-z0-9]", "") : "";
            String path = "UpLoadFiles/acd/" + row.get("id").getAsString() + "/" + nextFile++ + (ext.isEmpty() ? "" : "." + ext);
            s.keepFile("/" + path, u.bytes());
            paths.add(path);
        }
        return paths;
    }
}
