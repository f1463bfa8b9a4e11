// Stand-in for the fines server that fines.model.ServerApi calls (fines of a document, payment
// history, photos) and for the payment page each fine links to: keeps in memory the documents it is
// asked about, the fines it holds for each document and the payments made on its page. Start it
// with FinesServer.start(port) and point the app at getBaseUrl() through the system property
// app.ray.smartdriver.server.fines.baseUrl. Fines come in through addFine (a test's or the start's
// own call).
package server.fines;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import server.LocalServer;

public class FinesServer extends LocalServer {

    /** One fine as the server holds it; dates in seconds since 1970, 0 when none. */
    public static final class FineRecord {
        public long id;
        public String uin = "";
        public long orderDate;
        public long payBeforeDate;
        public String koap = "";
        public String description = "";
        public long fineDate;
        public long saleDate;
        public float amount;
        public String division = "";
        public String location = "";
        public String photo = "";
        public long addDbTime;
        public float commission;
        /** Discount in percent while the sale date has not passed. */
        public float saleSize;
        public boolean paid;
        long paidTime;
    }

    /** Document keys ("number/type") the app asked about. */
    private final Set<String> documents = new LinkedHashSet<>();
    /** Fines by document key. */
    private final Map<String, List<FineRecord>> fines = new LinkedHashMap<>();
    private long nextId = 1;

    public static FinesServer start(int port) throws IOException {
        FinesServer server = new FinesServer();
        server.listen(port);
        return server;
    }

    /** Holds a fine for the document (type 1 driver's licence, 2 vehicle); gives it an id and a UIN if it has none. */
    public synchronized FineRecord addFine(String number, int type, FineRecord fine) {
        if (fine.id == 0) {
            fine.id = nextId++;
        }
        if (fine.uin.isEmpty()) {
            fine.uin = String.format("188101%014d", fine.id);
        }
        if (fine.addDbTime == 0) {
            fine.addDbTime = System.currentTimeMillis() / 1000;
        }
        fines.computeIfAbsent(number + "/" + type, k -> new ArrayList<>()).add(fine);
        return fine;
    }

    /** The document keys ("number/type") the app has asked about. */
    public synchronized Set<String> getDocuments() {
        return new LinkedHashSet<>(documents);
    }

    @Override
    protected void register() {
        post("/fines", body -> call(body, this::fines));
        post("/payment_history", body -> call(body, this::paymentHistory));
        post("/photos", body -> call(body, this::photos));
        page("/pay/", this::pay);
    }

    private interface Call {
        JsonObject run(JsonObject request);
    }

    private synchronized Object call(String body, Call call) throws IOException {
        JsonElement parsed = JsonParser.parseString(body);
        if (!parsed.isJsonObject()) {
            throw new IOException("The request is not a JSON object");
        }
        return call.run(parsed.getAsJsonObject());
    }

    private static JsonObject error(int code, String message) {
        JsonObject answer = new JsonObject();
        answer.addProperty("error_code", code);
        answer.addProperty("error_message", message);
        return answer;
    }

    private static String string(JsonObject request, String key) {
        JsonElement e = request.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    private JsonObject fines(JsonObject request) {
        String number = string(request, "number");
        String type = string(request, "type");
        if (number.isEmpty()) {
            return error(1, "No document number");
        }
        if (!type.equals("1") && !type.equals("2")) {
            return error(2, "Unknown document type " + type);
        }
        String key = number + "/" + type;
        documents.add(key);
        long now = System.currentTimeMillis() / 1000;
        JsonArray list = new JsonArray();
        for (FineRecord fine : fines.getOrDefault(key, List.of())) {
            if (!fine.paid) {
                list.add(toJson(fine, now));
            }
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("error_code", 0);
        answer.add("fines", list);
        return answer;
    }

    private JsonObject toJson(FineRecord fine, long now) {
        boolean sale = fine.saleDate > now;
        JsonObject o = new JsonObject();
        o.addProperty("id", fine.id);
        o.addProperty("uin", fine.uin);
        o.addProperty("order_date", fine.orderDate);
        o.addProperty("pay_before_date", fine.payBeforeDate);
        o.addProperty("koap", fine.koap);
        o.addProperty("description", fine.description);
        o.addProperty("fine_date", fine.fineDate);
        o.addProperty("sale_date", fine.saleDate);
        o.addProperty("amount", fine.amount);
        o.addProperty("division", fine.division);
        o.addProperty("location", fine.location);
        o.addProperty("photo", fine.photo);
        o.addProperty("sale_now", sale ? 1 : 0);
        o.addProperty("add_db_time", fine.addDbTime);
        o.addProperty("commission", fine.commission);
        o.addProperty("payment_url", getBaseUrl() + "pay/" + fine.uin);
        o.addProperty("sale_size", sale ? fine.saleSize : 0f);
        return o;
    }

    private JsonObject paymentHistory(JsonObject request) {
        String key = string(request, "key");
        if (!fines.containsKey(key) && !documents.contains(key)) {
            return error(3, "Unknown document " + key);
        }
        JsonArray list = new JsonArray();
        for (FineRecord fine : fines.getOrDefault(key, List.of())) {
            if (fine.paid) {
                float payed = payable(fine, fine.paidTime);
                JsonObject o = new JsonObject();
                o.addProperty("uin", fine.uin);
                o.addProperty("order_date", fine.orderDate);
                o.addProperty("description", fine.description);
                o.addProperty("amount", fine.amount);
                o.addProperty("with_sale", payed < fine.amount);
                o.addProperty("payed_amount", payed);
                o.addProperty("commission", fine.commission);
                o.addProperty("date", fine.paidTime);
                o.addProperty("receipt", getBaseUrl() + "pay/" + fine.uin);
                o.addProperty("info", "");
                list.add(o);
            }
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("error_code", 0);
        answer.add("payments", list);
        return answer;
    }

    private JsonObject photos(JsonObject request) {
        String fineId = string(request, "fineId");
        JsonArray urls = new JsonArray();
        for (List<FineRecord> list : fines.values()) {
            for (FineRecord fine : list) {
                if (String.valueOf(fine.id).equals(fineId) && !fine.photo.isEmpty()) {
                    urls.add(fine.photo);
                }
            }
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("error_code", 0);
        answer.add("photos", urls);
        return answer;
    }

    private static float payable(FineRecord fine, long time) {
        return fine.saleDate > time ? fine.amount * (1 - fine.saleSize / 100) : fine.amount;
    }

    /** GET shows the fine and its sum to pay; POST pays it. */
    private synchronized String pay(String method, String path, String body) throws IOException {
        String uin = path.substring("/pay/".length());
        FineRecord found = null;
        for (List<FineRecord> list : fines.values()) {
            for (FineRecord fine : list) {
                if (fine.uin.equals(uin)) {
                    found = fine;
                }
            }
        }
        if (found == null) {
            throw new IOException("No fine " + uin);
        }
        if ("POST".equals(method) && !found.paid) {
            found.paid = true;
            found.paidTime = System.currentTimeMillis() / 1000;
        }
        long now = found.paid ? found.paidTime : System.currentTimeMillis() / 1000;
        float sum = payable(found, now) + found.commission;
        String state = found.paid
                ? "<p>Paid " + sum + "</p>"
                : "<form method=\"post\"><button type=\"submit\">Pay " + sum + "</button></form>";
        return "<html><body><h1>Fine " + uin + "</h1><p>" + found.description + "</p>" + state + "</body></html>";
    }
}
