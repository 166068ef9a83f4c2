/*
 * Stand-in for the delivery service's server (not part of the app): a small working replacement
 * on localhost, on the JDK's HTTP server. It keeps sessions, users, SMS codes, orders, order
 * messages, ratings, problem reports, call requests and device tokens in memory, and reads its
 * regions, tariffs and couriers from settings.json beside this folder.
 *
 * Wire format, shared with com.zenberel.delivery.client.api.Api: POST /<method name lower-cased>
 * with a JSON object body, the session in the "Session" header; the answer is
 * {"is_successful": bool, payload keys..., "errors": [name...], "parameter_errors": {param: [name...]}}.
 * Its console stands in for the SMS gateway (codes are printed) and for the courier side: a typed
 * order id moves that order to its next status.
 */
package com.zenberel.delivery.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.OffsetDateTime;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.TreeMap;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Each request enters handle, which sends captcha pages aside and otherwise runs call under the
 * server's lock, so HTTP threads and the console's advanceOrder do not touch the maps at the same
 * time; a thrown Fail becomes an unsuccessful answer, and any other exception becomes a 500.
 * Stored orders, their points, users, messages and captchas all take ids from the one counter
 * lastId. An order's owner is matched by identity of the user object in orderOwners, and orders
 * priced by calculate_order are never stored.
 */
public class DeliveryServer {
    private static final List<String> STATUSES = Arrays.asList("new", "available", "active", "completed");
    private static final List<String> DELIVERED = Arrays.asList("completed", "canceled");
    private static final int CODE_REQUESTS_BEFORE_CAPTCHA = 3;

    private static class Session {
        final String id = UUID.randomUUID().toString();
        JSONObject user;
        long regionId = -1;
    }

    /** A refused request: general errors or errors per request parameter. */
    private static class Fail extends Exception {
        final JSONArray errors = new JSONArray();
        final JSONObject parameterErrors;

        Fail(String error) {
            errors.put(error);
            parameterErrors = new JSONObject();
        }

        Fail(JSONObject parameterErrors) {
            this.parameterErrors = parameterErrors;
        }
    }

    private final JSONObject settings;
    private final HttpServer http;
    private final Random random = new Random();
    private final Map<String, Session> sessions = new HashMap<>();
    private final Map<String, JSONObject> users = new LinkedHashMap<>();
    private final Map<String, String> codes = new HashMap<>();
    private final Map<String, Integer> codeRequests = new HashMap<>();
    private final Map<Long, Integer> captchas = new HashMap<>();
    private final Map<Long, JSONObject> orders = new TreeMap<>();
    private final Map<Long, JSONObject> orderOwners = new HashMap<>();
    private final List<JSONObject> messages = new ArrayList<>();
    private final List<JSONObject> reports = new ArrayList<>();
    private final List<JSONObject> callRequests = new ArrayList<>();
    private final Map<Long, JSONObject> deviceTokens = new HashMap<>();
    private long lastId = 100;

    public static void main(String[] args) throws Exception {
        int port = Integer.parseInt(args.length > 0 ? args[0] : System.getProperty("port", "8080"));
        DeliveryServer server = start(port);
        System.out.println("Delivery stand-in server on http://localhost:" + server.getPort() + "/");
        System.out.println("Type an order id to move that order to its next status.");
        BufferedReader console = new BufferedReader(new InputStreamReader(System.in));
        for (String line; (line = console.readLine()) != null; ) {
            try {
                if (!line.trim().isEmpty()) {
                    System.out.println(server.advanceOrder(Long.parseLong(line.trim())));
                }
            } catch (NumberFormatException e) {
                System.out.println("Type an order id.");
            }
        }
        server.stop();
    }

