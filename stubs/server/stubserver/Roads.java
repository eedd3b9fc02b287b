/* Stand-in for the app's backend, which can't be had: the endpoints of districts, crossings, cameras, snapshots. */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.nio.file.Files;
import java.util.Base64;

final class Roads {
    private Roads() {
    }

    static void routes(StubServer s) {
        JsonObject roads = s.seed.getAsJsonObject("roads");
        s.route("GET", "/api/SecondFunc/GetXiaqu", r -> StubServer.result(true, "获取成功", roads.get("districts")));
        s.route("GET", "/api/SecondFunc/GetLukouShipinByXiaqu", r -> camerasOf(roads, r));
        s.route("GET", "/CarRun.svc/GetRoad", r -> StubServer.json(roads.get("crossings")));
        s.route("GET", "/CarRun.svc/GetRoadPic/", r -> picture(s, roads, r));
    }

    /** The cameras of district ?xiaqu=id; district 0 is the high-point panorama: the cameras marked IsQuanjing. */
    private static StubServer.Reply camerasOf(JsonObject roads, StubServer.Request r) {
        int xiaqu;
        try {
            xiaqu = Integer.parseInt(r.param("xiaqu"));
        } catch (NumberFormatException e) {
            return StubServer.result(false, "辖区参数错误", new JsonArray());
        }
        JsonArray found = new JsonArray();
        for (JsonElement e : roads.getAsJsonArray("cameras")) {
            JsonObject camera = e.getAsJsonObject();
            if (xiaqu == 0 ? camera.get("IsQuanjing").getAsBoolean() : camera.get("Xiaqu").getAsInt() == xiaqu) {
                found.add(camera);
            }
        }
        return StubServer.result(true, "获取成功", found);
    }

    /** {"value": the crossing's snapshot in Base64}, "" when the crossing has none; an unknown crossing is not found. */
    private static StubServer.Reply picture(StubServer s, JsonObject roads, StubServer.Request r) throws IOException {
        String code = r.segments()[0];
        for (JsonElement e : roads.getAsJsonArray("crossings")) {
            JsonObject crossing = e.getAsJsonObject();
            if (crossing.get("RoadCode").getAsString().equals(code)) {
                String file = roads.getAsJsonObject("pictures").has(code) ? roads.getAsJsonObject("pictures").get(code).getAsString() : null;
                JsonObject o = new JsonObject();
                o.addProperty("value", file == null ? "" : Base64.getEncoder().encodeToString(Files.readAllBytes(s.filesDir.resolve(file))));
                return StubServer.json(o);
            }
        }
        return StubServer.notFound();
    }
}
