/*
 * Stand-in for the app's backend (the traffic servers at the 203.0.113.x addresses), which can't be had.
 * One HTTP server on 127.0.0.1 answers every path the app calls. It keeps what it is sent in memory
 * (the store) and answers from that and from the seed data file; files under /UpLoadFiles/ and /index/
 * come from the "files" folder beside the seed file.
 * To add an endpoint: write a handler method and register it in routes(); each area of the app keeps its
 * handlers in a class of its own (Accounts, ...) with a static routes(StubServer) that routes() calls.
 * A path registered with a trailing "/" matches every path below it (Request.rest() gives the remainder).
 * POST /CarRun.svc/NewInterfaceGetData is the app's encrypted query protocol: areas register its codes with ngd().
 */
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.GeneralSecurityException;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class StubServer {

    /**
     * A received request: method, path, decoded query parameters, the body's bytes and content type, and the
     * path below a prefix route.
     */
    record Request(String method, String path, Map<String, String> query, byte[] raw, String contentType, String rest) {
        /** The body as UTF-8 text. */
        String body() {
            return new String(raw, StandardCharsets.UTF_8);
        }

        /** The decoded path segments below the prefix route. */
        String[] segments() {
            String[] parts = rest.split("/");
            for (int i = 0; i < parts.length; i++) {
                parts[i] = URLDecoder.decode(parts[i], StandardCharsets.UTF_8);
            }
            return parts;
        }

        /** The body as a JSON object, or null when it is not one. */
        JsonObject json() {
            try {
                JsonElement e = JsonParser.parseString(body());
                return e.isJsonObject() ? e.getAsJsonObject() : null;
            } catch (RuntimeException e) {
                return null;
            }
        }

        /** The files of a multipart/form-data body, each with its part name, file name and bytes. */
        List<Upload> uploads() {
            List<Upload> files = new ArrayList<>();
            int b = contentType == null ? -1 : contentType.indexOf("boundary=");
            if (b < 0) {
                return files;
            }
            String text = new String(raw, StandardCharsets.ISO_8859_1);
            String boundary = "--" + contentType.substring(b + 9).replace("\"", "");
            for (String piece : text.split(java.util.regex.Pattern.quote(boundary))) {
                int head = piece.indexOf("\r\n\r\n");
                String headers = head < 0 ? "" : new String(piece.substring(0, head).getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8);
                int name = headers.indexOf(" name=\""), fn = headers.indexOf("filename=\"");
                if (name > 0 && fn > 0 && piece.endsWith("\r\n")) {
                    files.add(new Upload(headers.substring(name + 7, headers.indexOf('"', name + 7)),
                            headers.substring(fn + 10, headers.indexOf('"', fn + 10)),
                            piece.substring(head + 4, piece.length() - 2).getBytes(StandardCharsets.ISO_8859_1)));
                }
            }
            return files;
        }

        /** The file of the multipart part of this name, or null when there is none. */
        Upload upload(String part) {
            for (Upload u : uploads()) {
                if (u.part().equals(part)) {
                    return u;
                }
            }
            return null;
        }

        /** A query parameter, or null when it is absent or empty. */
        String param(String name) {
            String v = query.get(name);
            return v == null || v.isEmpty() ? null : v;
        }
    }

    /** An uploaded file: its multipart part name, its file name and bytes. */
    record Upload(String part, String name, byte[] bytes) {
    }

    /** An answer: status, content type and bytes. */
    record Reply(int status, String type, byte[] bytes) {
    }

    interface Handler {
        Reply handle(Request r) throws IOException;
    }

    /** One code of NewInterfaceGetData: the decrypted request data in, the reply data (a JSON array) out. */
    interface NgdHandler {
        JsonElement handle(JsonObject data);
    }

    /** In-memory tables of what the app has sent, by name. */
    static class Store {
        private final Map<String, List<JsonObject>> tables = new HashMap<>();

        synchronized void add(String table, JsonObject row) {
            tables.computeIfAbsent(table, k -> new ArrayList<>()).add(row);
        }

        synchronized List<JsonObject> all(String table) {
            return new ArrayList<>(tables.getOrDefault(table, List.of()));
        }
    }

    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().serializeNulls().create();

    private final HttpServer server;
    private final ExecutorService executor = Executors.newCachedThreadPool();
    private final Map<String, Handler> routes = new LinkedHashMap<>();
    private final Map<String, NgdHandler> ngdCodes = new HashMap<>();
    private final Map<String, byte[]> kept = new java.util.concurrent.ConcurrentHashMap<>();
    final JsonObject seed;
    /** The files folder beside the seed file. */
    final Path filesDir;
    final Store store = new Store();

    private StubServer(int port) throws IOException {
        Path seedFile = Paths.get(System.getProperty("binzhoutraffic.seed", "stubs/server/seed.json")).toAbsolutePath();
        seed = JsonParser.parseString(Files.readString(seedFile, StandardCharsets.UTF_8)).getAsJsonObject();
        filesDir = seedFile.getParent().resolve("files").normalize();
        routes();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::dispatch);
        server.setExecutor(executor);
    }

    public static StubServer start(int port) throws IOException {
        StubServer s = new StubServer(port);
        s.server.start();
        return s;
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8089;
        System.out.println(start(port).baseUrl());
    }

    // ---------------------------------------------------------------- routing table

    private void routes() {
        route("POST", "/api/SecondFunc/uploadLogonInfo", this::uploadLogonInfo);
        route("GET", "/api/SecondFunc/getAppVersion", this::getAppVersion);
        route("GET", "/api/analyse_dl/insert_dl", this::insertDl);
        route("POST", "/display.do", this::display);
        route("POST", "/CarRun.svc/NewInterfaceGetData", this::newInterfaceGetData);

        Accounts.routes(this);

        Messages.routes(this);

        Violations.routes(this);

        Vehicles.routes(this);

        MinorAccidents.routes(this);

        AccidentRecords.routes(this);

        Reports.routes(this);

        Bookings.routes(this);

        Roads.routes(this);
    }

    void route(String method, String path, Handler h) {
        routes.put(method + " " + path, h);
    }

    void ngd(String code, NgdHandler h) {
        ngdCodes.put(code, h);
    }

    /** The handler of an exact route, else of the longest prefix route ("/" at its end) above the path. */
    private Map.Entry<String, Handler> find(String method, String path) {
        Handler exact = routes.get(method + " " + path);
        if (exact != null) {
            return Map.entry("", exact);
        }
        String best = null;
        for (String key : routes.keySet()) {
            String p = key.substring(key.indexOf(' ') + 1);
            if (key.startsWith(method + " ") && p.endsWith("/") && path.startsWith(p) && (best == null || p.length() > best.length())) {
                best = p;
            }
        }
        return best == null ? null : Map.entry(path.substring(best.length()), routes.get(method + " " + best));
    }

    private void dispatch(HttpExchange ex) throws IOException {
        Reply reply;
        try {
            String method = ex.getRequestMethod();
            String path = ex.getRequestURI().getRawPath();
            Map.Entry<String, Handler> h = find(method, path);
            if (h != null) {
                reply = h.getValue().handle(new Request(method, path, parseQuery(ex.getRequestURI().getRawQuery()),
                        ex.getRequestBody().readAllBytes(), ex.getRequestHeaders().getFirst("Content-Type"), h.getKey()));
            } else if (method.equals("GET") && kept.containsKey(URLDecoder.decode(path, StandardCharsets.UTF_8))) {
                byte[] bytes = kept.get(URLDecoder.decode(path, StandardCharsets.UTF_8));
                String type = URLConnection.guessContentTypeFromName(path);
                reply = new Reply(200, type != null ? type : "application/octet-stream", bytes);
            } else if (method.equals("GET") && (path.startsWith("/UpLoadFiles/") || path.startsWith("/index/"))) {
                reply = file(URLDecoder.decode(path, StandardCharsets.UTF_8));
            } else {
                reply = notFound();
            }
        } catch (RuntimeException | IOException e) {
            reply = new Reply(500, "text/plain;charset=utf-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
        ex.getResponseHeaders().set("Content-Type", reply.type());
        ex.sendResponseHeaders(reply.status(), reply.bytes().length == 0 ? -1 : reply.bytes().length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(reply.bytes());
        }
    }

    private static Map<String, String> parseQuery(String raw) {
        Map<String, String> q = new HashMap<>();
        if (raw == null) {
            return q;
        }
        for (String pair : raw.split("&")) {
            int i = pair.indexOf('=');
            String k = i < 0 ? pair : pair.substring(0, i);
            String v = i < 0 ? "" : pair.substring(i + 1);
            q.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
        return q;
    }

    // ---------------------------------------------------------------- JSON helpers

    static Reply json(Object body) {
        return new Reply(200, "application/json;charset=utf-8", GSON.toJson(body).getBytes(StandardCharsets.UTF_8));
    }

    /** The app's ResultModel: {isSuc, message, resultObj}. */
    static Reply result(boolean isSuc, String message, Object resultObj) {
        JsonObject o = new JsonObject();
        o.addProperty("isSuc", isSuc);
        o.addProperty("message", message);
        o.add("resultObj", GSON.toJsonTree(resultObj));
        return json(o);
    }

    static Reply notFound() {
        return new Reply(404, "text/plain;charset=utf-8", "Not Found".getBytes(StandardCharsets.UTF_8));
    }

    /** A string from the seed with {base} replaced by this server's base URL. */
    String expand(JsonElement e) {
        return e == null || e.isJsonNull() ? null : e.getAsString().replace("{base}", baseUrl());
    }

    // ---------------------------------------------------------------- handlers

    private Reply uploadLogonInfo(Request r) {
        JsonObject info = r.json();
        if (info == null) {
            return result(false, "数据格式错误", null);
        }
        store.add("logonInfo", info);
        return result(true, "上传成功", null);
    }

    private Reply getAppVersion(Request r) {
        return result(true, "获取成功", seed.getAsJsonObject("appVersion"));
    }

    private Reply insertDl(Request r) {
        String qudaoId = r.param("qudaoId"), date = r.param("date"), imei = r.param("imei");
        if (qudaoId == null || date == null || imei == null) {
            return result(false, "参数不完整", null);
        }
        JsonObject row = new JsonObject();
        row.addProperty("qudaoId", qudaoId);
        row.addProperty("date", date);
        row.addProperty("imei", imei);
        store.add("qudao", row);
        return result(true, "保存成功", null);
    }

    /** Adverts of the body's categoryId: {number, array:[{imgPath, link, title}]}. */
    private Reply display(Request r) {
        JsonObject body = r.json();
        JsonElement category = body == null ? null : body.get("categoryId");
        JsonArray array = new JsonArray();
        for (JsonElement e : seed.getAsJsonArray("adverts")) {
            JsonObject ad = e.getAsJsonObject();
            if (category != null && ad.get("categoryId").getAsString().equals(category.getAsString())) {
                JsonObject item = new JsonObject();
                item.addProperty("imgPath", expand(ad.get("imgPath")));
                item.addProperty("link", expand(ad.get("link")));
                item.addProperty("title", expand(ad.get("title")));
                array.add(item);
            }
        }
        JsonObject o = new JsonObject();
        o.addProperty("number", array.size());
        o.add("array", array);
        return json(o);
    }

    /**
     * NewInterfaceGetData: body {code, data: Base64 of AES(json)} with the key both sides share (setting
     * binzhoutraffic.key) -> {code:"200", data: Base64 of AES(reply array)}; an unknown code or data that
     * doesn't decrypt -> {code:"500", data:""}.
     */
    private Reply newInterfaceGetData(Request r) {
        JsonObject body = r.json();
        JsonObject reply = new JsonObject();
        try {
            NgdHandler h = ngdCodes.get(body.get("code").getAsString());
            JsonObject data = JsonParser.parseString(crypt(Cipher.DECRYPT_MODE, body.get("data").getAsString())).getAsJsonObject();
            reply.addProperty("data", crypt(Cipher.ENCRYPT_MODE, GSON.toJson(h.handle(data))));
            reply.addProperty("code", "200");
        } catch (RuntimeException | GeneralSecurityException e) {
            reply.addProperty("code", "500");
            reply.addProperty("data", "");
        }
        return json(reply);
    }

    /** AES/ECB/PKCS5Padding with the shared key; text in Base64 (no line breaks) on the encrypted side. */
    static String crypt(int mode, String text) throws GeneralSecurityException {
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(System.getProperty("binzhoutraffic.key").getBytes(StandardCharsets.UTF_8), "AES"));
        if (mode == Cipher.ENCRYPT_MODE) {
            return Base64.getEncoder().encodeToString(cipher.doFinal(text.getBytes(StandardCharsets.UTF_8)));
        }
        return new String(cipher.doFinal(Base64.getDecoder().decode(text)), StandardCharsets.UTF_8);
    }

    /** Keeps an uploaded file, served from then on at the given path (e.g. /UpLoadFiles/name). */
    void keepFile(String path, byte[] bytes) {
        kept.put(path, bytes);
    }

    /** A file under the files folder at the same path as the URL. */
    private Reply file(String path) throws IOException {
        Path f = filesDir.resolve(path.substring(1)).normalize();
        if (!f.startsWith(filesDir) || !Files.isRegularFile(f)) {
            return notFound();
        }
        String type = Files.probeContentType(f);
        return new Reply(200, type != null ? type : "application/octet-stream", Files.readAllBytes(f));
    }
}
