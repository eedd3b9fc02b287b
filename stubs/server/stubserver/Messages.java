/* Stand-in for the app's backend, which can't be had: the endpoints of news, notices, personal messages, feedback replies and the fixed-content guides. */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * Answers from the "messages" section of the seed: news (by type, paged), notices (GetMsg), personal
 * notices by phone, the fixed-content guides by type, and feedback with its reply. Feedback that the
 * account page sends is kept by the accounts area in the store table "feedback" ({UserId, msg, time}); its
 * sender's phone comes from the store table "users" ({UserID, UserName: the phone}). It is listed as a "反馈回复"
 * message with the id "fb<row>", and has no reply until one is given.
 */
final class Messages {
    private Messages() {
    }

    static void routes(StubServer s) {
        JsonObject data = s.seed.getAsJsonObject("messages");
        s.route("GET", "/api/SecondFunc/getNewsList", r -> newsList(s, data, r));
        s.route("GET", "/New_frame.html", r -> page(find(data.getAsJsonArray("news"), "messageID", r.param("id")), "messageTitle", "publishDate"));
        s.route("GET", "/CarRun.svc/GetMsg/", r -> StubServer.json(data.getAsJsonArray("notices")));
        s.route("GET", "/CarRun.svc/SelT_Message/", r -> guideList(data, r));
        s.route("GET", "/index/banshizhinan/list.aspx", r -> page(find(data.getAsJsonArray("guides"), "MessageID", r.param("id")), "MessageTitle", null));
        s.route("GET", "/api/SecondFunc/getPersonalMsg", r -> personalMsg(s, data, r));
        s.route("GET", "/api/SecondFunc/getYijianFankui", r -> {
            JsonObject f = find(feedback(s, data), "ID", r.param("id"));
            return f == null ? StubServer.result(false, "没有该反馈", null) : StubServer.result(true, "获取成功", f);
        });
    }

    /** Page `page` (from 1) of `pageNum` news items of the type: {items:[{messageID, img, publishDate, messageTitle}]}. */
    private static StubServer.Reply newsList(StubServer s, JsonObject data, StubServer.Request r) {
        String type = r.param("type");
        int page, pageNum;
        try {
            page = Integer.parseInt(r.param("page"));
            pageNum = Integer.parseInt(r.param("pageNum"));
        } catch (NumberFormatException e) {
            return StubServer.result(false, "参数错误", null);
        }
        List<JsonObject> ofType = new ArrayList<>();
        for (JsonElement e : data.getAsJsonArray("news")) {
            if (e.getAsJsonObject().get("type").getAsString().equals(type)) {
                ofType.add(e.getAsJsonObject());
            }
        }
        JsonArray items = new JsonArray();
        for (int i = Math.max(0, (page - 1) * pageNum); i < Math.min(ofType.size(), page * pageNum); i++) {
            JsonObject n = ofType.get(i), item = new JsonObject();
            item.add("messageID", n.get("messageID"));
            item.addProperty("img", s.expand(n.get("img")));
            item.add("publishDate", n.get("publishDate"));
            item.add("messageTitle", n.get("messageTitle"));
            items.add(item);
        }
        JsonObject o = new JsonObject();
        o.add("items", items);
        return StubServer.result(true, "获取成功", o);
    }

    /** The guides of the type in the path: [{MessageID, MessageTitle}]. */
    private static StubServer.Reply guideList(JsonObject data, StubServer.Request r) {
        JsonArray list = new JsonArray();
        for (JsonElement e : data.getAsJsonArray("guides")) {
            JsonObject g = e.getAsJsonObject();
            if (g.get("type").getAsString().equals(r.segments()[0])) {
                JsonObject item = new JsonObject();
                item.add("MessageID", g.get("MessageID"));
                item.add("MessageTitle", g.get("MessageTitle"));
                list.add(item);
            }
        }
        return StubServer.json(list);
    }

    /** The phone's notices and the replies to its feedback: [{id, type, title, time, content}]. */
    private static StubServer.Reply personalMsg(StubServer s, JsonObject data, StubServer.Request r) {
        String phone = r.param("phone");
        if (phone == null) {
            return StubServer.result(false, "手机号不能为空", null);
        }
        JsonArray list = new JsonArray();
        for (JsonElement e : data.getAsJsonArray("personal")) {
            if (phone.equals(e.getAsJsonObject().get("phone").getAsString())) {
                JsonObject m = e.getAsJsonObject().deepCopy();
                m.remove("phone");
                m.addProperty("type", "通知");
                list.add(m);
            }
        }
        for (JsonObject f : feedback(s, data)) {
            if (phone.equals(str(f, "Mobile"))) {
                JsonObject m = new JsonObject();
                m.add("id", f.get("ID"));
                m.addProperty("type", "反馈回复");
                m.add("title", f.get("Msg"));
                m.addProperty("time", str(f, "ReplyTime") != null ? str(f, "ReplyTime") : str(f, "CreateTime"));
                m.add("content", f.get("Reply"));
                list.add(m);
            }
        }
        return StubServer.result(true, "获取成功", list);
    }

    /** All feedback as YijianFankui rows {ID, Mobile, Msg, CreateTime, Reply, ReplyTime}: the seed's, then the store's. */
    private static List<JsonObject> feedback(StubServer s, JsonObject data) {
        List<JsonObject> all = new ArrayList<>();
        for (JsonElement e : data.getAsJsonArray("feedback")) {
            all.add(e.getAsJsonObject());
        }
        List<JsonObject> sent = s.store.all("feedback");
        for (int i = 0; i < sent.size(); i++) {
            JsonObject row = sent.get(i), f = new JsonObject();
            f.addProperty("ID", "fb" + i);
            for (JsonObject user : s.store.all("users")) {
                if (str(user, "UserID") != null && str(user, "UserID").equals(str(row, "UserId"))) {
                    f.add("Mobile", user.get("UserName"));
                }
            }
            f.add("Msg", row.get("msg"));
            f.add("CreateTime", row.get("time"));
            all.add(f);
        }
        return all;
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    private static JsonObject find(Iterable<? extends JsonElement> rows, String key, String value) {
        for (JsonElement e : rows) {
            if (value != null && value.equals(str(e.getAsJsonObject(), key))) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /** A plain HTML page of a news item or guide: its title, date (if any) and HTML content. */
    private static StubServer.Reply page(JsonObject item, String titleKey, String dateKey) {
        if (item == null) {
            return StubServer.notFound();
        }
        String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + str(item, titleKey) + "</title></head><body><h3>"
                + str(item, titleKey) + "</h3>" + (dateKey == null ? "" : "<p>" + str(item, dateKey) + "</p>") + str(item, "content") + "</body></html>";
        return new StubServer.Reply(200, "text/html;charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
    }
}
