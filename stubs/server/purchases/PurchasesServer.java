// Stand-in for the program's purchase server (the purchases module's BillingApi: purchases/get,
// purchases/register, purchases/transfer, subscriptions/cancel), in memory. It keeps every purchase
// the app registers by its store token, with the user it belongs to and the time it was registered,
// and answers each user's subscriptions and one-time purchases from that: a subscription is entitled
// until its period (one month, or a year for a product id with "year") has run out since it was
// registered; a product id with "lifetime" is a one-time purchase that does not run out; a product
// id with "trial" is a month whose period is a free trial. A token registered to another user
// answers ALREADY_OWNED until it is transferred. Start it with PurchasesServer.start(port) and point
// the app at getBaseUrl() through the system property app.ray.smartdriver.server.purchases.baseUrl.
package server.purchases;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.time.Instant;
import java.util.LinkedHashMap;
import java.util.Map;

import server.LocalServer;

public class PurchasesServer extends LocalServer {

    /** One registered purchase. */
    public static final class PurchaseRecord {
        public final String token;
        public final String sku;
        public String userId;
        public final long registeredMillis;
        public final long priceMicros;
        public final String currency;
        public final String store;
        public boolean willRenew = true;

        PurchaseRecord(String token, String sku, String userId, long registeredMillis, long priceMicros,
                String currency, String store) {
            this.token = token;
            this.sku = sku;
            this.userId = userId;
            this.registeredMillis = registeredMillis;
            this.priceMicros = priceMicros;
            this.currency = currency;
            this.store = store;
        }

        boolean isInApp() {
            return sku.contains("lifetime");
        }

        long activeUntilMillis() {
            ZonedDateTime start = Instant.ofEpochMilli(registeredMillis).atZone(ZoneOffset.UTC);
            return (sku.contains("year") ? start.plusYears(1) : start.plusMonths(1)).toInstant().toEpochMilli();
        }
    }

    /** Purchases by store token. */
    private final Map<String, PurchaseRecord> purchases = new LinkedHashMap<>();
    private long clockOffsetMillis;

    public static PurchasesServer start(int port) throws IOException {
        PurchasesServer server = new PurchasesServer();
        server.listen(port);
        return server;
    }

    /** For tests only: moves the server's clock by the given time, so that periods run out. */
    public synchronized void testAdvanceClock(long millis) {
        clockOffsetMillis += millis;
    }

    public synchronized PurchaseRecord getPurchase(String token) {
        return purchases.get(token);
    }

    private long now() {
        return System.currentTimeMillis() + clockOffsetMillis;
    }

    @Override
    protected void register() {
        post("/purchases/get", body -> call(body, this::get));
        post("/purchases/register", body -> call(body, this::registerPurchase));
        post("/purchases/transfer", body -> call(body, this::transfer));
        post("/subscriptions/cancel", body -> call(body, this::cancel));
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

    private static String string(JsonObject request, String key) {
        JsonElement e = request.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    private static boolean known(String sku) {
        return sku.startsWith("premium_") && (sku.contains("month") || sku.contains("year") || sku.contains("lifetime"));
    }

    private JsonObject get(JsonObject request) {
        return answer("SUCCESS", string(request, "user_id"));
    }

    private JsonObject registerPurchase(JsonObject request) {
        String userId = string(request, "user_id");
        String sku = string(request, "sku");
        String token = string(request, "purchase_token");
        if (userId.isEmpty()) {
            return answer("USER_NOT_FOUND", userId);
        }
        if (!known(sku) || token.isEmpty()) {
            return answer("NOT_FOUND", userId);
        }
        PurchaseRecord known = purchases.get(token);
        if (known != null && !known.userId.equals(userId)) {
            return answer("ALREADY_OWNED", userId);
        }
        if (known == null) {
            JsonElement price = request.get("price");
            long micros = price == null || price.isJsonNull() ? 0 : Math.round(price.getAsDouble() * 1_000_000);
            purchases.put(token, new PurchaseRecord(token, sku, userId, now(), micros,
                    string(request, "currency"), string(request, "store").isEmpty() ? "Google" : string(request, "store")));
        }
        return answer("SUCCESS", userId);
    }

    private JsonObject transfer(JsonObject request) {
        String userId = string(request, "user_id");
        PurchaseRecord purchase = purchases.get(string(request, "purchase_token"));
        if (purchase == null || !purchase.sku.equals(string(request, "sku"))) {
            return answer("NOT_FOUND", userId);
        }
        purchase.userId = userId;
        return answer("SUCCESS", userId);
    }

    private JsonObject cancel(JsonObject request) {
        String userId = string(request, "user_id");
        PurchaseRecord purchase = purchases.get(string(request, "purchase_token"));
        if (purchase == null || purchase.isInApp() || !purchase.userId.equals(userId)) {
            return answer("NOT_FOUND", userId);
        }
        purchase.willRenew = false;
        return answer("SUCCESS", userId);
    }

    /** The error code with the user's purchases as they stand now. */
    private JsonObject answer(String errorCode, String userId) {
        JsonArray subscriptions = new JsonArray();
        JsonArray inApps = new JsonArray();
        long now = now();
        for (PurchaseRecord p : purchases.values()) {
            if (!p.userId.equals(userId)) {
                continue;
            }
            JsonObject status = new JsonObject();
            status.addProperty("sku", p.sku);
            status.addProperty("purchase_token", p.token);
            status.addProperty("price", p.priceMicros);
            status.addProperty("currency", p.currency);
            status.addProperty("store", p.store);
            if (p.isInApp()) {
                status.addProperty("is_entitlement_active", true);
                inApps.add(status);
            } else {
                long until = p.activeUntilMillis();
                status.addProperty("is_entitlement_active", now < until);
                status.addProperty("will_renew", p.willRenew && now < until);
                status.addProperty("active_until_millisec", until);
                status.addProperty("is_free_trial", p.sku.contains("trial") && now < until);
                subscriptions.add(status);
            }
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("error_code", errorCode);
        answer.add("subscriptions", subscriptions);
        answer.add("inapps", inApps);
        return answer;
    }
}
