// Stand-in for the program's radar base sync server (the form POST "merge" that Server.sync sends:
// token = CRC32 of the JSON plus the salt, cam = {"base": version, "list": [changes]}): checks the
// token, keeps the radar base's points in memory by cid, applies each change ("New" adds a point,
// "Edit" changes name, speed and type, "Rate+"/"Rate-" raise or lower the rank; a new point gets the
// program's default warning distance and angle unless the change gives them) and answers with
// the changed points in the order of the changes. It also serves the base file that the app
// downloads (GET base/<country>/base.json: {"base": the base version of the last change, "date":
// milliseconds of the last change, "list": [the points it stores]}). Start it with
// RadarBaseServer.start(port) and point the app at getBaseUrl() through the system property
// app.ray.smartdriver.server.radarbase.baseUrl; the base files are under getBaseFileUrl() (the
// remote config's "radarbase_url").
package server.radarbase;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.zip.CRC32;

import server.LocalServer;

public class RadarBaseServer extends LocalServer {

    private static final String TOKEN_SALT = "TOKEN_SALT";
    private static final String BASE_FILE = "base.json";
    /** The program's defaults of a new point (Server.kt's POINT_DISTANCE_DEFAULT, POINT_ANGLE_DEFAULT). */
    private static final int POINT_DISTANCE_DEFAULT = 1000;
    private static final int POINT_ANGLE_DEFAULT = 18;

    /** Points by cid, each in the form the app reads (WarnObject). */
    private final Map<Integer, JsonObject> points = new LinkedHashMap<>();
    private int nextCid = 1;
    /** The base version of the last change and when it was made (ms); 0 before any change. */
    private String version;
    private long changeTime;

    public static RadarBaseServer start(int port) throws IOException {
        RadarBaseServer server = new RadarBaseServer();
        server.listen(port);
        return server;
    }

    public synchronized List<JsonObject> getPoints() {
        List<JsonObject> result = new ArrayList<>();
        for (JsonObject point : points.values()) {
            result.add(point.deepCopy());
        }
        return result;
    }

    @Override
    protected void register() {
        post("/merge", this::merge);
        get("/base/", this::baseFile);
    }

    /** The address of the base files, with "[country]" standing for the country code. */
    public String getBaseFileUrl() {
        return getBaseUrl() + "base/[country]/";
    }

    private synchronized Object baseFile(String path) throws IOException {
        if (!path.endsWith("/" + BASE_FILE)) {
            throw new IOException("No file " + path);
        }
        JsonObject file = new JsonObject();
        file.addProperty("base", version);
        file.addProperty("date", changeTime);
        JsonArray list = new JsonArray();
        for (JsonObject point : points.values()) {
            list.add(point.deepCopy());
        }
        file.add("list", list);
        return file;
    }

    private synchronized Object merge(String body) throws IOException {
        Map<String, String> form = parseForm(body);
        String cam = form.get("cam");
        if (cam == null) {
            throw new IOException("No cam field");
        }
        if (!token(cam).equals(form.get("token"))) {
            throw new IOException("Wrong token");
        }
        JsonObject request = JsonParser.parseString(cam).getAsJsonObject();
        JsonElement base = request.get("base");
        JsonArray answer = new JsonArray();
        JsonElement list = request.get("list");
        if (list == null || !list.isJsonArray()) {
            return answer;
        }
        for (JsonElement e : list.getAsJsonArray()) {
            JsonObject change = e.getAsJsonObject();
            JsonObject point = apply(change, base == null || base.isJsonNull() ? null : base.getAsString());
            if (point != null) {
                answer.add(point.deepCopy());
                version = base == null || base.isJsonNull() ? null : base.getAsString();
                changeTime = System.currentTimeMillis();
            }
        }
        return answer;
    }

    /** Applies one change; returns the point it made or changed, or null for an unknown point. */
    private JsonObject apply(JsonObject change, String base) {
        String changeLog = string(change, "changeLog");
        String now = Instant.now().toString();
        if ("New".equals(changeLog)) {
            JsonObject point = new JsonObject();
            int cid = nextCid++;
            point.addProperty("_id", UUID.randomUUID().toString().replace("-", ""));
            point.addProperty("cid", cid);
            point.addProperty("distance", POINT_DISTANCE_DEFAULT);
            point.addProperty("angle", POINT_ANGLE_DEFAULT);
            copy(change, point, "type", "speed", "dirtype", "direction", "name", "deviceId", "rank", "location", "distance", "angle");
            point.addProperty("changeLog", changeLog);
            point.addProperty("hasOT", false);
            point.addProperty("__v", base);
            point.addProperty("date", now);
            point.addProperty("creationDate", now);
            points.put(cid, point);
            return point;
        }
        JsonElement cidElement = change.get("cid");
        JsonObject point = cidElement == null || cidElement.isJsonNull() ? null : points.get(cidElement.getAsInt());
        if (point == null) {
            return null;
        }
        if ("Edit".equals(changeLog)) {
            copy(change, point, "name", "speed", "type");
        } else if ("Rate+".equals(changeLog) || "Rate-".equals(changeLog)) {
            float rank = point.has("rank") ? point.get("rank").getAsFloat() : 0f;
            point.addProperty("rank", rank + ("Rate+".equals(changeLog) ? 1 : -1));
        } else {
            return null;
        }
        copy(change, point, "deviceId");
        point.addProperty("changeLog", changeLog);
        point.addProperty("date", now);
        return point;
    }

    private static void copy(JsonObject from, JsonObject to, String... keys) {
        for (String key : keys) {
            if (from.has(key)) {
                to.add(key, from.get(key).deepCopy());
            }
        }
    }

    private static String string(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    /** The token the app sends with a JSON: CRC32 of the JSON and the salt, 8 lower-case hex digits. */
    static String token(String json) {
        byte[] payload = (json + TOKEN_SALT).getBytes(StandardCharsets.UTF_8);
        CRC32 crc32 = new CRC32();
        crc32.update(payload, 0, payload.length);
        return String.format(Locale.ENGLISH, "%08x", crc32.getValue());
    }

    private static Map<String, String> parseForm(String body) {
        Map<String, String> form = new HashMap<>();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return form;
    }
}