    /**
     * Starts on localhost; port 0 takes a free port. Regions, tariffs and couriers come from
     * stubs/server/settings.json (run from the project folder) or the file -Dsettings names.
     */
    public static DeliveryServer start(int port) throws Exception {
        File file = new File(System.getProperty("settings", "stubs/server/settings.json"));
        return new DeliveryServer(new JSONObject(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8)), port);
    }

    private DeliveryServer(JSONObject settings, int port) throws Exception {
        this.settings = settings;
        http = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        http.createContext("/", this::handle);
        http.start();
    }

    public int getPort() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    /** The last SMS code sent to the phone (what the user reads on the phone). */
    public synchronized String getCode(String phone) {
        return codes.get(phone);
    }

    /** Sets the lowest app version the server asks for (app_min_version in its settings). */
    public synchronized void setAppMinVersion(double version) throws Exception {
        settings.put("app_min_version", version);
    }

    /** The call requests received so far. */
    public synchronized List<JSONObject> getCallRequests() {
        return new ArrayList<>(callRequests);
    }

    /** The device tokens received so far, by user id. */
    public synchronized Map<Long, JSONObject> getDeviceTokens() {
        return new HashMap<>(deviceTokens);
    }

    /** Moves an order to its next status, assigning a courier on the way, and leaves a message. */
    public synchronized String advanceOrder(long orderId) throws Exception {
        JSONObject order = orders.get(orderId);
        if (order == null) {
            return "No order " + orderId;
        }
        int index = STATUSES.indexOf(order.getString("status"));
        if (index < 0 || index == STATUSES.size() - 1) {
            return "Order " + orderId + " is " + order.getString("status") + " already";
        }
        String status = STATUSES.get(index + 1);
        order.put("status", status);
        if (status.equals("active")) {
            JSONArray couriers = settings.getJSONArray("couriers");
            JSONObject courier = couriers.getJSONObject(random.nextInt(couriers.length()));
            order.put("courier", courier);
            addMessage(order, "Courier " + courier.getString("name") + " is on the way.");
        } else if (status.equals("completed")) {
            order.put("finished", now(order, 0));
            order.put("is_rateable", true);
            addMessage(order, "The order is delivered.");
        } else {
            addMessage(order, "Looking for a courier.");
        }
        return "Order " + orderId + " is " + status;
    }

    private void handle(HttpExchange exchange) {
        try {
            String path = exchange.getRequestURI().getPath().substring(1);
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            if (path.startsWith("captcha")) {
                captchaPage(exchange, path, body);
                return;
            }
            JSONObject in = body.isEmpty() ? new JSONObject() : new JSONObject(body);
            String host = "http://" + exchange.getRequestHeaders().getFirst("Host") + "/";
            JSONObject out;
            synchronized (this) {
                try {
                    out = call(path, sessions.get(exchange.getRequestHeaders().getFirst("Session")), in, host);
                    out.put("is_successful", true).put("errors", new JSONArray()).put("parameter_errors", new JSONObject());
                } catch (Fail fail) {
                    out = new JSONObject().put("is_successful", false).put("errors", fail.errors)
                            .put("parameter_errors", fail.parameterErrors);
                }
            }
            send(exchange, 200, "application/json", out.toString());
        } catch (Exception e) {
            e.printStackTrace();
            send(exchange, 500, "text/plain", String.valueOf(e));
        }
    }

    private JSONObject call(String method, Session session, JSONObject in, String host) throws Exception {
        JSONObject out = new JSONObject();
        switch (method) {
            case "server_settings": {
                long regionId = session != null ? session.regionId : -1;
                if (regionId != -1) {
                    out.put("current_region_id", regionId);
                }
                JSONObject tariff = region(regionId).getJSONObject("tariff");
                out.put("current_tariff", new JSONObject().put("pickup_price", tariff.get("pickup_price"))
                        .put("dropoff_price", tariff.get("dropoff_price")));
                return out.put("config", settings.get("config")).put("app_min_version", settings.get("app_min_version"))
                        .put("regions", settings.get("regions"));
            }
            case "region":
                return out.put("region", region(in.optLong("region_id", -1)));
            case "set_region": {
                long regionId = in.optLong("region_id", -1);
                if (region(regionId).getLong("region_id") != regionId) {
                    throw parameterError("region_id", "invalid_value");
                }
                if (session == null) {
                    session = new Session();
                    sessions.put(session.id, session);
                }
                session.regionId = regionId;
                return out.put("session", session.id);
            }
            case "send_code": {
                String phone = phone(in);
                if (codeRequests.merge(phone, 1, Integer::sum) > CODE_REQUESTS_BEFORE_CAPTCHA) {
                    throw new Fail("required_captcha");
                }
                codes.put(phone, String.format("%04d", random.nextInt(10000)));
                System.out.println("SMS to " + phone + ": your code is " + codes.get(phone));
                return out;
            }
            case "verify_phone":
                checkCode(in);
                return out;
            case "login_person": {
                String phone = checkCode(in);
                codes.remove(phone);
                JSONObject user = users.get(phone);
                if (user == null) {
                    user = newUser(phone);
                }
                return out.put("session", newSession(user, session).id);
            }
            case "login_store":
                for (JSONObject user : users.values()) {
                    if (!user.getString("email").isEmpty() && user.getString("email").equals(in.optString("email"))
                            && user.getString("password").equals(in.optString("password"))) {
                        return out.put("session", newSession(user, session).id);
                    }
                }
                throw parameterError("password", "invalid_value");
            case "register_person": {
                String phone = checkCode(in);
                String password = required(in, "password");
                JSONObject user = users.get(phone);
                if (user != null && user.getString("password").equals(password)) {
                    throw parameterError("password", "invalid_password_reused");
                }
                if (password.length() < 6 || password.matches("[0-9]*|[a-zA-Z]*")) {
                    throw parameterError("password", "invalid_password_easy");
                }
                codes.remove(phone);
                if (user == null) {
                    user = newUser(phone);
                }
                user.put("user_name", required(in, "name")).put("password", password);
                return out.put("session", newSession(user, session).id);
            }
            case "random_password": {
                StringBuilder password = new StringBuilder();
                while (password.length() < 10) {
                    password.append("abcdefghkmnpqrstuvwxyz23456789".charAt(random.nextInt(30)));
                }
                return out.put("password", password.toString());
            }
            case "calculate_order":
                return out.put("order", output(buildOrder(in, session, false)));
            case "get_captcha": {
                long id = ++lastId;
                captchas.put(id, 2 + random.nextInt(8));
                return out.put("url", host + "captcha?id=" + id);
            }
        }
        // Everything below needs a signed-in user.
        if (session == null || session.user == null) {
            throw new Fail("not_authorized");
        }
        JSONObject user = session.user;
        switch (method) {
            case "logout":
                session.user = null;
                return out;
            case "profile": {
                JSONObject profile = new JSONObject(user.toString());
                profile.remove("password");
                return profile;
            }
            case "edit_profile":
                for (Iterator<String> keys = in.keys(); keys.hasNext(); ) {
                    String key = keys.next();
                    if (user.has(key) && !Arrays.asList("user_id", "phone", "password").contains(key)) {
                        user.put(key, in.get(key));
                    }
                }
                return call("profile", session, in, host);
            case "add_device_token":
                deviceTokens.put(user.getLong("user_id"), in);
                return out;
            case "request_call":
                callRequests.add(new JSONObject().put("user_id", user.get("user_id")).put("phone", user.get("phone")));
                System.out.println("Call back requested by " + user.getString("phone"));
                return out;
            case "statistics":
                return statistics(user);
            case "recent_addresses": {
                JSONArray addresses = new JSONArray();
                List<String> seen = new ArrayList<>();
                for (JSONObject order : ordersOf(user)) {
                    JSONArray points = order.getJSONArray("points");
                    for (int i = 0; i < points.length(); i++) {
                        JSONObject point = points.getJSONObject(i);
                        if (!seen.contains(point.getString("address"))) {
                            seen.add(point.getString("address"));
                            addresses.put(new JSONObject().put("address", point.get("address")).put("note", point.get("note"))
                                    .put("latitude", point.optDouble("latitude", 0)).put("longitude", point.optDouble("longitude", 0)));
                        }
                    }
                }
                return out.put("addresses", addresses);
            }
            case "orders": {
                JSONArray list = new JSONArray();
                if (in.has("order_id")) {
                    list.put(output(order(user, in)));
                } else {
                    List<JSONObject> chosen = new ArrayList<>();
                    for (JSONObject order : ordersOf(user)) {
                        boolean delivered = DELIVERED.contains(order.getString("status"));
                        String category = in.optString("status_category");
                        if (category.isEmpty() || delivered == category.equals("delivered")) {
                            chosen.add(order);
                        }
                    }
                    int offset = in.optInt("offset", 0);
                    for (int i = offset; i < chosen.size() && i < offset + in.optInt("count", 20); i++) {
                        list.put(output(chosen.get(i)));
                    }
                }
                return out.put("orders", list);
            }
            case "create_order": {
                JSONObject order = buildOrder(in, session, true);
                orders.put(order.getLong("order_id"), order);
                orderOwners.put(order.getLong("order_id"), user);
                addMessage(order, "The order is created.");
                return out.put("order", output(order));
            }
            case "cancel_order": {
                JSONObject order = order(user, in);
                if (DELIVERED.contains(order.getString("status"))) {
                    throw parameterError("order_id", "invalid_value");
                }
                order.put("status", "canceled").put("finished", now(order, 0));
                addMessage(order, "The order is canceled.");
                return out;
            }
            case "rate_order": {
                JSONObject order = order(user, in);
                int rating = in.optInt("rating", 0);
                if (!order.optBoolean("is_rateable") || rating < 1 || rating > 5) {
                    throw parameterError("rating", "invalid_value");
                }
                if (rating < 4 && in.optString("comment").trim().isEmpty()) {
                    throw parameterError("comment", "not_nullable");
                }
                order.put("rating", rating).put("rating_comment", in.optString("comment")).put("is_rateable", false);
                return out;
            }
            case "report_problem": {
                JSONObject order = order(user, in);
                reports.add(new JSONObject().put("order_id", order.get("order_id")).put("comment", required(in, "comment")));
                System.out.println("Problem reported on order " + order.get("order_id") + ": " + in.getString("comment"));
                return out;
            }
            case "order_messages": {
                JSONObject order = order(user, in);
                JSONArray list = new JSONArray();
                for (JSONObject message : messages) {
                    if (message.getLong("order_id") == order.getLong("order_id")) {
                        list.put(new JSONObject(message.toString()));
                        message.put("is_read", true);
                    }
                }
                return out.put("messages", list);
            }
            default:
                throw new Fail("unknown_method");
        }
    }

    /** The order as the client reads it: as stored, plus the count of unread messages. */
    private JSONObject output(JSONObject order) throws Exception {
        int unread = 0;
        for (JSONObject message : messages) {
            if (message.getLong("order_id") == order.getLong("order_id") && !message.getBoolean("is_read")) {
                unread++;
            }
        }
        return new JSONObject(order.toString()).put("unread_messages_count", unread);
    }

    /** Builds and prices an order from the sent order JSON with the tariff of the session's region. */
    private JSONObject buildOrder(JSONObject in, Session session, boolean create) throws Exception {
        JSONObject region = region(session != null ? session.regionId : -1);
        JSONObject tariff = region.getJSONObject("tariff");
        JSONArray sent = in.optJSONArray("points") == null ? new JSONArray() : in.getJSONArray("points");
        JSONObject errors = new JSONObject();
        if (create || in.optBoolean("validate")) {
            if (sent.length() < 2) {
                errors.put("points", new JSONArray().put("not_nullable"));
            }
            if (in.optString("matter").trim().isEmpty()) {
                errors.put("matter", new JSONArray().put("not_nullable"));
            }
            for (int i = 0; i < sent.length(); i++) {
                if (sent.getJSONObject(i).optString("address").trim().isEmpty()) {
                    errors.put("address", new JSONArray().put("not_nullable"));
                }
            }
        }
        double insurance = 0;
        try {
            insurance = in.optString("insurance").isEmpty() ? 0 : Double.parseDouble(in.getString("insurance"));
        } catch (NumberFormatException e) {
            errors.put("insurance", new JSONArray().put("invalid_value"));
        }
        if (errors.length() > 0) {
            throw new Fail(errors);
        }
        JSONObject order = new JSONObject().put("order_id", create ? ++lastId : 0)
                .put("region_id", region.get("region_id")).put("status", "new").put("is_rateable", false);
        order.put("created", now(order, 0)).put("require_car", in.optString("require_car", "walk"))
                .put("is_timed", in.optBoolean("is_timed")).put("matter", in.optString("matter"));
        double weight = in.optDouble("total_weight", 1);
        order.put("total_weight", weight).put("total_weight_label", BigDecimal.valueOf(weight).stripTrailingZeros().toPlainString() + " kg");
        String backpayment = in.optString("backpayment_method", "none");
        if (!backpayment.equals("none")) {
            order.put("backpayment_method", backpayment).put("backpayment_details", in.opt("backpayment_details"));
        }
        JSONArray points = new JSONArray();
        for (int i = 0; i < sent.length(); i++) {
            JSONObject p = sent.getJSONObject(i);
            // Times the client leaves out mean "as soon as possible": from now, within three hours.
            JSONObject point = new JSONObject().put("point_id", create ? ++lastId : -1 - i)
                    .put("address", p.optString("address")).put("phone", p.optString("phone"))
                    .put("note", p.optString("note")).put("contact_persone", p.optString("contact_persone"))
                    .put("client_order_id", p.optString("client_order_id"))
                    .put("required_time_start", p.optString("required_time_start", now(order, 0)))
                    .put("required_time", p.optString("required_time", now(order, 180)))
                    .put("is_empty_time_start", !p.has("required_time_start"));
            for (String key : new String[]{"latitude", "longitude"}) {
                if (p.has(key)) {
                    point.put(key, p.getDouble(key));
                }
            }
            if (p.has("taking")) {
                point.put("taking", money(p.getDouble("taking")));
            }
            points.put(point);
        }
        double delivery = points.length() == 0 ? 0
                : tariff.getDouble("pickup_price") + tariff.getDouble("dropoff_price") * (points.length() - 1);
        double insuranceFee = insurance * tariff.getDouble("insurance_rate");
        return order.put("points", points).put("delivery_fee", money(delivery)).put("insurance_fee", money(insuranceFee))
                .put("payment", money(delivery + insuranceFee));
    }

    /** Totals and months of the user's orders that were not canceled. */
    private JSONObject statistics(JSONObject user) throws Exception {
        Map<String, double[]> months = new TreeMap<>();
        double[] totals = new double[3];
        for (JSONObject order : ordersOf(user)) {
            if (order.getString("status").equals("canceled")) {
                continue;
            }
            OffsetDateTime created = OffsetDateTime.parse(order.getString("created"));
            double[] month = months.computeIfAbsent(created.getYear() + "-" + created.getMonthValue(), k -> new double[3]);
            for (double[] sums : Arrays.asList(month, totals)) {
                sums[0]++;
                sums[1] += Double.parseDouble(order.getString("payment"));
                sums[2] += order.getJSONArray("points").length();
            }
        }
        JSONArray items = new JSONArray();
        for (Map.Entry<String, double[]> month : months.entrySet()) {
            String[] yearMonth = month.getKey().split("-");
            items.put(statisticsItem(month.getValue()).put("year", Integer.parseInt(yearMonth[0]))
                    .put("month", Integer.parseInt(yearMonth[1])));
        }
        return new JSONObject().put("order_stats", items).put("totals", statisticsItem(totals));
    }

    private static JSONObject statisticsItem(double[] sums) throws Exception {
        return new JSONObject().put("count", (int) sums[0]).put("sum", sums[1])
                .put("avg", sums[0] == 0 ? 0 : sums[1] / sums[0]).put("avg_address", sums[2] == 0 ? 0 : sums[1] / sums[2]);
    }

    private List<JSONObject> ordersOf(JSONObject user) {
        List<JSONObject> result = new ArrayList<>();
        for (JSONObject order : orders.values()) {
            if (orderOwners.get(order.optLong("order_id")) == user) {
                result.add(0, order);
            }
        }
        return result;
    }

    private JSONObject order(JSONObject user, JSONObject in) throws Exception {
        JSONObject order = orders.get(in.optLong("order_id"));
        if (order == null || orderOwners.get(order.getLong("order_id")) != user) {
            throw new Fail("not_found");
        }
        return order;
    }

    private void addMessage(JSONObject order, String text) throws Exception {
        JSONObject user = orderOwners.get(order.getLong("order_id"));
        messages.add(new JSONObject().put("message_id", ++lastId).put("order_id", order.get("order_id"))
                .put("order_name", "Order " + order.get("order_id")).put("sender", "Operator")
                .put("receiver", user.getString("user_name")).put("to_id", user.get("user_id"))
                .put("is_read", false).put("date", now(order, 0)).put("message", text));
    }

    /** The session's region, or the first region when none is chosen or the id is unknown. */
    private JSONObject region(long regionId) throws Exception {
        JSONArray regions = settings.getJSONArray("regions");
        for (int i = 0; i < regions.length(); i++) {
            if (regions.getJSONObject(i).getLong("region_id") == regionId) {
                return regions.getJSONObject(i);
            }
        }
        return regions.getJSONObject(0);
    }

    private String checkCode(JSONObject in) throws Exception {
        String phone = phone(in);
        if (codeRequests.getOrDefault(phone, 0) > CODE_REQUESTS_BEFORE_CAPTCHA) {
            throw new Fail("required_captcha");
        }
        if (!in.optString("code").equals(codes.get(phone))) {
            codeRequests.merge(phone, 1, Integer::sum);
            throw parameterError("code", "invalid_value");
        }
        codeRequests.remove(phone);
        return phone;
    }

    private JSONObject newUser(String phone) throws Exception {
        JSONObject user = new JSONObject().put("user_id", ++lastId).put("phone", phone).put("password", "")
                .put("is_buyout_allowed", false).put("is_email_dnd", false).put("is_subscriber", false)
                .put("is_stripe_token_required", false);
        for (String key : new String[]{"user_name", "user_surname", "user_middlename", "email", "passport_number",
                "passport_name", "passport_surname", "passport_issuer", "passport_registration",
                "passport_issue_date", "birth_date"}) {
            user.put(key, "");
        }
        users.put(phone, user);
        return user;
    }

    /** A new session for the user; the region chosen before signing in carries over. */
    private Session newSession(JSONObject user, Session old) {
        Session session = new Session();
        session.user = user;
        session.regionId = old != null ? old.regionId : -1;
        sessions.put(session.id, session);
        return session;
    }

    private static String required(JSONObject in, String key) throws Exception {
        if (in.optString(key).trim().isEmpty()) {
            throw parameterError(key, "not_nullable");
        }
        return in.getString(key);
    }

    /** The phone parameter, digits only: the app sends it normalized or as typed. */
    private static String phone(JSONObject in) throws Exception {
        return required(in, "phone").replaceAll("\\D", "");
    }

    private static Fail parameterError(String parameter, String error) throws Exception {
        return new Fail(new JSONObject().put(parameter, new JSONArray().put(error)));
    }

    /** Now plus some minutes, in the order's region time zone, ISO 8601 with offset. */
    private String now(JSONObject order, int plusMinutes) throws Exception {
        ZoneOffset offset = ZoneOffset.ofTotalSeconds(region(order.optLong("region_id", -1)).getInt("timezone_offset"));
        return OffsetDateTime.now(offset).plusMinutes(plusMinutes).truncatedTo(ChronoUnit.SECONDS)
                .format(DateTimeFormatter.ISO_OFFSET_DATE_TIME);
    }

    private static String money(double value) {
        return BigDecimal.valueOf(value).setScale(2, RoundingMode.HALF_UP).stripTrailingZeros().toPlainString();
    }

    /** The captcha page: a sum to solve; solving it lets the blocked phones ask for codes again. */
    private void captchaPage(HttpExchange exchange, String path, String body) throws Exception {
        // The form posts back to the page's own address, so a wrong answer stays on the captcha URL.
        Map<String, String> form = new HashMap<>();
        for (String pair : (exchange.getRequestURI().getRawQuery() + "&" + body).split("&")) {
            String[] kv = pair.split("=", 2);
            form.put(URLDecoder.decode(kv[0], "UTF-8"), kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
        }
        String page;
        synchronized (this) {
            if (path.equals("captcha_passed")) {
                page = "<p>Passed.</p>";
            } else {
                long id = Long.parseLong(form.getOrDefault("id", "0"));
                Integer number = captchas.get(id);
                if (number != null && String.valueOf(number * 2).equals(form.get("answer"))) {
                    captchas.remove(id);
                    codeRequests.clear();
                    exchange.getResponseHeaders().set("Location", "/captcha_passed");
                    send(exchange, 302, "text/html", "");
                    return;
                }
                page = number == null ? "<p>This captcha has expired.</p>"
                        : "<form method='post' action=''><p>How much is " + number + " + " + number + "?</p>"
                        + "<input type='hidden' name='id' value='" + id + "'><input name='answer'>"
                        + "<input type='submit' value='Send'></form>";
            }
        }
        send(exchange, 200, "text/html", "<html><body>" + page + "</body></html>");
    }

    private static void send(HttpExchange exchange, int status, String type, String text) {
        try {
            byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", type + "; charset=utf-8");
            exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
