// Stand-in for the program's users API (init, first ride, purchases, push token, fines, documents,
// the referral program and the account's e-mail sign-in under /_ah/api/users/v1/): keeps every user
// in memory by user id, gives each user a promo code of their own (eight letters and digits) and
// counts the users who activated it. A user activates another user's code once; an unknown code is
// refused with 150, a second activation with 151 and the user's own code with 155, the codes the
// activation screen tells apart. Once a user who activated a code has ridden (the activation says
// so, or the first ride or the ride's activation comes later), both users get 7 days of premium;
// 3 and 5 users with the code give the medium and the big sale. A sign-in sends a six-digit code "by mail": it prints it to the log and keeps it in
// an outbox (lastCode) where the start runner and tests read it; the right code within 15 minutes
// signs the device in to the account of that e-mail, made by the first sign-in with it. The OSAGO
// city suggestion of the same host is server.osago.CitySuggest. Start it with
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
    /** Accounts by e-mail (lower case). */
    private final Map<String, Account> accounts = new HashMap<>();
    /** Sign-ins waiting for their code, by the user id that asked. */
    private final Map<String, PendingSignIn> pending = new HashMap<>();
    /** The last code mailed to each e-mail (lower case). */
    private final Map<String, String> outbox = new HashMap<>();
    /** The account each device is signed in to, by device id. */
    private final Map<String, String> signedIn = new HashMap<>();

    private static final long CODE_LIFETIME_MS = 15 * 60 * 1000L;

    /** An account: its id is the user id of the sign-in that made it. */
    public static final class Account {
        public final String accountId;
        public final String email;
        /** Seconds since 1970. */
        public final long created;

        Account(String accountId, String email, long created) {
            this.accountId = accountId;
            this.email = email;
            this.created = created;
        }
    }

    private static final class PendingSignIn {
        final String email;
        final String code;
        final long sent;

        PendingSignIn(String email, String code, long sent) {
            this.email = email;
            this.code = code;
            this.sent = sent;
        }
    }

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
        /** Whether the 7 days for the activated code and its ride were given. */
        public boolean inviteRewarded;

        UserRecord(String userId) {
            this.userId = userId;
        }
    }

    public static UsersServer start(int port) throws IOException {
        UsersServer server = new UsersServer();
        server.listen(port);
        return server;
    }

    /** The last sign-in code mailed to the e-mail, or null. */
    public synchronized String lastCode(String email) {
        return email == null ? null : outbox.get(email.trim().toLowerCase());
    }

    /** The account of the e-mail, or null. */
    public synchronized Account getAccount(String email) {
        return email == null ? null : accounts.get(email.trim().toLowerCase());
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
        post(PREFIX + "login", body -> call(body, this::login));
        post(PREFIX + "resend-code", body -> call(body, this::resendCode));
        post(PREFIX + "confirm", body -> call(body, this::confirm));
        post(PREFIX + "logout", body -> call(body, this::logout));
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
            for (int i = 0; i < 8; i++) {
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
        reward(user);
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
        boolean rode = request.has("haveRide") && request.get("haveRide").getAsBoolean();
        if ("Ride".equals(string(request, "status"))) {
            // The ride's activation: the user rode; it names the user's own code or the one they activated.
            if (code == null || !(code.equals(user.promoCode) || code.equals(user.invite))) {
                return error(150, "Unknown promo code");
            }
            user.haveRide = true;
            reward(user);
            return status(user);
        }
        if (inviterId == null) {
            return error(150, "Unknown promo code");
        }
        if (inviterId.equals(user.userId)) {
            return error(155, "Own promo code");
        }
        if (user.invite != null) {
            return error(151, "A promo code is already activated");
        }
        user.invite = code;
        if (rode) {
            user.haveRide = true;
        }
        reward(user);
        return status(user);
    }

    /** Once the user has both activated a code and ridden: 7 days of premium to them and to the code's owner. */
    private void reward(UserRecord user) {
        if (user.invite == null || !user.haveRide || user.inviteRewarded) {
            return;
        }
        user.inviteRewarded = true;
        addPremiumDays(user, 7);
        UserRecord inviter = users.get(byPromoCode.get(user.invite));
        if (inviter != null) {
            addPremiumDays(inviter, 7);
        }
    }

    /** Days added after the end of the premium the user has, or from now when it has ended. */
    private static void addPremiumDays(UserRecord user, int days) {
        long now = System.currentTimeMillis() / 1000;
        user.premiumEndTime = Math.max(now, user.premiumEndTime) + days * 24L * 3600;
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
        answer.addProperty("sale", invites >= 5 ? "Super" : invites >= 3 ? "Medium" : "Empty");
        if (user.displayType != null) {
            answer.addProperty("displayType", user.displayType);
        }
        return answer;
    }

    private static boolean validEmail(String email) {
        return email != null && email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+");
    }

    /** Mails a new code: 1 for an unknown user, 150 for an e-mail that is no address. */
    private JsonObject login(JsonObject request) {
        UserRecord user = known(request);
        if (user == null) {
            return error(1, "Unknown user");
        }
        String email = string(request, "email");
        if (!validEmail(email)) {
            return error(150, "E-mail is not valid");
        }
        sendCode(user.userId, email.trim().toLowerCase());
        return ok();
    }

    /** Mails a new code to the e-mail of the user's sign-in. */
    private JsonObject resendCode(JsonObject request) {
        UserRecord user = known(request);
        if (user == null) {
            return error(1, "Unknown user");
        }
        String email = string(request, "email");
        if (!validEmail(email)) {
            return error(150, "E-mail is not valid");
        }
        sendCode(user.userId, email.trim().toLowerCase());
        return ok();
    }

    private void sendCode(String userId, String email) {
        String code = String.format("%06d", random.nextInt(1_000_000));
        pending.put(userId, new PendingSignIn(email, code, System.currentTimeMillis()));
        outbox.put(email, code);
        System.out.println("UsersServer: sign-in code for " + email + ": " + code);
    }

    /**
     * Checks the code: 150 when none was sent or it is older than 15 minutes, 151 when it differs.
     * The right code signs the device in to the e-mail's account (made now on the first sign-in)
     * and answers the account's id, creation time, both promo codes and documents.
     */
    private JsonObject confirm(JsonObject request) {
        String userId = string(request, "userId");
        PendingSignIn sent = userId == null ? null : pending.get(userId);
        if (sent == null || System.currentTimeMillis() - sent.sent > CODE_LIFETIME_MS) {
            return error(150, "Code expired");
        }
        String code = string(request, "code");
        if (code == null || !code.trim().equals(sent.code)) {
            return error(151, "Code does not match");
        }
        pending.remove(userId);
        Account account = accounts.computeIfAbsent(sent.email,
                e -> new Account(userId, e, System.currentTimeMillis() / 1000));
        String deviceId = string(request, "deviceId");
        if (deviceId != null) {
            signedIn.put(deviceId, account.accountId);
        }
        UserRecord accountUser = users.get(account.accountId);
        UserRecord user = users.get(userId);
        JsonObject answer = ok();
        answer.addProperty("accountId", account.accountId);
        answer.addProperty("firstUserCreated", account.created);
        answer.addProperty("accountPromoCode", accountUser == null || accountUser.promoCode == null ? "" : accountUser.promoCode);
        answer.addProperty("userPromoCode", user == null || user.promoCode == null ? "" : user.promoCode);
        JsonArray documents = new JsonArray();
        if (accountUser != null) {
            accountUser.documents.values().forEach(documents::add);
        }
        answer.add("documents", documents);
        return answer;
    }

    /** Signs the device out: 0 when it was signed in to that account, 1 when it was not. */
    private JsonObject logout(JsonObject request) {
        String deviceId = string(request, "deviceId");
        String accountId = string(request, "accountId");
        if (deviceId != null && accountId != null && accountId.equals(signedIn.get(deviceId))) {
            signedIn.remove(deviceId);
            return ok();
        }
        JsonObject answer = ok();
        answer.addProperty("errorCode", 1L);
        return answer;
    }
}
