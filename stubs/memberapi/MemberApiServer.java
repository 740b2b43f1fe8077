/*
 * handle sorts requests by path into the activation page, PNG pictures and /api/ calls, parsing an
 * /api/ body as form fields or JSON before answer dispatches on the name after /api/. Activation
 * and /api/ calls hold the instance lock, so one request at a time reads or changes the lists and
 * maps. Accounts move in order: registration stores the request by phone and sends an SMS code,
 * confirmOTP makes the member pending with an activation code, the link activates it, and only
 * then does the password grant of /token issue the access token that memberFor resolves. localize
 * turns stored en/zh pairs into one language per reply.
 */
package memberapi;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.security.Security;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Stand-in for the member API server that the app calls (every call is POST
 * https://member-api.example/api/&lt;name&gt;; members.example and memberapp.example point here too).
 * The real server can't be reached from this machine, so this one does its work for the calls the
 * client makes: members with registration, SMS and e-mail codes, activation and login tokens;
 * catalogue coupons redeemed for points; member coupons; inbox messages; transaction history;
 * referrals; push-token registrations; and the content lists. The state lives in memory for one
 * run and starts from a few seeded items of each kind. Every reply is built from that state and the
 * request, always as HTTP 200 with the envelope {"response":{returnCode, message, serverTime, data}},
 * except /token, which answers flat OAuth-style JSON.
 * <p>
 * SMS and e-mail can't be sent here: each code or link is printed on standard output instead,
 * as "[stand-in SMS to 91234567] code 123456" or "[stand-in e-mail to a@b.example] ...".
 * An account is activated by opening the link printed in its e-mail (GET /activate?code=...).
 * The pictures that the content names (GET /images/&lt;name&gt;) are made on request, one solid
 * colour each, since the real ones can't be had.
 * <p>
 * It serves HTTPS on 127.0.0.1:443 (another loopback address with -Dmemberapi.address) with the key in -Dmemberapi.keystore (PKCS12, password
 * changeit, default target/stand-in/server.p12). The host names reach it through JVM settings
 * (jdk.net.hosts.file and javax.net.ssl.trustStore), see the README. Run it alone with main, or
 * inside a test JVM with start() and stop().
 */
public class MemberApiServer implements HttpHandler {

    private static final String KEYSTORE_PASSWORD = "changeit";
    private static final String ADDRESS = System.getProperty("memberapi.address", "127.0.0.1");
    private static final DateTimeFormatter DATE_TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss");
    /**
     * SMS and e-mail codes stay valid this long.
     */
    private static final int CODE_MINUTES = 10;
    private static final int TOKEN_SECONDS = 24 * 60 * 60;
    /**
     * Points given when an account is activated.
     */
    private static final int WELCOME_POINTS = 100;
    /**
     * The survey answers of updateMemberProfile, stored and returned under the same keys.
     */
    private static final String[] SURVEY_KEYS = {"Gender", "EducationLevel", "MaritalStatus", "Age", "FavoriteDish",
            "DistrictYouLiveIn", "DistrictYouWorkIn", "Occupation", "HouseholdIncome"};

    /**
     * The message of each refusal (the app shows it for the codes it has no text of its own for).
     */
    private static final Map<Integer, String> MESSAGES = new HashMap<>();

    static {
        MESSAGES.put(201, "This Octopus card is already registered");
        MESSAGES.put(202, "This mobile number is already registered");
        MESSAGES.put(203, "No member has the referrer's mobile number");
        MESSAGES.put(204, "Not found");
        MESSAGES.put(205, "This e-mail address is already registered");
        MESSAGES.put(209, "Invalid e-mail address");
        MESSAGES.put(210, "Invalid Octopus card number");
        MESSAGES.put(211, "The code has expired");
        MESSAGES.put(212, "The mobile number does not match");
        MESSAGES.put(213, "Invalid code");
        MESSAGES.put(215, "Invalid member");
        MESSAGES.put(216, "The password needs 8 characters with a letter and a digit");
        MESSAGES.put(219, "The account is not activated yet");
        MESSAGES.put(222, "Invalid or expired session");
    }

    private static MemberApiServer running;
    /**
     * The last code sent to each phone number or e-mail address (lower case).
     */
    private static final Map<String, String> lastCodes = new ConcurrentHashMap<>();

    private final Gson gson = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
    private final SecureRandom random = new SecureRandom();
    private HttpsServer server;

    // ---- state of this run ----
    private final List<Member> members = new ArrayList<>();
    /**
     * Registrations waiting for their SMS code, by phone number.
     */
    private final Map<String, Registration> registrations = new HashMap<>();
    /**
     * Activation codes of the e-mail links, and password-reset codes by e-mail (lower case).
     */
    private final Map<String, Member> activations = new HashMap<>();
    private final Map<String, Code> resetCodes = new HashMap<>();
    private final Map<String, Session> sessions = new HashMap<>();
    private final Map<String, Member> refreshTokens = new HashMap<>();
    private final List<JsonObject> coupons = new ArrayList<>();
    private final List<MemberCoupon> memberCoupons = new ArrayList<>();
    private final List<Message> messages = new ArrayList<>();
    /**
     * Transactions: the CdcMemberHistory keys, owned by a member.
     */
    private final List<Owned> history = new ArrayList<>();
    private final List<Owned> referrals = new ArrayList<>();
    /**
     * Push registrations by device_id.
     */
    private final Map<String, JsonObject> pushTokens = new HashMap<>();
    /**
     * Content lists by name; texts are {"en":..,"zh":..} pairs until a reply picks one.
     */
    private final Map<String, JsonElement> content = new HashMap<>();
    private int nextNumber = 100;

    // ---------------------------------------------------------------------------------------
    // Start and stop
    // ---------------------------------------------------------------------------------------

    /**
     * Starts the stand-in on 127.0.0.1:443 with freshly seeded state, or returns the one already
     * running in this JVM.
     */
    public static synchronized MemberApiServer start() {
        if (running != null) {
            return running;
        }
        MemberApiServer stand = new MemberApiServer();
        stand.seed();
        try {
            stand.server = HttpsServer.create(new InetSocketAddress(ADDRESS, 443), 0);
            stand.server.setHttpsConfigurator(new HttpsConfigurator(sslContext()));
            stand.server.createContext("/", stand);
            stand.server.start();
        } catch (Exception e) {
            throw new IllegalStateException("member API stand-in could not start on " + ADDRESS + ":443", e);
        }
        running = stand;
        return stand;
    }

    /**
     * Stops the server and drops its state, so the next start begins from the seed again.
     */
    public static synchronized void stop() {
        if (running != null) {
            running.server.stop(0);
            running = null;
        }
        lastCodes.clear();
    }

    /**
     * The last SMS or e-mail code sent to this phone number or e-mail address, or null. For an
     * activation e-mail it is the code of the link.
     */
    public static String lastCodeSentTo(String phoneOrEmail) {
        return lastCodes.get(phoneOrEmail.trim().toLowerCase());
    }

    /**
     * The push registration last sent for this device id (the request's fields and the
     * LoyaltyMemberId of the member whose token came with it), or null.
     */
    public static synchronized JsonObject pushRegistration(String deviceId) {
        if (running == null) {
            return null;
        }
        synchronized (running) {
            return running.pushTokens.get(deviceId);
        }
    }

    public static void main(String[] args) {
        start();
        System.out.println("Member API stand-in serving https://member-api.example (also members.example, memberapp.example) on " + ADDRESS + ":443");
    }

    /**
     * Under Robolectric the JDK's own TLS provider can't start, so Conscrypt is used when installed.
     */
    private static SSLContext sslContext() throws Exception {
        char[] password = KEYSTORE_PASSWORD.toCharArray();
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(System.getProperty("memberapi.keystore", "target/stand-in/server.p12"))) {
            keyStore.load(in, password);
        }
        boolean conscrypt = Security.getProvider("Conscrypt") != null;
        KeyManagerFactory keys = conscrypt ? KeyManagerFactory.getInstance("PKIX", "Conscrypt")
                : KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(keyStore, password);
        SSLContext context = conscrypt ? SSLContext.getInstance("TLS", "Conscrypt") : SSLContext.getInstance("TLS");
        context.init(keys.getKeyManagers(), null, null);
        return context;
    }

    // ---------------------------------------------------------------------------------------
    // HTTP
    // ---------------------------------------------------------------------------------------

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            String body = new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8);
            if (path.equals("/activate")) {
                String page;
                synchronized (this) {
                    page = activate(text(form(exchange.getRequestURI().getRawQuery()), "code"));
                }
                send(exchange, 200, "text/html; charset=utf-8", page);
            } else if (path.startsWith("/images/")) {
                send(exchange, 200, "image/png", picture(path.substring("/images/".length())));
            } else if (path.startsWith("/api/")) {
                String type = exchange.getRequestHeaders().getFirst("Content-Type");
                JsonObject request = type != null && type.contains("x-www-form-urlencoded") ? form(body)
                        : body.trim().isEmpty() ? new JsonObject() : JsonParser.parseString(body).getAsJsonObject();
                String authorization = exchange.getRequestHeaders().getFirst("Authorization");
                JsonObject reply;
                synchronized (this) {
                    // /token needs the app's client credentials (Basic), as OAuth token endpoints do
                    reply = path.equals("/api/token") && (authorization == null || !authorization.startsWith("Basic "))
                            ? error("invalid_client")
                            : answer(path.substring("/api/".length()), request, bearer(authorization));
                }
                send(exchange, 200, "application/json; charset=utf-8", gson.toJson(reply));
            } else {
                send(exchange, 404, "text/plain; charset=utf-8", "Not found");
            }
        } catch (Exception e) {
            e.printStackTrace();
            send(exchange, 500, "text/plain; charset=utf-8", String.valueOf(e));
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private static void send(HttpExchange exchange, int status, String type, String text) throws IOException {
        send(exchange, status, type, text.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] bytes) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /**
     * The picture of an image URL: a PNG filled with one colour, which the name picks, so that two
     * pictures can be told apart.
     */
    private static byte[] picture(String name) throws IOException {
        BufferedImage image = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        int colour = Color.HSBtoRGB((name.hashCode() & 0xff) / 256f, 0.5f, 0.9f);
        for (int y = 0; y < image.getHeight(); y++) {
            for (int x = 0; x < image.getWidth(); x++) {
                image.setRGB(x, y, colour);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    /**
     * Form fields (a=1&b=2) as a JSON object of strings.
     */
    private static JsonObject form(String text) {
        JsonObject fields = new JsonObject();
        if (text == null) {
            return fields;
        }
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                fields.addProperty(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return fields;
    }

    /**
     * The token of an "Authorization: bearer xyz" header, or null for a guest (no or empty header,
     * or Basic client credentials).
     */
    private static String bearer(String authorization) {
        if (authorization == null) {
            return null;
        }
        String[] parts = authorization.trim().split("\\s+", 2);
        return parts.length == 2 && parts[0].equalsIgnoreCase("bearer") ? parts[1] : null;
    }

    // ---------------------------------------------------------------------------------------
    // Endpoints
    // ---------------------------------------------------------------------------------------

    private JsonObject answer(String name, JsonObject request, String token) {
        boolean zh = isChinese(text(request, "language"));
        switch (name) {
            case "token":
                return token(request);
            case "logout":
                sessions.remove(token);
                return reply(1, "success", new JsonPrimitive("success"));
            case "registerPushToken":
                return registerPushToken(request, memberFor(token));
            case "validateMember":
                return reply(check(request), null, JsonNull.INSTANCE);
            case "registerNewMember":
            case "registerOldMember":
                return register(request);
            case "confirmOTP":
                return confirmOtp(request);
            case "queryOldMember":
                return queryOldMember(request);
            case "getMemberPhoneNumber":
                return memberPhoneNumber(request);
            case "forgetpassword":
                return forgetPassword(request);
            case "checkResetPasswordOTP":
                return reply(checkResetCode(request), null, JsonNull.INSTANCE);
            case "resetpassword":
                return resetPassword(request);
            case "getLanding":
                return landing(token, zh);
            case "getMemberProfile":
                return memberProfile(memberFor(token), zh);
            case "updateMemberProfile":
                return survey(request, memberFor(token));
            case "addCard":
                return addCard(request, memberFor(token));
            case "getCouponList":
                return reply(1, "success", localize(activeCoupons(), zh));
            case "RedeemCoupon":
                return redeemCoupon(request, memberFor(token), zh);
            case "getMemberCouponList":
                return memberCouponList(memberFor(token), zh);
            case "getPromotion":
                return memberFor(token) == null ? reply(222, null, new JsonArray())
                        : reply(1, "success", localize(content.get("promotions"), zh));
            case "getInboxMessageList":
                return inboxList(request, memberFor(token), zh);
            case "readInboxMessage":
                return readMessage(request, memberFor(token));
            case "getInboxMessageUnreadCount":
                return unreadCount(request, memberFor(token));
            case "getMemberTransactionHistory":
                return transactionHistory(request, memberFor(token), zh);
            case "referNewMember":
                return referNewMember(request, memberFor(token));
            case "getNews":
            case "getLocationList":
            case "getContactList":
                return reply(1, "success", localize(content.get(name), zh));
            case "getStoreList":
                JsonObject stores = new JsonObject();
                stores.add("stores", localize(content.get(name), zh));
                return reply(1, "success", stores);
            case "getAboutClub100":
            case "getTermsAndConditions":
            case "getPrivacyPolicy":
            case "getFaqList":
            case "getCrazyAd":
            case "getAppVersion":
                return reply(1, "success", localize(content.get(name), zh));
            default:
                return reply(404, "Unknown API " + name, JsonNull.INSTANCE);
        }
    }

    private JsonObject reply(int returnCode, String message, JsonElement data) {
        JsonObject response = new JsonObject();
        response.addProperty("returnCode", returnCode);
        response.addProperty("message", message != null ? message : returnCode == 1 ? "success"
                : MESSAGES.getOrDefault(returnCode, "error " + returnCode));
        response.addProperty("serverTime", DATE_TIME.format(LocalDateTime.now()));
        response.add("data", data);
        JsonObject envelope = new JsonObject();
        envelope.add("response", response);
        return envelope;
    }

    /**
     * /token: the password grant (username, password) or the refresh grant (refresh_token).
     * Failures give {"error": code}: 220 unknown e-mail, 214 wrong password, 215 no app account,
     * 219 not activated yet; "invalid_client" without the app's Basic client credentials.
     */
    private JsonObject token(JsonObject request) {
        Member member;
        if ("refresh_token".equals(text(request, "grant_type"))) {
            member = refreshTokens.remove(text(request, "refresh_token"));
            if (member == null) {
                return error("222");
            }
        } else {
            member = memberByEmail(text(request, "username"));
            if (member == null) {
                return error("220");
            }
            if (member.status.equals("old")) {
                return error("215");
            }
            if (!member.password.equals(text(request, "password"))) {
                return error("214");
            }
            if (!member.status.equals("active")) {
                return error("219");
            }
        }
        String accessToken = UUID.randomUUID().toString().replace("-", "");
        String refreshToken = UUID.randomUUID().toString().replace("-", "");
        sessions.put(accessToken, new Session(member, LocalDateTime.now().plusSeconds(TOKEN_SECONDS)));
        refreshTokens.put(refreshToken, member);
        JsonObject reply = new JsonObject();
        reply.addProperty("access_token", accessToken);
        reply.addProperty("token_type", "bearer");
        reply.addProperty("expires_in", TOKEN_SECONDS);
        reply.addProperty("refresh_token", refreshToken);
        return reply;
    }

    private static JsonObject error(String code) {
        JsonObject reply = new JsonObject();
        reply.addProperty("error", code);
        return reply;
    }

    /**
     * The member of a valid, unexpired access token, or null.
     */
    private Member memberFor(String token) {
        Session session = token == null ? null : sessions.get(token);
        if (session == null || session.expires.isBefore(LocalDateTime.now())) {
            sessions.remove(token);
            return null;
        }
        return session.member;
    }

    private JsonObject registerPushToken(JsonObject request, Member member) {
        JsonObject registration = request.deepCopy();
        registration.addProperty("LoyaltyMemberId", member == null ? null : member.id());
        pushTokens.put(text(request, "device_id"), registration);
        return reply(1, "success", new JsonPrimitive("success"));
    }

    // ---- registration ----

    /**
     * The checks of validateMember, also run before a registration and its confirmation. A
     * LoyaltyMemberId binds the registration to that card holder, whose own card, phone and e-mail
     * then don't count as taken.
     */
    private int check(JsonObject request) {
        String email = text(request, "Email");
        String card = text(request, "OctopusCardNo").trim();
        if (!isEmail(email)) {
            return 209;
        }
        if (!card.matches("\\d{8,}")) {
            return 210;
        }
        Member holder = null;
        if (!text(request, "LoyaltyMemberId").isEmpty()) {
            holder = memberById(text(request, "LoyaltyMemberId"));
            if (holder == null || !holder.status.equals("old") || !holder.card().equals(card)) {
                return 210;
            }
        }
        for (Member member : members) {
            if (member == holder) {
                continue;
            }
            boolean same = member.card().equals(card) || member.phone().equals(text(request, "PhoneNumber"))
                    || member.email().equalsIgnoreCase(email);
            if (same && member.status.equals("pending")) {
                return 219;
            }
            if (member.card().equals(card)) {
                return 201;
            }
            if (member.phone().equals(text(request, "PhoneNumber"))) {
                return 202;
            }
            if (member.email().equalsIgnoreCase(email)) {
                return 205;
            }
        }
        String referredBy = text(request, "ReferredBy").trim();
        if (!referredBy.isEmpty() && memberByPhone(referredBy) == null) {
            return 203;
        }
        return 1;
    }

    /**
     * registerNewMember / registerOldMember: checks the data again, keeps it until the SMS code is
     * confirmed and sends a new code (calling again resends).
     */
    private JsonObject register(JsonObject request) {
        int code = check(request);
        if (code != 1) {
            return reply(code, null, JsonNull.INSTANCE);
        }
        String phone = text(request, "PhoneNumber");
        Registration registration = new Registration(request, newCode(), LocalDateTime.now().plusMinutes(CODE_MINUTES));
        registrations.put(phone, registration);
        sendSms(phone, registration.otp);
        return reply(1, "success", JsonNull.INSTANCE);
    }

    /**
     * confirmOTP: a right SMS code turns the registration into an account that waits for its
     * e-mail link (213 wrong code, 211 expired).
     */
    private JsonObject confirmOtp(JsonObject request) {
        Registration registration = registrations.get(text(request, "PhoneNumber"));
        if (registration == null || !registration.otp.equals(text(request, "OTP"))) {
            return reply(213, null, JsonNull.INSTANCE);
        }
        if (registration.expires.isBefore(LocalDateTime.now())) {
            return reply(211, null, JsonNull.INSTANCE);
        }
        JsonObject data = registration.request;
        int code = check(data);
        if (code != 1) {
            return reply(code, null, JsonNull.INSTANCE);
        }
        registrations.remove(text(request, "PhoneNumber"));
        Member member = memberById(text(data, "LoyaltyMemberId"));
        if (member == null) {
            member = newMember(text(data, "OctopusCardNo").trim(), 0);
        }
        JsonObject profile = member.profile;
        profile.addProperty("Title", text(data, "Title"));
        profile.addProperty("FirstName", text(data, "FirstName"));
        profile.addProperty("LastName", text(data, "LastName"));
        profile.addProperty("Name", (text(data, "FirstName") + " " + text(data, "LastName")).trim());
        profile.addProperty("Email", text(data, "Email"));
        profile.addProperty("MemberPhoneNumber", text(data, "PhoneNumber"));
        profile.addProperty("BirthdayDate", Math.max(number(data, "BirthdayDate"), 0));
        profile.addProperty("BirthdayMonth", Math.max(number(data, "BirthdayMonth"), 0));
        member.password = text(data, "Password");
        member.status = "pending";
        String activation = UUID.randomUUID().toString().replace("-", "");
        activations.put(activation, member);
        sendEmail(member.email(), activation, "activation link https://member-api.example/activate?code=" + activation);
        return reply(1, "success", JsonNull.INSTANCE);
    }

    /**
     * The link of the activation e-mail: the account becomes active and gets welcome points and a
     * welcome message.
     */
    private String activate(String code) {
        Member member = activations.remove(code);
        if (member == null) {
            return "<html><body><p>This activation link is not valid.</p></body></html>";
        }
        member.status = "active";
        member.profile.addProperty("PointBalance", member.points() + WELCOME_POINTS);
        JsonObject bonus = transaction(9, tr("Welcome bonus", "迎新積分"), LocalDateTime.now(), tr("Member app", "會員應用程式"));
        bonus.addProperty("stars_adjusted", WELCOME_POINTS);
        history.add(new Owned(member, bonus));
        addMessage(member, "welcome", tr("Welcome to the club", "歡迎加入會員"),
                tr("Welcome, " + member.profile.get("Name").getAsString() + "! Your membership is active and "
                                + WELCOME_POINTS + " welcome points are in your account.",
                        member.profile.get("Name").getAsString() + "，歡迎您！您的會籍已啟用，" + WELCOME_POINTS
                                + " 迎新積分已存入您的帳戶。"), null, "account", LocalDateTime.now());
        return "<html><body><p>Your account " + member.email() + " is active. You can log in now.</p></body></html>";
    }

    /**
     * queryOldMember: finds a card holder without an app account by card and e-mail or phone.
     */
    private JsonObject queryOldMember(JsonObject request) {
        Member member = memberByCard(text(request, "OctopusCardNo").trim());
        if (member == null) {
            return reply(204, null, JsonNull.INSTANCE);
        }
        if (!member.status.equals("old")) {
            return reply(210, "This card is registered in the app already", JsonNull.INSTANCE);
        }
        String email = text(request, "Email").trim();
        String phone = text(request, "PhoneOrCode").trim();
        if (!email.isEmpty() && !email.equalsIgnoreCase(member.email())) {
            return reply(205, "The e-mail address does not match", JsonNull.INSTANCE);
        }
        if (!phone.isEmpty() && !phone.equals(member.phone())) {
            return reply(212, null, JsonNull.INSTANCE);
        }
        JsonObject data = new JsonObject();
        data.addProperty("LoyaltyMemberId", member.id());
        return reply(1, "success", data);
    }

    /**
     * getMemberPhoneNumber (the referral link): the client reads returnCode as a string.
     */
    private JsonObject memberPhoneNumber(JsonObject request) {
        Member member = memberById(text(request, "LoyaltyMemberId"));
        JsonObject data = new JsonObject();
        data.addProperty("MemberPhoneNumber", member == null ? null : member.phone());
        JsonObject reply = reply(member == null ? 215 : 1, null, data);
        reply.getAsJsonObject("response").addProperty("returnCode", member == null ? "215" : "1");
        return reply;
    }

    // ---- password reset ----

    private JsonObject forgetPassword(JsonObject request) {
        Member member = memberByEmail(text(request, "Email"));
        if (member == null || member.status.equals("old")) {
            return reply(205, "No member has this e-mail address", JsonNull.INSTANCE);
        }
        if (!member.status.equals("active")) {
            return reply(219, null, JsonNull.INSTANCE);
        }
        String code = newCode();
        resetCodes.put(member.email().toLowerCase(), new Code(code, LocalDateTime.now().plusMinutes(CODE_MINUTES)));
        sendEmail(member.email(), code, "password reset code " + code);
        return reply(1, "success", JsonNull.INSTANCE);
    }

    private int checkResetCode(JsonObject request) {
        Code code = resetCodes.get(text(request, "Email").toLowerCase());
        if (code == null || !code.code.equals(text(request, "OTP"))) {
            return 213;
        }
        return code.expires.isBefore(LocalDateTime.now()) ? 211 : 1;
    }

    private JsonObject resetPassword(JsonObject request) {
        int code = checkResetCode(request);
        if (code != 1) {
            return reply(code, null, JsonNull.INSTANCE);
        }
        String password = text(request, "new_password");
        if (!password.matches("(?=.*[A-Za-z])(?=.*\\d).{8,}")) {
            return reply(216, null, JsonNull.INSTANCE);
        }
        resetCodes.remove(text(request, "Email").toLowerCase());
        memberByEmail(text(request, "Email")).password = password;
        return reply(1, "success", JsonNull.INSTANCE);
    }

    // ---- member ----

    /**
     * getLanding: guests get news and coupons; members also get their details and promotions.
     */
    private JsonObject landing(String token, boolean zh) {
        Member member = memberFor(token);
        JsonObject data = new JsonObject();
        data.add("UserDetail", member == null ? JsonNull.INSTANCE : userDetail(member));
        data.add("Promotions", member == null ? new JsonArray() : content.get("promotions"));
        data.add("News", content.get("getNews"));
        JsonArray lastNews = new JsonArray();
        for (JsonElement news : content.get("getNews").getAsJsonArray()) {
            if (lastNews.size() < 3) {
                lastNews.add(news);
            }
        }
        data.add("LastNews", lastNews);
        data.add("Coupons", activeCoupons());
        return reply(token != null && member == null ? 222 : 1, null, localize(data, zh));
    }

    private JsonObject userDetail(Member member) {
        JsonObject profile = member.profile;
        JsonObject detail = new JsonObject();
        for (String key : new String[]{"Name", "MembershipLevel", "CurrentGoldMembershipExpiration", "SpendingToRetention",
                "SpendingToGold", "MembershipYearSpending", "LoyaltyMemberId", "MembershipTier", "Ecash"}) {
            detail.add(key, profile.get(key));
        }
        detail.addProperty("PointBalance", String.valueOf(member.points()));
        detail.addProperty("CouponsCount", couponsOf(member, "valid").size());
        return detail;
    }

    private JsonObject memberProfile(Member member, boolean zh) {
        if (member == null) {
            return reply(222, null, JsonNull.INSTANCE);
        }
        JsonObject profile = member.profile.deepCopy();
        JsonArray valid = couponsOf(member, "valid");
        profile.addProperty("CouponsCount", String.valueOf(valid.size()));
        JsonObject data = new JsonObject();
        data.add("MemberProfile", profile);
        data.add("MemberCoupons", localize(valid, zh));
        return reply(1, "success", data);
    }

    /**
     * updateMemberProfile: stores the survey answers that are set (a birthday only while it is
     * still empty).
     */
    private JsonObject survey(JsonObject request, Member member) {
        if (member == null) {
            return reply(222, null, JsonNull.INSTANCE);
        }
        JsonObject profile = member.profile;
        for (String key : SURVEY_KEYS) {
            if (number(request, key) > 0) {
                profile.addProperty(key, number(request, key));
            }
        }
        if (request.has("OtherFavoriteDish") && !request.get("OtherFavoriteDish").isJsonNull()) {
            profile.addProperty("OtherFavoriteDish", text(request, "OtherFavoriteDish"));
        }
        for (String key : new String[]{"BirthdayDate", "BirthdayMonth"}) {
            if (profile.get(key).getAsInt() <= 0 && number(request, key) > 0) {
                profile.addProperty(key, number(request, key));
            }
        }
        return reply(1, "success", new JsonPrimitive("success"));
    }

    /**
     * addCard: replaces the member's Octopus card unless another member holds it (201).
     */
    private JsonObject addCard(JsonObject request, Member member) {
        if (member == null) {
            return reply(222, null, JsonNull.INSTANCE);
        }
        String card = text(request, "CardNo").trim();
        if (!card.matches("\\d{8,}")) {
            return reply(210, null, JsonNull.INSTANCE);
        }
        Member holder = memberByCard(card);
        if (holder != null && holder != member) {
            return reply(201, null, JsonNull.INSTANCE);
        }
        member.profile.addProperty("OctopusCardNo", card);
        return reply(1, "success", new JsonPrimitive("success"));
    }

    // ---- coupons ----

    private JsonArray activeCoupons() {
        JsonArray active = new JsonArray();
        LocalDateTime now = LocalDateTime.now();
        for (JsonObject coupon : coupons) {
            if (!LocalDateTime.parse(text(coupon, "StartDate")).isAfter(now) && LocalDateTime.parse(text(coupon, "EndDate")).isAfter(now)) {
                active.add(coupon);
            }
        }
        return active;
    }

    /**
     * RedeemCoupon: exchanges points for a catalogue coupon, once per coupon and member. An
     * unknown, inactive or already taken coupon gets 503, too few points 504.
     */
    private JsonObject redeemCoupon(JsonObject request, Member member, boolean zh) {
        if (member == null) {
            return reply(222, null, JsonNull.INSTANCE);
        }
        JsonObject coupon = null;
        for (JsonElement active : activeCoupons()) {
            if (text(active.getAsJsonObject(), "CouponId").equals(text(request, "CouponID"))) {
                coupon = active.getAsJsonObject();
            }
        }
        if (coupon == null) {
            return reply(503, zh ? "無效的優惠券" : "Invalid coupon", JsonNull.INSTANCE);
        }
        for (MemberCoupon taken : memberCoupons) {
            if (taken.member == member && text(taken.coupon, "CouponId").equals(text(coupon, "CouponId"))) {
                return reply(503, zh ? "您已兌換此優惠券" : "You already have this coupon", JsonNull.INSTANCE);
            }
        }
        int points = coupon.get("Points").getAsInt();
        if (member.points() < points) {
            return reply(504, zh ? "積分不足" : "Not enough points", JsonNull.INSTANCE);
        }
        member.profile.addProperty("PointBalance", member.points() - points);
        LocalDateTime now = LocalDateTime.now();
        memberCoupons.add(new MemberCoupon(member, coupon, now.plusDays(30), null));
        JsonObject entry = transaction(12, tr("Points redemption", "積分兌換"), now, tr("Member app", "會員應用程式"));
        entry.addProperty("points_redeemed", points);
        entry.getAsJsonArray("coupon_earned").add(coupon.get("Name"));
        history.add(new Owned(member, entry));
        addMessage(member, "account", tr("Your new e-coupon", "您的新電子優惠券"),
                tr("You redeemed " + points + " points for this e-coupon.", "您已使用 " + points + " 積分兌換此電子優惠券。"),
                text(coupon, "POSDiscountId"), "my_ecoupon", now);
        return reply(1, zh ? "兌換成功" : "success", JsonNull.INSTANCE);
    }

    /**
     * The member's coupons in one state: "valid", "redeemed" (used at a store) or "expired".
     */
    private JsonArray couponsOf(Member member, String state) {
        JsonArray list = new JsonArray();
        LocalDateTime now = LocalDateTime.now();
        for (MemberCoupon taken : memberCoupons) {
            String actual = taken.redeemed != null ? "redeemed" : taken.expiry.isBefore(now) ? "expired" : "valid";
            if (taken.member == member && actual.equals(state)) {
                JsonObject coupon = taken.coupon.deepCopy();
                coupon.addProperty("ExpiryDate", DATE_TIME.format(taken.expiry));
                coupon.addProperty("RedeemedDate", taken.redeemed == null ? null : DATE_TIME.format(taken.redeemed));
                coupon.addProperty("IsRedeemed", taken.redeemed != null);
                list.add(coupon);
            }
        }
        return list;
    }

    private JsonObject memberCouponList(Member member, boolean zh) {
        JsonObject data = new JsonObject();
        data.add("ValidCoupons", member == null ? new JsonArray() : couponsOf(member, "valid"));
        data.add("RedeemedCoupons", member == null ? new JsonArray() : couponsOf(member, "redeemed"));
        data.add("ExpiredCoupons", member == null ? new JsonArray() : couponsOf(member, "expired"));
        return reply(member == null ? 222 : 1, null, localize(data, zh));
    }

    // ---- inbox ----

    /**
     * The messages a caller sees, newest first: a member's own ones and the messages to everybody.
     * Read state is kept per member, or per device for a guest.
     */
    private List<Message> inboxOf(Member member) {
        List<Message> list = new ArrayList<>();
        for (Message message : messages) {
            if (message.member == null || message.member == member) {
                list.add(message);
            }
        }
        list.sort((a, b) -> text(b.item, "push_date").compareTo(text(a.item, "push_date")));
        return list;
    }

    private static String reader(JsonObject request, Member member) {
        return member != null ? member.id() : "device:" + text(request, "device_id");
    }

    private JsonObject inboxList(JsonObject request, Member member, boolean zh) {
        JsonArray list = new JsonArray();
        for (Message message : inboxOf(member)) {
            JsonObject item = message.item.deepCopy();
            item.addProperty("is_read", message.readBy.contains(reader(request, member)));
            list.add(item);
        }
        return reply(1, "success", localize(list, zh));
    }

    private JsonObject readMessage(JsonObject request, Member member) {
        for (Message message : inboxOf(member)) {
            if (text(message.item, "message_id").equals(text(request, "message_id"))) {
                message.readBy.add(reader(request, member));
                return reply(1, "success", new JsonPrimitive("success"));
            }
        }
        return reply(204, null, new JsonPrimitive("fail"));
    }

    private JsonObject unreadCount(JsonObject request, Member member) {
        int count = 0;
        for (Message message : inboxOf(member)) {
            if (!message.readBy.contains(reader(request, member))) {
                count++;
            }
        }
        return reply(1, "success", new JsonPrimitive(String.valueOf(count)));
    }

    private void addMessage(Member member, String type, JsonObject title, JsonObject body, String referenceId, String page,
                            LocalDateTime date) {
        String id = "M" + (nextNumber++);
        JsonObject item = new JsonObject();
        item.addProperty("message_id", id);
        item.addProperty("id", id);
        item.addProperty("message_type", type);
        item.add("title", title);
        item.add("content", body);
        item.addProperty("reference_id", referenceId);
        item.addProperty("push_date", DATE_TIME.format(date));
        item.addProperty("page", page);
        messages.add(new Message(member, item));
    }

    // ---- history and referrals ----

    /**
     * The member's transactions dated FromDate..ToDate (yyyy-MM-dd, both included), newest first.
     */
    private JsonObject transactionHistory(JsonObject request, Member member, boolean zh) {
        if (member == null) {
            return reply(222, null, new JsonArray());
        }
        LocalDate from = text(request, "FromDate").isEmpty() ? LocalDate.MIN : LocalDate.parse(text(request, "FromDate"));
        LocalDate to = text(request, "ToDate").isEmpty() ? LocalDate.MAX : LocalDate.parse(text(request, "ToDate"));
        List<JsonObject> found = new ArrayList<>();
        for (Owned entry : history) {
            LocalDate date = LocalDateTime.parse(text(entry.item, "transaction_date")).toLocalDate();
            if (entry.member == member && !date.isBefore(from) && !date.isAfter(to)) {
                found.add(entry.item);
            }
        }
        found.sort((a, b) -> text(b, "transaction_date").compareTo(text(a, "transaction_date")));
        JsonArray list = new JsonArray();
        for (JsonObject entry : found) {
            JsonObject item = entry.deepCopy();
            item.addProperty("ECardMemberId", text(member.profile, "ECardMemberId"));
            item.addProperty("loyalty_member_id", member.id());
            item.addProperty("card_number", member.card());
            list.add(item);
        }
        return reply(1, "success", localize(list, zh));
    }

    /**
     * referNewMember: every friend needs a name and an e-mail that is no member's yet; each gets an
     * invitation e-mail with the member's referral link.
     */
    private JsonObject referNewMember(JsonObject request, Member member) {
        if (member == null) {
            return reply(222, null, JsonNull.INSTANCE);
        }
        JsonArray friends = request.has("member") ? request.getAsJsonArray("member") : new JsonArray();
        if (friends.size() == 0) {
            return reply(209, "No friend to refer", JsonNull.INSTANCE);
        }
        for (JsonElement friend : friends) {
            String email = text(friend.getAsJsonObject(), "email");
            if (text(friend.getAsJsonObject(), "name").trim().isEmpty() || !isEmail(email)) {
                return reply(209, "Each friend needs a name and a valid e-mail", JsonNull.INSTANCE);
            }
            if (memberByEmail(email) != null) {
                return reply(205, email + " is a member already", JsonNull.INSTANCE);
            }
        }
        for (JsonElement friend : friends) {
            JsonObject referral = friend.getAsJsonObject().deepCopy();
            referral.addProperty("date", DATE_TIME.format(LocalDateTime.now()));
            referrals.add(new Owned(member, referral));
            sendEmail(text(referral, "email"), member.id(), "invitation from " + member.profile.get("Name").getAsString()
                    + ": https://memberapp.example/referral.html?code=" + member.id());
        }
        member.profile.addProperty("TotalReferralsMade", member.profile.get("TotalReferralsMade").getAsInt() + friends.size());
        return reply(1, "success", JsonNull.INSTANCE);
    }

    // ---------------------------------------------------------------------------------------
    // SMS and e-mail (printed) and small helpers
    // ---------------------------------------------------------------------------------------

    private void sendSms(String phone, String code) {
        lastCodes.put(phone.toLowerCase(), code);
        System.out.println("[stand-in SMS to " + phone + "] code " + code);
    }

    private void sendEmail(String email, String code, String text) {
        lastCodes.put(email.toLowerCase(), code);
        System.out.println("[stand-in e-mail to " + email + "] " + text);
    }

    private String newCode() {
        return String.format("%06d", random.nextInt(1000000));
    }

    private static boolean isChinese(String language) {
        return language.equals("ch") || language.equals("zh_tw");
    }

    private static boolean isEmail(String email) {
        return email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+");
    }

    /**
     * A field as text; "" when missing or null.
     */
    private static String text(JsonObject object, String key) {
        JsonElement value = object.get(key);
        return value == null || value.isJsonNull() ? "" : value.getAsString();
    }

    private static int number(JsonObject object, String key) {
        String value = text(object, key);
        return value.matches("-?\\d+") ? Integer.parseInt(value) : 0;
    }

    /**
     * A text in both languages; localize picks one.
     */
    private static JsonObject tr(String en, String zh) {
        JsonObject text = new JsonObject();
        text.addProperty("en", en);
        text.addProperty("zh", zh);
        return text;
    }

    /**
     * A copy with each {"en","zh"} pair replaced by the text of the language asked for.
     */
    private static JsonElement localize(JsonElement element, boolean zh) {
        if (element.isJsonArray()) {
            JsonArray copy = new JsonArray();
            for (JsonElement item : element.getAsJsonArray()) {
                copy.add(localize(item, zh));
            }
            return copy;
        }
        if (element.isJsonObject()) {
            JsonObject object = element.getAsJsonObject();
            if (object.size() == 2 && object.has("en") && object.has("zh")) {
                return object.get(zh ? "zh" : "en");
            }
            JsonObject copy = new JsonObject();
            for (Map.Entry<String, JsonElement> entry : object.entrySet()) {
                copy.add(entry.getKey(), localize(entry.getValue(), zh));
            }
            return copy;
        }
        return element;
    }

    /**
     * An object from key/value pairs; values are strings, numbers, booleans, JSON or null.
     */
    private static JsonObject obj(Object... pairs) {
        JsonObject object = new JsonObject();
        for (int i = 0; i < pairs.length; i += 2) {
            Object value = pairs[i + 1];
            object.add((String) pairs[i], value instanceof JsonElement ? (JsonElement) value
                    : value instanceof Number ? new JsonPrimitive((Number) value)
                    : value instanceof Boolean ? new JsonPrimitive((Boolean) value)
                    : value == null ? JsonNull.INSTANCE : new JsonPrimitive(value.toString()));
        }
        return object;
    }

    private static JsonArray arr(JsonElement... items) {
        JsonArray array = new JsonArray();
        for (JsonElement item : items) {
            array.add(item);
        }
        return array;
    }

    private Member memberById(String id) {
        for (Member member : members) {
            if (member.id().equals(id)) {
                return member;
            }
        }
        return null;
    }

    private Member memberByEmail(String email) {
        for (Member member : members) {
            if (member.email().equalsIgnoreCase(email.trim())) {
                return member;
            }
        }
        return null;
    }

    private Member memberByPhone(String phone) {
        for (Member member : members) {
            if (member.phone().equals(phone) && !member.status.equals("old")) {
                return member;
            }
        }
        return null;
    }

    private Member memberByCard(String card) {
        for (Member member : members) {
            if (member.card().equals(card)) {
                return member;
            }
        }
        return null;
    }

    /**
     * A card holder with the profile keys the app reads, still without an app account ("old").
     */
    private Member newMember(String card, int points) {
        int number = nextNumber++;
        LocalDate monday = LocalDate.now().with(DayOfWeek.MONDAY);
        int year = LocalDate.now().getYear();
        Member member = new Member(obj("ECardMemberId", "EC" + (200000 + number), "LoyaltyMemberId", "LM" + (100000 + number),
                "OctopusCardNo", card, "Title", "", "Name", "", "FirstName", "", "LastName", "", "Email", "",
                "MemberPhoneNumber", "", "BirthdayDate", 0, "BirthdayMonth", 0, "PointBalance", points,
                "PointsExpirationDate", (year + 1) + "-12-31T23:59:59", "MembershipTier", 1, "MembershipLevel", "Classic",
                "CurrentGoldMembershipStartDate", "", "CurrentGoldMembershipExpiration", "", "SpendingToGold", 3000,
                "SpendingToRetention", 0, "MembershipYearSpending", 0, "WeeklyOrderCounts", 0,
                "WeeklyStartDate", DATE_TIME.format(monday.atStartOfDay()), "WeeklyEndDate", DATE_TIME.format(monday.plusDays(6).atTime(23, 59, 59)),
                "TotalReferralsMade", 0, "BonusPointBalanceCurrentYear", 0, "BonusPointBalanceLastYear", 0,
                "LastYearPointsExpirationDate", year + "-12-31T23:59:59", "OtherFavoriteDish", "", "Ecash", new JsonArray()));
        for (String key : SURVEY_KEYS) {
            member.profile.addProperty(key, 0);
        }
        members.add(member);
        return member;
    }

    private Member seedMember(String status, String card, String phone, String email, String password, String title,
                              String firstName, String lastName, int points) {
        Member member = newMember(card, points);
        member.status = status;
        member.password = password;
        member.profile.addProperty("Title", title);
        member.profile.addProperty("FirstName", firstName);
        member.profile.addProperty("LastName", lastName);
        member.profile.addProperty("Name", firstName + " " + lastName);
        member.profile.addProperty("Email", email);
        member.profile.addProperty("MemberPhoneNumber", phone);
        return member;
    }

    private static JsonObject transaction(int type, JsonObject typeName, LocalDateTime date, JsonObject store) {
        return obj("type", type, "type_name", typeName, "transaction_date", DATE_TIME.format(date.withNano(0)), "store", store,
                "order_total_amount", 0, "stars_earned", 0, "stars_adjusted", 0, "extra_bonus_points_earned", 0,
                "points_redeemed", 0, "coupon_redeemed", new JsonArray(), "coupon_earned", new JsonArray(),
                "couponExpired", null, "order_reference_number", null, "eligible_amount", "0", "pointsExpired", null);
    }

    // ---------------------------------------------------------------------------------------
    // Seed
    // ---------------------------------------------------------------------------------------

    private void seed() {
        LocalDateTime now = LocalDateTime.now().withNano(0);
        String images = "https://memberapp.example/images/";

        // Members with an app account, and card holders without one ("old").
        Member chan = seedMember("active", "12345678", "91234567", "taiman.chan@example.com", "Passw0rd1", "Mr", "Tai Man", "Chan", 1200);
        chan.profile.addProperty("BirthdayDate", 15);
        chan.profile.addProperty("BirthdayMonth", 5);
        chan.profile.addProperty("MembershipTier", 2);
        chan.profile.addProperty("MembershipLevel", "Gold");
        chan.profile.addProperty("CurrentGoldMembershipStartDate", DATE_TIME.format(now.minusMonths(4)));
        chan.profile.addProperty("CurrentGoldMembershipExpiration", DATE_TIME.format(now.plusMonths(8)));
        chan.profile.addProperty("SpendingToGold", 0);
        chan.profile.addProperty("SpendingToRetention", 1200);
        chan.profile.addProperty("MembershipYearSpending", 3800);
        chan.profile.addProperty("WeeklyOrderCounts", 2);
        chan.profile.addProperty("BonusPointBalanceCurrentYear", 150);
        chan.profile.addProperty("BonusPointBalanceLastYear", 60);
        chan.profile.add("Ecash", arr(obj("EcashBalance", 50, "ExpirationDate", DATE_TIME.format(now.plusDays(60))),
                obj("EcashBalance", 20, "ExpirationDate", DATE_TIME.format(now.plusDays(20)))));
        int[] answers = {1, 3, 2, 3, 2, 5, 1, 4, 3};
        for (int i = 0; i < SURVEY_KEYS.length; i++) {
            chan.profile.addProperty(SURVEY_KEYS[i], answers[i]);
        }
        Member wong = seedMember("active", "23456789", "92345678", "siuling.wong@example.com", "Secret123", "Ms", "Siu Ling", "Wong", 80);
        seedMember("old", "45678901", "94567890", "waikit.cheung@example.com", null, "Mr", "Wai Kit", "Cheung", 300);
        seedMember("old", "56789012", "95678901", "meiyee.ho@example.com", null, "Ms", "Mei Yee", "Ho", 0);

        // Catalogue coupons; the last one has ended and can't be redeemed.
        coupons.add(coupon("C1001", "P1001", 50, tr("Free Soft Drink", "免費汽水一杯"), tr("One soft drink with any meal.", "惠顧任何套餐可享汽水一杯。"),
                images + "coupon-drink.jpg", now.minusDays(60), now.plusDays(90)));
        coupons.add(coupon("C1002", "P1002", 200, tr("$20 Cash Coupon", "$20 現金券"), tr("$20 off a bill of $100 or more.", "消費滿 $100 可減 $20。"),
                images + "coupon-cash.jpg", now.minusDays(30), now.plusDays(60)));
        coupons.add(coupon("C1003", "P1003", 150, tr("Free Dessert", "免費甜品"), tr("One dessert of the day.", "是日甜品一客。"),
                images + "coupon-dessert.jpg", now.minusDays(20), now.plusDays(45)));
        coupons.add(coupon("C1004", "P1004", 300, tr("Breakfast Set 50% Off", "早餐套餐半價"), tr("Half price for one breakfast set before 11:00.", "11:00 前早餐套餐一份半價。"),
                images + "coupon-breakfast.jpg", now.minusDays(2), now.plusDays(30)));
        coupons.add(coupon("C1005", "P1005", 800, tr("$50 Off Family Meal", "家庭套餐減 $50"), tr("$50 off one family meal for four.", "四人家庭套餐一份減 $50。"),
                images + "coupon-family.jpg", now.minusDays(5), now.plusDays(120)));
        coupons.add(coupon("C0999", "P0999", 100, tr("Mid-Autumn Treat", "中秋禮遇"), tr("Ended offer.", "已完結的優惠。"),
                images + "coupon-autumn.jpg", now.minusDays(90), now.minusDays(10)));
        memberCoupons.add(new MemberCoupon(chan, coupons.get(0), now.plusDays(20), null));
        memberCoupons.add(new MemberCoupon(chan, coupons.get(2), now.plusDays(25), now.minusDays(5)));
        memberCoupons.add(new MemberCoupon(chan, coupons.get(1), now.minusDays(3), null));

        // Transactions.
        JsonObject meal = transaction(3, tr("Dining", "堂食"), now.minusDays(2), tr("Mong Kok Store", "旺角店"));
        meal.addProperty("order_total_amount", 128.5);
        meal.addProperty("eligible_amount", "120");
        meal.addProperty("stars_earned", 120);
        meal.addProperty("extra_bonus_points_earned", 10);
        meal.addProperty("order_reference_number", "R" + now.getYear() + "1001");
        history.add(new Owned(chan, meal));
        JsonObject expired = transaction(19, tr("E-coupon expired", "電子優惠券過期"), now.minusDays(3), tr("Member app", "會員應用程式"));
        expired.add("couponExpired", tr("$20 Cash Coupon", "$20 現金券"));
        history.add(new Owned(chan, expired));
        JsonObject redemption = transaction(12, tr("Points redemption", "積分兌換"), now.minusDays(10), tr("Member app", "會員應用程式"));
        redemption.addProperty("points_redeemed", 50);
        redemption.getAsJsonArray("coupon_earned").add(tr("Free Soft Drink", "免費汽水一杯"));
        history.add(new Owned(chan, redemption));
        JsonObject bonus = transaction(9, tr("Bonus points", "額外積分"), now.minusDays(12), tr("Causeway Bay Store", "銅鑼灣店"));
        bonus.addProperty("stars_adjusted", 100);
        history.add(new Owned(chan, bonus));
        JsonObject birthday = transaction(17, tr("Birthday bonus", "生日獎賞"), now.minusDays(35), tr("Sha Tin Store", "沙田店"));
        birthday.addProperty("stars_earned", 150);
        birthday.addProperty("extra_bonus_points_earned", 20);
        history.add(new Owned(chan, birthday));
        JsonObject lapsed = transaction(18, tr("Points expired", "積分過期"), now.minusDays(70), tr("Member app", "會員應用程式"));
        lapsed.addProperty("pointsExpired", "-40");
        history.add(new Owned(chan, lapsed));
        JsonObject snack = transaction(3, tr("Dining", "堂食"), now.minusDays(6), tr("Central Store", "中環店"));
        snack.addProperty("order_total_amount", 45.0);
        snack.addProperty("eligible_amount", "45");
        snack.addProperty("stars_earned", 45);
        history.add(new Owned(wong, snack));

        // Content.
        JsonObject[] news = {
                obj("id", "N1", "title", tr("New Summer Menu", "夏日新菜單"), "homepage_image", images + "news-summer.jpg",
                        "resourceList", arr(obj("image", images + "news-summer.jpg", "type", "image", "url", images + "news-summer.jpg"),
                                obj("image", images + "news-summer-video.jpg", "type", "video", "url", "https://memberapp.example/videos/summer.mp4")),
                        "content", tr("<p>Try our new summer dishes in every store.</p>", "<p>全線分店推出夏日新菜式。</p>"),
                        "reference", "https://www.company.example/summer"),
                obj("id", "N2", "title", tr("Sha Tin Store Reopens", "沙田店重新開幕"), "homepage_image", images + "news-shatin.jpg",
                        "resourceList", arr(obj("image", images + "news-shatin.jpg", "type", "image", "url", images + "news-shatin.jpg")),
                        "content", tr("<p>Our Sha Tin store has reopened after renovation.</p>", "<p>沙田店裝修後重新開幕。</p>"),
                        "reference", ""),
                obj("id", "N3", "title", tr("Double Points Weekend", "週末雙倍積分"), "homepage_image", images + "news-double.jpg",
                        "resourceList", arr(obj("image", images + "news-double.jpg", "type", "youtube", "url", "https://www.youtube.com/watch?v=member-app")),
                        "content", tr("<p>Earn double points on Saturdays and Sundays this month.</p>", "<p>本月逢星期六、日可賺取雙倍積分。</p>"),
                        "reference", "https://www.company.example/double-points")};
        content.put("getNews", arr(news));
        content.put("promotions", arr(
                obj("POSDiscountId", "P2001", "Name", tr("Members' Lunch Special", "會員午餐優惠"), "Description",
                        tr("Members get 10% off lunch sets on weekdays. Details: https://www.company.example/lunch", "會員平日午餐套餐九折。詳情：https://www.company.example/lunch"),
                        "Image", images + "promo-lunch.jpg", "StartDate", DATE_TIME.format(now.minusDays(10)), "EndDate", DATE_TIME.format(now.plusDays(50)),
                        "Term", tr("Show your member QR code when ordering.", "點餐時請出示會員二維碼。")),
                obj("POSDiscountId", "P2002", "Name", tr("Tea Time for Two", "雙人下午茶"), "Description",
                        tr("A second tea set for $10 from 14:00 to 17:00.", "14:00 至 17:00 第二份下午茶套餐只需 $10。"),
                        "Image", images + "promo-tea.jpg", "StartDate", DATE_TIME.format(now.minusDays(3)), "EndDate", DATE_TIME.format(now.plusDays(25)),
                        "Term", tr("Not valid on public holidays.", "公眾假期不適用。"))));
        content.put("getAboutClub100", obj(
                "how_to_join", arr(obj("id", "J1", "title", tr("Get the app", "下載應用程式"), "content", tr("Download the member app.", "下載會員應用程式。"), "image", images + "join-1.png"),
                        obj("id", "J2", "title", tr("Register", "登記"), "content", tr("Register with your Octopus card and mobile number.", "以八達通卡及手機號碼登記。"), "image", images + "join-2.png"),
                        obj("id", "J3", "title", tr("Activate", "啟用"), "content", tr("Open the link in the e-mail we send you.", "開啟電郵中的連結以啟用會籍。"), "image", images + "join-3.png")),
                "privilege", arr(obj("id", "V1", "title", tr("Earn points", "賺取積分"), "content", tr("One point for every dollar spent.", "每消費 $1 可賺取 1 積分。"), "image", images + "privilege-1.png"),
                        obj("id", "V2", "title", tr("E-coupons", "電子優惠券"), "content", tr("Redeem your points for e-coupons.", "以積分兌換電子優惠券。"), "image", images + "privilege-2.png"),
                        obj("id", "V3", "title", tr("Birthday treat", "生日禮遇"), "content", tr("Bonus points in your birthday month.", "生日月份可獲額外積分。"), "image", images + "privilege-3.png"))));
        content.put("getTermsAndConditions", obj("id", "1", "title", tr("Terms and Conditions", "條款及細則"),
                "content", tr("<h3>Terms and Conditions</h3><p>Membership is free and personal. Points have no cash value.</p>",
                        "<h3>條款及細則</h3><p>會籍免費並只限本人使用。積分不可兌換現金。</p>")));
        content.put("getPrivacyPolicy", obj("id", "1", "title", tr("Privacy Policy", "私隱政策"),
                "content", tr("<h3>Privacy Policy</h3><p>We use your data only to run your membership.</p>",
                        "<h3>私隱政策</h3><p>我們只會為管理您的會籍而使用您的資料。</p>")));
        content.put("getFaqList", obj(
                "item", arr(obj("id", "F1", "question", tr("How do I earn points?", "如何賺取積分？"), "answer", tr("Show your member QR code when you pay.", "付款時出示會員二維碼。")),
                        obj("id", "F2", "question", tr("I forgot my password.", "忘記密碼怎麼辦？"), "answer", tr("Use \"Forgot password\" on the login screen.", "請於登入頁按「忘記密碼」。"))),
                "category", arr(obj("id", "FC1", "name", tr("Membership", "會籍"), "item", arr(
                        obj("id", "F3", "question", tr("Who can join?", "誰可以加入？"), "answer", tr("Anyone with an Octopus card and a Hong Kong mobile number.", "持有八達通卡及香港手機號碼的人士。")),
                        obj("id", "F4", "question", tr("Do points expire?", "積分會過期嗎？"), "answer", tr("Points expire at the end of the following year.", "積分於翌年年底到期。")))),
                        obj("id", "FC2", "name", tr("E-coupons", "電子優惠券"), "item", arr(
                                obj("id", "F5", "question", tr("How do I use an e-coupon?", "如何使用電子優惠券？"), "answer", tr("Show its QR code at the counter.", "於櫃檯出示其二維碼。")))))));
        content.put("getContactList", arr(
                obj("id", "1", "title", tr("Customer Service", "客戶服務"), "phone", "21234567", "service_hour", tr("Mon-Fri 09:00-18:00", "星期一至五 09:00-18:00"), "email", "service@company.example"),
                obj("id", "2", "title", tr("Membership Hotline", "會員熱線"), "phone", "21234568", "service_hour", tr("Daily 10:00-20:00", "每日 10:00-20:00"), "email", "members@company.example")));
        content.put("getLocationList", arr(
                obj("locationId", "L1", "name", tr("Hong Kong Island", "香港島"), "districts", arr(obj("locationId", "D11", "name", tr("Central and Western", "中西區")),
                        obj("locationId", "D12", "name", tr("Wan Chai", "灣仔區")))),
                obj("locationId", "L2", "name", tr("Kowloon", "九龍"), "districts", arr(obj("locationId", "D21", "name", tr("Yau Tsim Mong", "油尖旺區")),
                        obj("locationId", "D22", "name", tr("Kwun Tong", "觀塘區")))),
                obj("locationId", "L3", "name", tr("New Territories", "新界"), "districts", arr(obj("locationId", "D31", "name", tr("Sha Tin", "沙田區")),
                        obj("locationId", "D32", "name", tr("Tsuen Wan", "荃灣區"))))));
        content.put("getStoreList", arr(
                store("S1", "D11", tr("Central Store", "中環店"), tr("12 Queen's Road Central, Central", "中環皇后大道中12號"), tr("Exit D1, Central", "中環站D1出口"), "25001001", 22.2819, 114.1580, true, false),
                store("S2", "D12", tr("Causeway Bay Store", "銅鑼灣店"), tr("8 Yee Wo Street, Causeway Bay", "銅鑼灣怡和街8號"), tr("Exit E, Causeway Bay", "銅鑼灣站E出口"), "25001002", 22.2802, 114.1840, true, true),
                store("S3", "D21", tr("Mong Kok Store", "旺角店"), tr("600 Nathan Road, Mong Kok", "旺角彌敦道600號"), tr("Exit E2, Mong Kok", "旺角站E2出口"), "25001003", 22.3193, 114.1694, false, true),
                store("S4", "D22", tr("Kwun Tong Store", "觀塘店"), tr("100 How Ming Street, Kwun Tong", "觀塘巧明街100號"), tr("Exit A2, Kwun Tong", "觀塘站A2出口"), "25001004", 22.3123, 114.2250, true, false),
                store("S5", "D31", tr("Sha Tin Store", "沙田店"), tr("1 Sha Tin Centre Street, Sha Tin", "沙田正街1號"), tr("Exit A, Sha Tin", "沙田站A出口"), "25001005", 22.3817, 114.1877, true, true)));
        content.put("getCrazyAd", obj("CrazyAd", tr(images + "crazy-ad-en.jpg", images + "crazy-ad-tc.jpg")));
        // The Android versions on offer; a run can offer others with the system properties
        // memberapi.android.soft_version and memberapi.android.hard_version, read at start.
        content.put("getAppVersion", obj(
                "android", obj("hard_version", System.getProperty("memberapi.android.hard_version", "1.0.0"),
                        "soft_version", System.getProperty("memberapi.android.soft_version", "1.4.5"), "hard_version_url", "https://play.google.com/store/apps/details?id=com.pelraro.cdcmember",
                        "soft_version_url", "https://play.google.com/store/apps/details?id=com.pelraro.cdcmember"),
                "iso", obj("hard_version", "1.0.0", "soft_version", "1.4.5", "hard_version_url", "https://apps.apple.com/", "soft_version_url", "https://apps.apple.com/")));

        // Inbox: messages to everybody and to one member.
        addMessage(null, "news", tr("New summer menu", "夏日新菜單"), tr("See what is new this summer.", "看看今個夏天的新菜式。"), "N1", "news", now.minusDays(20));
        addMessage(null, "promotion", tr("Breakfast set at half price", "早餐套餐半價"), tr("Redeem the new breakfast e-coupon.", "立即兌換全新早餐電子優惠券。"), "P1004", "coupon", now.minusDays(2));
        addMessage(chan, "point", tr("You earned 130 points", "您賺取了 130 積分"), tr("Thank you for dining with us.", "多謝光臨。"), null, "account", now.minusDays(2).plusHours(2));
        addMessage(chan, "promotion", tr("Members' lunch special", "會員午餐優惠"), tr("10% off lunch sets on weekdays.", "平日午餐套餐九折。"), "P2001", "promotion", now.minusDays(9));
        addMessage(wong, "welcome", tr("Welcome to the club", "歡迎加入會員"), tr("Welcome, Siu Ling Wong!", "Siu Ling Wong，歡迎您！"), null, null, now.minusDays(40));
        messages.get(2).readBy.add(chan.id());
    }

    private static JsonObject coupon(String id, String posId, int points, JsonObject name, JsonObject description, String image,
                                     LocalDateTime start, LocalDateTime end) {
        return obj("CouponId", id, "POSDiscountId", posId, "Name", name, "Description", description, "Image", image, "Points", points,
                "Terms", tr("One coupon per bill.\nNot valid with other offers.\nNot exchangeable for cash.\nShow the coupon before ordering.\nWhile stocks last.\nThe club's decision is final.",
                        "每張單據限用一張。\n不可與其他優惠同時使用。\n不可兌換現金。\n點餐前請出示優惠券。\n數量有限，送完即止。\n如有爭議，會方保留最終決定權。"),
                "StartDate", DATE_TIME.format(start), "EndDate", DATE_TIME.format(end), "ExpiryDate", DATE_TIME.format(end),
                "RedeemedDate", null, "IsRedeemed", false);
    }

    private static JsonObject store(String id, String districtId, JsonObject name, JsonObject address, JsonObject mtrExit, String tel,
                                    double latitude, double longitude, boolean freeWifi, boolean lateSupper) {
        return obj("id", id, "locationId", districtId, "name", name, "address", address, "openingHour", tr("07:00 - 23:00", "07:00 - 23:00"),
                "mtrExit", mtrExit, "telNo", tel, "faxNo", "2" + tel.substring(1, 7) + "9", "freeWifi", freeWifi, "lateSupper", lateSupper,
                "latitude", latitude, "longitude", longitude);
    }

    // ---------------------------------------------------------------------------------------
    // State records
    // ---------------------------------------------------------------------------------------

    /**
     * A member: the MemberProfile keys plus what only the server knows.
     */
    private static class Member {
        final JsonObject profile;
        String password;
        /**
         * "old" (card holder without app account), "pending" (waits for the e-mail link) or "active".
         */
        String status = "old";

        Member(JsonObject profile) {
            this.profile = profile;
        }

        String id() {
            return text(profile, "LoyaltyMemberId");
        }

        String email() {
            return text(profile, "Email");
        }

        String phone() {
            return text(profile, "MemberPhoneNumber");
        }

        String card() {
            return text(profile, "OctopusCardNo");
        }

        int points() {
            return profile.get("PointBalance").getAsInt();
        }
    }

    private static class Registration {
        final JsonObject request;
        final String otp;
        final LocalDateTime expires;

        Registration(JsonObject request, String otp, LocalDateTime expires) {
            this.request = request;
            this.otp = otp;
            this.expires = expires;
        }
    }

    private static class Code {
        final String code;
        final LocalDateTime expires;

        Code(String code, LocalDateTime expires) {
            this.code = code;
            this.expires = expires;
        }
    }

    private static class Session {
        final Member member;
        final LocalDateTime expires;

        Session(Member member, LocalDateTime expires) {
            this.member = member;
            this.expires = expires;
        }
    }

    /**
     * A catalogue coupon a member took for points; redeemed is when it was used at a store.
     */
    private static class MemberCoupon {
        final Member member;
        final JsonObject coupon;
        final LocalDateTime expiry;
        final LocalDateTime redeemed;

        MemberCoupon(Member member, JsonObject coupon, LocalDateTime expiry, LocalDateTime redeemed) {
            this.member = member;
            this.coupon = coupon;
            this.expiry = expiry;
            this.redeemed = redeemed;
        }
    }

    /**
     * An inbox message; member is null for a message to everybody.
     */
    private static class Message {
        final Member member;
        final JsonObject item;
        final Set<String> readBy = new HashSet<>();

        Message(Member member, JsonObject item) {
            this.member = member;
            this.item = item;
        }
    }

    private static class Owned {
        final Member member;
        final JsonObject item;

        Owned(Member member, JsonObject item) {
            this.member = member;
            this.item = item;
        }
    }
}
