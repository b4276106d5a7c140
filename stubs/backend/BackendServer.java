/*
 * Stand-in for the app's backend server (not available): a real HTTP server on localhost that
 * answers the app's routes (login, films, plans, orders, subscriptions, bookings, screenshot
 * uploads, shares and the profile update) with JSON computed from in-memory state. Films, plans
 * and the share text are seeded from stubs/backend/seed.json; film links are encrypted on every
 * reply the way the app's CryptLib decrypts them. Port, base path and secret key come from the
 * app's own src/main/assets/settings.properties (url_base, SECRET_KEY), read from the working
 * directory, so app and server always agree. Only the JDK and org.json (the members Android's
 * org.json has) are used, because it runs inside Robolectric tests.
 */
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.net.BindException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class BackendServer {

    public static final String SETTINGS_FILE = "src/main/assets/settings.properties";
    public static final String SEED_FILE = "stubs/backend/seed.json";
    private static final DateTimeFormatter DATE = DateTimeFormatter.ofPattern("dd-MM-yyyy");

    private static BackendServer instance;

    /** Films of the "previous" route, as seeded (plain links). Tests may clear or change it. */
    public final List<JSONObject> films = new CopyOnWriteArrayList<>();
    /** Films of the "now_running" route, as seeded (plain links). */
    public final List<JSONObject> nowRunning = new CopyOnWriteArrayList<>();
    /** Subscription plans, as seeded. */
    public final List<JSONObject> plans = new CopyOnWriteArrayList<>();
    /** The server's "today": plan start, end and remaining days are counted from it. */
    public volatile LocalDate today = LocalDate.now();

    public final String baseUrl;
    public final int port;
    public final String basePath;
    private final String secretKey;
    private final HttpServer http;
    private final SecureRandom random = new SecureRandom();

    private String gatewayText = "";
    private final Map<String, User> users = new LinkedHashMap<>();
    private final Map<String, Order> orders = new LinkedHashMap<>();
    private final List<Subscription> subscriptions = new ArrayList<>();
    private final Map<String, Booking> bookings = new LinkedHashMap<>();
    private final List<Upload> uploads = new ArrayList<>();
    private final Set<String> shares = new HashSet<>();
    private int nextUserId;
    private int nextOrderId;

    static class User { String id, mobile, password, name = "", email = ""; }
    static class Order { String id, userId, planId, amount; }
    static class Subscription {
        String userId, planId, planName, planPrice, discountPrice, orderId, paymentId, paymentValue, gateway;
        int days;
        LocalDate start, end;
    }
    static class Booking { String orderId, userId, movieId; }
    static class Upload { String userId, imgName, paymentId, fileName; int size; }
    static class Part { String name, fileName; byte[] data; }

    /** Starts the server once per class loader on the settings' port and returns it. */
    public static synchronized BackendServer start() {
        if (instance == null) {
            instance = new BackendServer();
        }
        return instance;
    }

    private BackendServer() {
        Properties settings = new Properties();
        Path file = Paths.get(SETTINGS_FILE);
        try (Reader in = Files.newBufferedReader(file, StandardCharsets.UTF_8)) {
            settings.load(in);
        } catch (IOException e) {
            throw new IllegalStateException("BackendServer: cannot read " + file.toAbsolutePath()
                    + " (run from the project root): " + e, e);
        }
        baseUrl = settings.getProperty("url_base", "").trim();
        secretKey = settings.getProperty("SECRET_KEY", "");
        if (baseUrl.isEmpty() || secretKey.isEmpty()) {
            throw new IllegalStateException("BackendServer: " + SETTINGS_FILE + " needs url_base and SECRET_KEY");
        }
        URI uri = URI.create(baseUrl);
        port = uri.getPort() == -1 ? 80 : uri.getPort();
        String path = uri.getPath() == null || uri.getPath().isEmpty() ? "/" : uri.getPath();
        basePath = path.endsWith("/") ? path : path + "/";
        reset();
        try {
            http = HttpServer.create(new InetSocketAddress(InetAddress.getByName(uri.getHost()), port), 0);
        } catch (BindException e) {
            throw new IllegalStateException("BackendServer: port " + port + " is already in use (another"
                    + " BackendServer in another class loader, or another program)", e);
        } catch (IOException e) {
            throw new IllegalStateException("BackendServer: cannot listen on " + baseUrl + ": " + e, e);
        }
        http.createContext("/", this::handle);
        http.setExecutor(Executors.newFixedThreadPool(4, r -> {
            Thread t = new Thread(r, "backend-server");
            t.setDaemon(true);
            return t;
        }));
        // The dispatcher thread takes the daemon flag of the thread that starts it, so start it
        // from a daemon thread: a running server never keeps the JVM alive.
        Thread starter = new Thread(http::start, "backend-server-start");
        starter.setDaemon(true);
        starter.start();
        try {
            starter.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /** Forgets all users, orders, subscriptions, bookings, uploads and shares, reloads the seed. */
    public synchronized void reset() {
        users.clear();
        orders.clear();
        subscriptions.clear();
        bookings.clear();
        uploads.clear();
        shares.clear();
        nextUserId = 1;
        nextOrderId = 1;
        today = LocalDate.now();
        try {
            JSONObject seed = new JSONObject(readSeed());
            films.clear();
            nowRunning.clear();
            plans.clear();
            addAll(films, seed.getJSONArray("previous"));
            addAll(nowRunning, seed.getJSONArray("now_running"));
            addAll(plans, seed.getJSONArray("plans"));
            gatewayText = seed.getString("gateway_api");
        } catch (JSONException e) {
            throw new IllegalStateException("BackendServer: bad seed data: " + e, e);
        }
    }

    private static void addAll(List<JSONObject> list, JSONArray array) throws JSONException {
        for (int i = 0; i < array.length(); i++) {
            list.add(array.getJSONObject(i));
        }
    }

    private static String readSeed() {
        try {
            return new String(Files.readAllBytes(Paths.get(SEED_FILE)), StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new IllegalStateException("BackendServer: cannot read " + SEED_FILE + ": " + e, e);
        }
    }

    // ---- HTTP ----

    private void handle(HttpExchange ex) throws IOException {
        int code = 200;
        JSONObject reply;
        try {
            Map<String, String> fields = new HashMap<>();
            Map<String, Part> files = new HashMap<>();
            readRequest(ex, fields, files);
            String path = ex.getRequestURI().getPath();
            reply = null;
            if (path.startsWith(basePath)) {
                synchronized (this) {
                    reply = route(path.substring(basePath.length()), fields, files);
                }
            }
            if (reply == null) {
                code = 404;
                reply = fail("Unknown route: " + path);
            }
        } catch (Exception e) {
            code = 500;
            reply = new JSONObject();
            try {
                reply = fail("Server error: " + e);
            } catch (JSONException ignored) {
                // cannot happen for a plain string
            }
        }
        byte[] body = reply.toString().getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(code, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    private static void readRequest(HttpExchange ex, Map<String, String> fields, Map<String, Part> files)
            throws IOException {
        byte[] body = readAll(ex.getRequestBody());
        String boundary = null;
        List<String> types = ex.getRequestHeaders().get("Content-Type");
        if (types != null) {
            for (String type : types) {
                if (type.toLowerCase().startsWith("multipart/form-data")) {
                    boundary = headerParam(type, "boundary");
                }
            }
        }
        if (boundary != null) {
            for (Part part : parseMultipart(body, boundary)) {
                if (part.fileName != null) {
                    files.put(part.name, part);
                } else {
                    fields.put(part.name, new String(part.data, StandardCharsets.UTF_8));
                }
            }
        } else if (body.length > 0) {
            parseForm(new String(body, StandardCharsets.UTF_8), fields);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    private static void parseForm(String text, Map<String, String> fields) throws IOException {
        for (String pair : text.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            fields.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
        }
    }

    /** Value of a parameter such as boundary=... or name="..." in a header value, or null. */
    private static String headerParam(String header, String param) {
        for (String piece : header.split(";")) {
            String p = piece.trim();
            if (p.toLowerCase().startsWith(param + "=")) {
                String v = p.substring(param.length() + 1).trim();
                if (v.length() >= 2 && v.startsWith("\"") && v.endsWith("\"")) {
                    v = v.substring(1, v.length() - 1);
                }
                return v;
            }
        }
        return null;
    }

    /** Splits a multipart/form-data body into its parts. */
    static List<Part> parseMultipart(byte[] body, String boundary) {
        List<Part> parts = new ArrayList<>();
        byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        byte[] nextDelimiter = ("\r\n--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        byte[] headerEnd = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delimiter, 0);
        while (pos >= 0) {
            pos += delimiter.length;
            if (pos + 1 < body.length && body[pos] == '-' && body[pos + 1] == '-') {
                break; // closing delimiter
            }
            int headersStart = indexOf(body, "\r\n".getBytes(StandardCharsets.ISO_8859_1), pos) + 2;
            int headersEnd = indexOf(body, headerEnd, headersStart);
            if (headersStart < 2 || headersEnd < 0) {
                break;
            }
            int dataStart = headersEnd + headerEnd.length;
            int dataEnd = indexOf(body, nextDelimiter, dataStart);
            if (dataEnd < 0) {
                break;
            }
            String headers = new String(body, headersStart, headersEnd - headersStart, StandardCharsets.UTF_8);
            Part part = new Part();
            for (String line : headers.split("\r\n")) {
                if (line.toLowerCase().startsWith("content-disposition:")) {
                    part.name = headerParam(line, "name");
                    part.fileName = headerParam(line, "filename");
                }
            }
            part.data = new byte[dataEnd - dataStart];
            System.arraycopy(body, dataStart, part.data, 0, part.data.length);
            if (part.name != null) {
                parts.add(part);
            }
            pos = dataEnd + 2; // at the next "--boundary"
        }
        return parts;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    // ---- routes ----

    private JSONObject route(String route, Map<String, String> f, Map<String, Part> files) throws Exception {
        switch (route) {
            case "login": return login(f);
            case "previous": return filmList(films);
            case "now_running": return filmList(nowRunning);
            case "get_plans": return getPlans(f);
            case "get_orderid": return getOrderId(f);
            case "subscribe_plan_razor": return subscribe(f);
            case "my_plans": return myPlans(f);
            case "booked": return booked(f);
            case "under_review": return underReview(f);
            case "is_share_req": return isShareReq(f);
            case "get_gateway_api": return gateway();
            case "share_click": return shareClick(f);
            case "update_profile": return updateProfile(f);
            case "upload_screenshot": return uploadScreenshot(f, files);
            default: return null;
        }
    }

    private JSONObject login(Map<String, String> f) throws JSONException {
        String mobile = value(f, "mobile");
        String password = value(f, "password");
        if (mobile.isEmpty() || password.isEmpty()) {
            return fail("Mobile number and password are required");
        }
        User user = userByMobile(mobile);
        String message;
        if (user == null) {
            user = new User();
            user.id = String.valueOf(nextUserId++);
            user.mobile = mobile;
            user.password = password;
            users.put(user.id, user);
            message = "Registered successfully";
        } else if (!user.password.equals(password)) {
            return fail("Wrong password for this mobile number");
        } else {
            message = "Login successful";
        }
        return ok(message).put("data", userJson(user));
    }

    private JSONObject filmList(List<JSONObject> list) throws Exception {
        JSONArray data = new JSONArray();
        for (JSONObject film : list) {
            data.put(filmJson(film));
        }
        return ok(count(data.length(), "film")).put("data", data);
    }

    private JSONObject filmJson(JSONObject film) throws Exception {
        String id = film.optString("id", "");
        JSONObject o = new JSONObject();
        o.put("id", id);
        o.put("title", film.optString("title", ""));
        o.put("trailer", film.optString("trailer", ""));
        o.put("multi_episode_movie", film.optInt("multi_episode_movie", 0));
        o.put("release_on", film.optString("release_on", ""));
        o.put("movie", encrypt(film.optString("movie", "")));
        JSONArray links = new JSONArray();
        JSONArray plain = film.optJSONArray("movie_links");
        for (int i = 0; plain != null && i < plain.length(); i++) {
            links.put(encrypt(plain.getString(i)));
        }
        o.put("movie_links", links);
        JSONArray shots = new JSONArray();
        JSONArray seedShots = film.optJSONArray("screen_shot");
        for (int i = 0; seedShots != null && i < seedShots.length(); i++) {
            shots.put(seedShots.getString(i));
        }
        o.put("screen_shot", shots);
        for (String key : new String[] {"price", "sell_price", "detail", "sinopsis", "poster_1", "poster_2",
                "poster_3", "poster_4", "audio", "button_name", "movie_type", "status", "book_title"}) {
            o.put(key, film.optString(key, ""));
        }
        int booked = 0;
        for (Booking b : bookings.values()) {
            booked += b.movieId.equals(id) ? 1 : 0;
        }
        o.put("tot_booked", String.valueOf(booked));
        return o;
    }

    private JSONObject getPlans(Map<String, String> f) throws JSONException {
        String userId = value(f, "user_id");
        JSONArray data = new JSONArray();
        boolean subscribed = false;
        for (JSONObject plan : plans) {
            String planId = plan.optString("id", "");
            boolean purchased = false;
            for (Subscription s : subscriptions) {
                if (s.userId.equals(userId) && !today.isAfter(s.end)) {
                    subscribed = true;
                    purchased |= s.planId.equals(planId);
                }
            }
            JSONObject o = new JSONObject();
            for (String key : new String[] {"id", "plan_name", "plan_price", "discount_price", "plan_days",
                    "status", "created_date"}) {
                o.put(key, plan.optString(key, ""));
            }
            o.put("is_plan_purchased", purchased ? "1" : "0");
            data.put(o);
        }
        JSONObject reply = ok(count(data.length(), "plan"));
        reply.put("is_subscribed_user", subscribed ? "1" : "0");
        return reply.put("data", data);
    }

    private JSONObject getOrderId(Map<String, String> f) throws JSONException {
        JSONObject plan = plan(value(f, "plan_id"));
        if (plan == null) {
            return fail("Unknown plan: " + value(f, "plan_id"));
        }
        Order order = new Order();
        order.id = String.format("order_%06d", nextOrderId++);
        order.userId = value(f, "user_id");
        order.planId = plan.optString("id", "");
        order.amount = value(f, "amount").isEmpty() ? plan.optString("discount_price", "") : value(f, "amount");
        orders.put(order.id, order);
        JSONObject data = new JSONObject().put("order_id", order.id).put("amount", order.amount);
        return ok("Order created for plan " + plan.optString("plan_name", "")).put("data", data);
    }

    private JSONObject subscribe(Map<String, String> f) throws JSONException {
        User user = users.get(value(f, "user_id"));
        if (user == null) {
            return fail("Unknown user: " + value(f, "user_id"));
        }
        JSONObject plan = plan(value(f, "plan_id"));
        if (plan == null) {
            return fail("Unknown plan: " + value(f, "plan_id"));
        }
        Subscription s = new Subscription();
        s.userId = user.id;
        s.planId = plan.optString("id", "");
        s.planName = plan.optString("plan_name", "");
        s.planPrice = plan.optString("plan_price", "");
        s.discountPrice = plan.optString("discount_price", "");
        s.days = Integer.parseInt(plan.optString("plan_days", "0").trim());
        s.orderId = value(f, "order_id");
        s.paymentId = value(f, "payment_id");
        s.paymentValue = value(f, "payment_value");
        s.gateway = value(f, "payment_gateway");
        s.start = today;
        s.end = today.plusDays(s.days);
        subscriptions.add(s);
        return ok("Plan " + s.planName + " activated until " + DATE.format(s.end));
    }

    private JSONObject myPlans(Map<String, String> f) throws JSONException {
        String userId = value(f, "user_id");
        JSONArray data = new JSONArray();
        for (Subscription s : subscriptions) {
            if (s.userId.equals(userId)) {
                data.put(planJson(s));
            }
        }
        return ok(count(data.length(), "plan")).put("data", data);
    }

    private JSONObject planJson(Subscription s) throws JSONException {
        long left = ChronoUnit.DAYS.between(today, s.end);
        boolean expired = left < 0;
        JSONObject o = new JSONObject();
        o.put("plan_name", s.planName);
        o.put("plan_price", s.planPrice);
        o.put("discount_price", s.discountPrice);
        o.put("plan_days", String.valueOf(s.days));
        o.put("start_date", DATE.format(s.start));
        o.put("end_date", DATE.format(s.end));
        o.put("days_remaining", String.valueOf(Math.max(0, left)));
        o.put("plan_remaining_days", expired ? "Expired" : String.valueOf(left));
        o.put("plan_status", expired ? "0" : "1");
        return o;
    }

    private JSONObject booked(Map<String, String> f) throws JSONException {
        String orderId = value(f, "orderId");
        String movieId = value(f, "movieId");
        JSONObject film = film(movieId);
        if (film == null) {
            return fail("Unknown film: " + movieId);
        }
        Booking b = new Booking();
        b.orderId = orderId;
        b.userId = value(f, "uid");
        b.movieId = movieId;
        bookings.put(orderId, b);
        return ok("Booking confirmed for " + film.optString("title", ""));
    }

    private JSONObject underReview(Map<String, String> f) throws JSONException {
        String userId = value(f, "user_id");
        boolean review = false;
        for (Upload u : uploads) {
            review |= u.userId.equals(userId);
        }
        return ok(review ? "Your payment screenshot is under review" : "Nothing under review")
                .put("under_review", review ? "1" : "0");
    }

    private JSONObject isShareReq(Map<String, String> f) throws JSONException {
        if (shares.contains(value(f, "uid"))) {
            return fail("Already shared");
        }
        return ok("Please share the app");
    }

    private JSONObject gateway() throws JSONException {
        return ok("Share text").put("data", new JSONObject().put("gateway_api", gatewayText));
    }

    private JSONObject shareClick(Map<String, String> f) throws JSONException {
        String uid = value(f, "uid");
        if (uid.isEmpty()) {
            return fail("uid is required");
        }
        shares.add(uid);
        return ok("Share recorded");
    }

    private JSONObject updateProfile(Map<String, String> f) throws JSONException {
        User user = users.get(value(f, "id"));
        if (user == null) {
            return fail("Unknown user: " + value(f, "id"));
        }
        user.name = value(f, "name");
        user.email = value(f, "email");
        user.mobile = value(f, "mobile");
        return ok("Profile updated");
    }

    private JSONObject uploadScreenshot(Map<String, String> f, Map<String, Part> files) throws JSONException {
        Part file = files.get("screenshot");
        if (file == null) {
            return fail("screenshot file is required");
        }
        String userId = value(f, "user_id");
        if (userId.isEmpty()) {
            return fail("user_id is required");
        }
        Upload u = new Upload();
        u.userId = userId;
        u.imgName = value(f, "img_name");
        u.paymentId = value(f, "payment_id");
        u.fileName = file.fileName;
        u.size = file.data.length;
        uploads.add(u);
        return ok("Screenshot received, your payment is under review");
    }

    // ---- helpers ----

    private JSONObject userJson(User user) throws JSONException {
        int booked = 0;
        for (Booking b : bookings.values()) {
            booked += b.userId.equals(user.id) ? 1 : 0;
        }
        return new JSONObject().put("user_id", user.id).put("name", user.name).put("email", user.email)
                .put("mobile", user.mobile).put("ticket_booked", String.valueOf(booked));
    }

    private User userByMobile(String mobile) {
        for (User u : users.values()) {
            if (u.mobile.equals(mobile)) {
                return u;
            }
        }
        return null;
    }

    private JSONObject plan(String id) {
        for (JSONObject p : plans) {
            if (p.optString("id", "").equals(id)) {
                return p;
            }
        }
        return null;
    }

    private JSONObject film(String id) {
        for (List<JSONObject> list : Arrays.asList(films, nowRunning)) {
            for (JSONObject film : list) {
                if (film.optString("id", "").equals(id)) {
                    return film;
                }
            }
        }
        return null;
    }

    private static String count(int n, String noun) {
        return n == 0 ? "No " + noun + "s" : n == 1 ? "1 " + noun : n + " " + noun + "s";
    }

    private static String value(Map<String, String> f, String key) {
        String v = f.get(key);
        return v == null ? "" : v.trim();
    }

    private static JSONObject ok(String message) throws JSONException {
        return new JSONObject().put("status", "1").put("message", message);
    }

    private static JSONObject fail(String message) throws JSONException {
        return new JSONObject().put("status", "0").put("message", message);
    }

    /** AES-256/CBC/PKCS5 with key = SHA-256(secret), text = Base64(random IV + ciphertext). */
    private String encrypt(String plain) throws Exception {
        byte[] key = MessageDigest.getInstance("SHA-256").digest(secretKey.getBytes(StandardCharsets.UTF_8));
        byte[] iv = new byte[16];
        random.nextBytes(iv);
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(iv));
        byte[] ct = cipher.doFinal(plain.getBytes(StandardCharsets.UTF_8));
        byte[] out = new byte[iv.length + ct.length];
        System.arraycopy(iv, 0, out, 0, iv.length);
        System.arraycopy(ct, 0, out, iv.length, ct.length);
        return Base64.getEncoder().encodeToString(out);
    }
}
