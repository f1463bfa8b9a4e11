// Stand-in for the program's users API (init, first ride, purchases, push token, fines, documents
// and the referral program under /_ah/api/users/v1/): keeps every user in memory by user id, gives
// each user a promo code of their own and counts the users who activated it. The OSAGO city
// suggestion of the same host is server.osago.CitySuggest. Start it with
// UsersServer.start(port) and point the app at getBaseUrl() through the system property
// app.ray.smartdriver.server.user.baseUrl.
package server.users;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import server.JsonNames;
import server.LocalServer;

public class UsersServer extends LocalServer {

    private static final String PREFIX = "/_ah/api/users/v1/";
    private static final String CODE_CHARS = "ABCDEFGHJKLMNPQRSTUVWXYZ23456789";

    /** Users by user id. */
    private final Map<String, UserRecord> users = new LinkedHashMap<>();
    /** User ids by their promo code. */
    private final Map<String, String> byPromoCode = new HashMap<>();
    private final SecureRandom random = new SecureRandom();

    /** What the server knows of one user. */
    public static final class UserRecord {
        public final String userId;
        public JsonObject profile = new JsonObject();
        public String promoCode;
        /** The promo code this user activated, or null. */
        public String invite;
        public boolean haveRide;
        public Long firstRideTime;
        public String pushToken;
        public String knownFines;
        /** Documents by number. */
        public final Map<String, JsonObject> documents = new LinkedHashMap<>();
        public final JsonArray purchases = new JsonArray();
        /** End of the premium period in seconds since 1970, 0 when none. */
        public long premiumEndTime;
        public String displayType;
        public String sale;

        UserRecord(String userId) {
            this.userId = userId;
        }
    }

    public static UsersServer start(int port) throws IOException {
        UsersServer server = new UsersServer();
        server.listen(port);
        return server;
    }

    public synchronized UserRecord getUser(String userId) {
        return users.get(userId);
    }

    @Override
    protected void register() {
        post(PREFIX + "init", body -> call(body, this::init));
        post(PREFIX + "first-ride", body -> call(body, this::firstRide));
        post(PREFIX + "purchase", body -> call(body, this::purchase));
        post(PREFIX + "update-push-token", body -> call(body, this::updatePushToken));
        post(PREFIX + "set-fines", body -> call(body, this::setFines));
        post(PREFIX + "set-document", body -> call(body, this::setDocument));
        post(PREFIX + "remove-document", body -> call(body, this::removeDocument));
        post(PREFIX + "referral-activate", body -> call(body, this::referralActivate));
        post(PREFIX + "referral-status", body -> call(body, this::referralStatus));
        post("/osago/suggest-city", server.osago.CitySuggest::answer);
    }

    private interface Call {
        JsonObject run(JsonObject request);
    }

    private synchronized Object call(String body, Call call) throws IOException {
        JsonElement parsed = JsonParser.parseString(body);
        if (!parsed.isJsonObject()) {
            throw new IOException("The request is not a JSON object");
        }
        JsonObject request = parsed.getAsJsonObject();
        return JsonNames.answer(call.run(JsonNames.camel(request)), JsonNames.snake(request));
    }

    private static JsonObject ok() {
        JsonObject answer = new JsonObject();
        answer.addProperty("errorCode", 0L);
        return answer;
    }

    private static JsonObject error(long code, String message) {
        JsonObject answer = new JsonObject();
        answer.addProperty("errorCode", code);
        answer.addProperty("errorMessage", message);
        return answer;
    }

