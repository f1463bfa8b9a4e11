// Stand-in for the program's points API of the mobile radar (add, alert, edit, rate under
// /_ah/api/points/v1/): keeps the reported points in memory with their alerts, edits and
// confirmations, and publishes each added point with its id in the Firebase database (its stand-in
// in this process) under points/<cell>/<id>, where the apps' listeners read the mobile radar's
// points. Start it with PointsServer.start(port); the app reaches it through the system
// properties app.ray.smartdriver.server.mobile.baseUrl (getApiUrl()) and
// app.ray.smartdriver.server.points.baseUrl (getBaseUrl()).
package server.points;

import com.google.firebase.database.FirebaseDatabase;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import server.JsonNames;
import server.LocalServer;

public class PointsServer extends LocalServer {

    public static final String PREFIX = "/_ah/api/points/v1/";

    /** Points by id, in the order they were added. */
    private final Map<Long, PointRecord> points = new LinkedHashMap<>();
    /** Ids start far above the radar base's cids: the app keeps both kinds of point in one table by id. */
    private long nextId = 1L << 40;
    /** The cells of the published points: hundredths of a degree, in steps of 10 (the app's "ambush_firebase"). */
    private static final int CELL_STEP = 10;

    /** One reported point and what users said of it since. */
    public static final class PointRecord {
        public final long id;
        /** The add request as sent. */
        public final JsonObject added;
        public String type;
        public Long speedLimit;
        public int alerts;
        public int confirmations;
        public int rejections;
        public final List<JsonObject> edits = new ArrayList<>();

        PointRecord(long id, JsonObject added) {
            this.id = id;
            this.added = added;
            JsonElement type = added.get("pointType");
            this.type = type == null || type.isJsonNull() ? null : type.getAsString();
            JsonElement speed = added.get("pointSpeedLimit");
            this.speedLimit = speed == null || speed.isJsonNull() ? null : speed.getAsLong();
        }
    }

    public static PointsServer start(int port) throws IOException {
        PointsServer server = new PointsServer();
        server.listen(port);
        return server;
    }

    /** The address the request paths "add", "alert", "edit" and "rate" resolve against. */
    public String getApiUrl() {
        return getBaseUrl() + PREFIX.substring(1);
    }

    public synchronized List<PointRecord> getPoints() {
        return new ArrayList<>(points.values());
    }

    public synchronized PointRecord getPoint(long id) {
        return points.get(id);
    }

    @Override
    protected void register() {
        post(PREFIX + "add", body -> call(body, this::add));
        post(PREFIX + "alert", body -> call(body, this::alert));
        post(PREFIX + "edit", body -> call(body, this::edit));
        post(PREFIX + "rate", body -> call(body, this::rate));
    }

    private interface Call {
        JsonObject run(JsonObject request) throws IOException;
    }

    private synchronized Object call(String body, Call call) throws IOException {
        JsonElement parsed = body.isEmpty() ? new JsonObject() : JsonParser.parseString(body);
        if (!parsed.isJsonObject()) {
            throw new IOException("The request is not a JSON object");
        }
        JsonObject request = parsed.getAsJsonObject();
        return JsonNames.answer(call.run(JsonNames.camel(request)), JsonNames.snake(request));
    }

    private PointRecord point(JsonObject request) throws IOException {
        JsonElement id = request.get("pointId");
        PointRecord point = id == null || id.isJsonNull() ? null : points.get(id.getAsLong());
        if (point == null) {
            throw new IOException("Unknown point " + id);
        }
        return point;
    }

    private JsonObject add(JsonObject request) throws IOException {
        JsonElement location = request.get("pointLocation");
        if (location == null || !location.isJsonObject()) {
            throw new IOException("No point location");
        }
        PointRecord point = new PointRecord(nextId++, request);
        points.put(point.id, point);
        publish(point, location.getAsJsonObject());
        JsonObject answer = new JsonObject();
        answer.addProperty("pointId", point.id);
        return answer;
    }

    /** Puts the point, in the fields of the app's RadarPoint, where the apps near it read it. */
    private static void publish(PointRecord point, JsonObject location) {
        double latitude = location.get("lat").getAsDouble();
        double longitude = location.get("lon").getAsDouble();
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("id", point.id);
        data.put("latitude", latitude);
        data.put("longitude", longitude);
        data.put("type", point.type);
        data.put("speed", point.speedLimit == null ? 0L : point.speedLimit);
        data.put("direction", number(point.added, "pointDirection"));
        data.put("angle", number(point.added, "pointAngle"));
        data.put("distance", number(point.added, "pointDistance"));
        data.put("rank", number(point.added, "pointRank"));
        String cell = (int) (latitude * 100) / CELL_STEP * CELL_STEP + "_" + (int) (longitude * 100) / CELL_STEP * CELL_STEP;
        FirebaseDatabase.getInstance().getReference("points/" + cell + "/" + point.id).setValue(data);
    }

    private static double number(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? 0 : e.getAsDouble();
    }

    private JsonObject alert(JsonObject request) throws IOException {
        PointRecord point = point(request);
        point.alerts++;
        return pointState(point);
    }

    private JsonObject edit(JsonObject request) throws IOException {
        PointRecord point = point(request);
        point.edits.add(request);
        if (request.has("pointNewType")) {
            point.type = request.get("pointNewType").getAsString();
        }
        if (request.has("pointNewSpeedLimit")) {
            point.speedLimit = request.get("pointNewSpeedLimit").getAsLong();
        }
        return pointState(point);
    }

    private JsonObject rate(JsonObject request) throws IOException {
        PointRecord point = point(request);
        JsonElement confirm = request.get("confirm");
        if (confirm != null && !confirm.isJsonNull() && confirm.getAsBoolean()) {
            point.confirmations++;
        } else {
            point.rejections++;
        }
        return pointState(point);
    }

    private static JsonObject pointState(PointRecord point) {
        JsonObject answer = new JsonObject();
        answer.addProperty("pointId", point.id);
        answer.addProperty("pointType", point.type);
        if (point.speedLimit != null) {
            answer.addProperty("pointSpeedLimit", point.speedLimit);
        }
        answer.addProperty("alerts", point.alerts);
        answer.addProperty("confirmations", point.confirmations);
        answer.addProperty("rejections", point.rejections);
        return answer;
    }
}
