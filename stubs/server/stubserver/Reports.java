/*
 * Stand-in for the app's backend, which can't be had: the endpoints of violation reports (/api/wfreport/)
 * and the replies to a user's photo reports (/CarRun.svc/SelT_Complaint/).
 * A report is made by insertNewReport and keeps what the app sends to it: its files (multipart part "file",
 * kept and served back; an empty one is refused),
 * description, phone; leaving it deletes it. The seed's "reports" section holds reports made before (with
 * their cars) and the photo reports with the police replies ("complaints"); its files lie under
 * files/UpLoadFiles/.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

final class Reports {
    private static final String WR = "/api/wfreport/";
    private static final String TABLE = "wfreports";

    private Reports() {
    }

    static void routes(StubServer s) {
        for (JsonElement e : section(s).getAsJsonArray("reports")) {
            s.store.add(TABLE, e.getAsJsonObject().deepCopy());
        }
        s.route("GET", WR + "insertNewReport", r -> {
            if (r.param("addr") == null || r.param("weifa_time") == null) {
                return StubServer.result(false, "请填写违法地点和时间", null);
            }
            JsonObject report = new JsonObject();
            report.addProperty("id", String.valueOf(501 + s.store.all(TABLE).size()));
            for (String key : new String[]{"userId", "type", "addr", "weifa_time"}) {
                report.addProperty(key, str(r.param(key)));
            }
            report.addProperty("clzt", "0");// 未处理
            report.addProperty("bref_info", "");
            report.addProperty("mobile", "");
            for (String key : new String[]{"photo", "voice", "video", "cars"}) {
                report.add(key, new JsonArray());
            }
            s.store.add(TABLE, report);
            return StubServer.result(true, "举报已开始", report.get("id").getAsString());
        });
        for (String kind : new String[]{"Photo", "Voice", "Video"}) {
            s.route("POST", WR + "addWeifa" + kind, r -> {
                JsonObject report = report(s, r.param("weifaId"));
                StubServer.Upload file = r.upload("file");
                if (report == null || file == null || file.bytes().length == 0) {
                    return StubServer.result(false, report == null ? "没有该举报" : "没有收到文件", null);
                }
                String path = "UpLoadFiles/wfreport/" + r.param("weifaId") + "/" + file.name();
                s.keepFile("/" + path, file.bytes());
                report.getAsJsonArray(kind.toLowerCase()).add(path);
                return StubServer.result(true, "上传成功", path);
            });
        }
        s.route("GET", WR + "insertBrefInfo", r -> update(s, r.param("weifaId"), "bref_info", r.param("info")));
        s.route("GET", WR + "insertMobile", r -> update(s, r.param("weifaId"), "mobile", r.param("mobile")));
        s.route("GET", WR + "deleteWeifa", r -> {
            JsonObject report = report(s, r.param("weifaId"));
            if (report != null) {
                report.addProperty("deleted", true);
            }
            return StubServer.result(report != null, report != null ? "已删除" : "没有该举报", null);
        });
        s.route("GET", WR + "queryWeifaList", r -> list(s, r));
        s.route("GET", WR + "queryWeifaAnnex", r -> {
            JsonObject report = report(s, r.param("weifaId"));
            JsonObject annex = new JsonObject();
            if (report != null) {
                for (String key : new String[]{"photo", "voice", "video"}) {
                    annex.add(key, report.get(key));
                }
            }
            return StubServer.result(report != null, report != null ? "" : "没有该举报", annex);
        });
        s.route("GET", WR + "queryWeifaCars", r -> {
            JsonObject report = report(s, r.param("weifaId"));
            return StubServer.result(report != null, report != null ? "" : "没有该举报", report != null ? report.get("cars") : null);
        });
        s.route("GET", "/CarRun.svc/SelT_Complaint/", r -> {
            String[] userAndType = r.segments();
            JsonArray mine = new JsonArray();
            for (JsonElement e : section(s).getAsJsonArray("complaints")) {
                JsonObject c = e.getAsJsonObject();
                if (userAndType.length == 2 && c.get("UserID").getAsString().equals(userAndType[0])
                        && c.get("ComplaintType").getAsString().equals(userAndType[1])) {
                    mine.add(c);
                }
            }
            return StubServer.json(mine);
        });
    }

    /** The user's reports, newest first, a page of pageSize from page index (1 first); sum is the number of pages. */
    private static StubServer.Reply list(StubServer s, StubServer.Request r) {
        List<JsonObject> mine = new ArrayList<>();
        for (JsonObject report : s.store.all(TABLE)) {
            if (!report.has("deleted") && report.get("userId").getAsString().equals(str(r.param("userId")))) {
                mine.add(report);
            }
        }
        mine.sort(Comparator.comparing((JsonObject o) -> o.get("weifa_time").getAsString()).reversed());
        int size = Math.max(1, Integer.parseInt(r.param("pageSize") == null ? "10" : r.param("pageSize")));
        int index = Math.max(1, Integer.parseInt(r.param("index") == null ? "1" : r.param("index")));
        JsonArray page = new JsonArray();
        for (int i = (index - 1) * size; i < Math.min(mine.size(), index * size); i++) {
            JsonObject row = new JsonObject();
            for (String key : new String[]{"id", "weifa_time", "addr", "clzt", "bref_info"}) {
                row.add(key, mine.get(i).get(key));
            }
            page.add(row);
        }
        JsonObject result = new JsonObject();
        result.add("reports", page);
        result.addProperty("sum", (mine.size() + size - 1) / size);
        return StubServer.result(true, "", result);
    }

    private static JsonObject section(StubServer s) {
        return s.seed.getAsJsonObject("reports");
    }

    private static String str(String v) {
        return v == null ? "" : v;
    }

    /** A report that is kept and not deleted, or null. */
    private static JsonObject report(StubServer s, String id) {
        for (JsonObject report : s.store.all(TABLE)) {
            if (!report.has("deleted") && report.get("id").getAsString().equals(id)) {
                return report;
            }
        }
        return null;
    }

    private static StubServer.Reply update(StubServer s, String id, String key, String value) {
        JsonObject report = report(s, id);
        if (report == null || value == null) {
            return StubServer.result(false, report == null ? "没有该举报" : "内容为空", null);
        }
        report.addProperty(key, value);
        return StubServer.result(true, "提交成功", null);
    }
}