    private static String string(JsonObject request, String key) {
        JsonElement e = request.get(key);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    private UserRecord known(JsonObject request) {
        String userId = string(request, "userId");
        return userId == null ? null : users.get(userId);
    }

    private JsonObject init(JsonObject request) {
        String userId = string(request, "userId");
        if (userId == null || userId.isEmpty()) {
            return error(1, "No user id");
        }
        UserRecord user = users.computeIfAbsent(userId, UserRecord::new);
        for (Map.Entry<String, JsonElement> e : request.entrySet()) {
            user.profile.add(e.getKey(), e.getValue());
        }
        if (string(request, "pushToken") != null) {
            user.pushToken = string(request, "pushToken");
        }
        if (user.promoCode == null) {
            user.promoCode = newPromoCode();
            byPromoCode.put(user.promoCode, userId);
        }
        JsonObject answer = ok();
        answer.addProperty("promoCode", user.promoCode);
        if (user.displayType != null) {
            answer.addProperty("displayType", user.displayType);
        }
        return answer;
    }

    private String newPromoCode() {
        String code;
        do {
            StringBuilder b = new StringBuilder();
            for (int i = 0; i < 6; i++) {
                b.append(CODE_CHARS.charAt(random.nextInt(CODE_CHARS.length())));
            }
            code = b.toString();
        } while (byPromoCode.containsKey(code));
        return code;
    }

    private JsonObject firstRide(JsonObject request) {
        UserRecord user = known(request);
        if (user == null) {
            return error(2, "Unknown user");
        }
        if (!user.haveRide) {
            user.haveRide = true;
            JsonElement time = request.get("datetime");
            user.firstRideTime = time == null || time.isJsonNull() ? null : time.getAsLong();
        }
        return ok();
    }

    private JsonObject purchase(JsonObject request) {
        UserRecord user = known(request);
        if (user == null) {
            return error(2, "Unknown user");
        }
        user.purchases.add(request);
        return ok();
    }

    private JsonObject updatePushToken(JsonObject request) {
        UserRecord user = known(request);
        if (user == null) {
            return error(2, "Unknown user");
        }
        user.pushToken = string(request, "pushToken");
        return ok();
    }

    private JsonObject setFines(JsonObject request) {
        UserRecord user = known(request);
        if (user == null) {
            return error(2, "Unknown user");
        }
        JsonElement fines = request.has("finesByDocs") ? request.get("finesByDocs") : request.get("fines");
        user.knownFines = fines == null || fines.isJsonNull() ? null
                : fines.isJsonPrimitive() ? fines.getAsString() : fines.toString();
        return ok();
    }

    private JsonObject setDocument(JsonObject request) {
        UserRecord user = known(request);
        if (user == null) {
            return error(2, "Unknown user");
        }
        String number = string(request, "number");
        if (number == null) {
            return error(3, "No document number");
        }
        JsonObject document = new JsonObject();
        document.addProperty("number", number);
        document.addProperty("name", string(request, "name"));
        document.addProperty("carNumber", string(request, "carNumber"));
        user.documents.put(number, document);
        return ok();
    }

    private JsonObject removeDocument(JsonObject request) {
        UserRecord user = known(request);
        if (user == null) {
            return error(2, "Unknown user");
        }
        String number = string(request, "number");
        if (number == null || user.documents.remove(number) == null) {
            return error(4, "Unknown document");
        }
        return ok();
    }

    private JsonObject referralActivate(JsonObject request) {
        UserRecord user = known(request);
        if (user == null) {
            return error(2, "Unknown user");
        }
        String code = string(request, "invitePromoCode");
        if (code == null) {
            code = string(request, "referralCode");
        }
        String inviterId = code == null ? null : byPromoCode.get(code);
        if (inviterId == null) {
            return error(5, "Unknown promo code");
        }
        if (inviterId.equals(user.userId)) {
            return error(6, "Own promo code");
        }
        if (user.invite != null && !user.invite.equals(code)) {
            return error(7, "Another promo code is already activated");
        }
        user.invite = code;
        if (request.has("haveRide") && request.get("haveRide").getAsBoolean()) {
            user.haveRide = true;
        }
        return status(user);
    }

    private JsonObject referralStatus(JsonObject request) {
        UserRecord user = known(request);
        if (user == null) {
            return error(2, "Unknown user");
        }
        return status(user);
    }

    /** The referral state of a user: who invited them, how many they invited and how many of those rode. */
    private JsonObject status(UserRecord user) {
        long invites = 0;
        long rides = 0;
        for (UserRecord other : users.values()) {
            if (user.promoCode != null && user.promoCode.equals(other.invite)) {
                invites++;
                if (other.haveRide) {
                    rides++;
                }
            }
        }
        JsonObject answer = ok();
        if (user.invite != null) {
            answer.addProperty("invite", user.invite);
        }
        answer.addProperty("invites", invites);
        answer.addProperty("rides", rides);
        answer.addProperty("premiumEndTime", user.premiumEndTime);
        if (user.sale != null) {
            answer.addProperty("sale", user.sale);
        }
        if (user.displayType != null) {
            answer.addProperty("displayType", user.displayType);
        }
        return answer;
    }
}
