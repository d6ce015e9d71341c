/*
 * Stand-in for the app's backend (the api/app/ web service), which can't be had here: a small HTTP
 * server on 127.0.0.1 that keeps its state in memory, seeded from stubs/backend/seed.json, and
 * answers each endpoint in the shape its caller in the app reads. Passwords are checked, tokens are
 * issued and read back from the Authorization header. Every stubs/backend/*.json file is merged
 * into `data`; each group of endpoints sits in its own class (registered in `routes`). Checkout and payment pages are billing
 * services and are not served: every seeded user is unpaid, and only a test's own call to
 * recordPurchase grants a subscription, tests or doubts.
 * Start it alone with `main` (prints its base URL); the app is pointed at it with the system
 * property iitprep.base.url (read in NetworkClientVolley.getAbsoluteUrl).
 */
package com.sytevik.iitprep.backend;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class BackendStandIn {
    public static final String BASE_URL_PROPERTY = "iitprep.base.url";
    public static final String SEED_FOLDER = "stubs/backend";

    /** One request as the endpoints see it. */
    public static class Call {
        public String method;
        public Matcher path;
        public Map<String, String> params = new HashMap<>();
        public JsonObject user;
        /** The bearer token the request carried, if any. */
        public String token;
    }

    /** An endpoint's answer: status, JSON body, and a token to send back in the Authorization header. */
    public static class Reply {
        int status = 200;
        JsonElement body;
        String token;
        /** A file's bytes and content type, sent instead of a JSON body. */
        byte[] bytes;
        String type;

        Reply(int status, JsonElement body) {
            this.status = status;
            this.body = body;
        }
    }

    static Reply file(byte[] bytes, String type) {
        Reply reply = new Reply(200, null);
        reply.bytes = bytes;
        reply.type = type;
        return reply;
    }

    interface Endpoint {
        Reply handle(Call call) throws Exception;
    }

    private final HttpServer server;
    private final Map<Pattern, Endpoint> routes = new LinkedHashMap<>();
    public final JsonObject data;
    public final Map<String, JsonObject> tokens = new ConcurrentHashMap<>();
    /** Every request received, as "METHOD path", for tests to read. */
    public final List<String> requests = Collections.synchronizedList(new ArrayList<>());

    public BackendStandIn(File seedFolder) throws IOException {
        data = new JsonObject();
        File[] seeds = seedFolder.listFiles((dir, name) -> name.endsWith(".json"));
        java.util.Arrays.sort(seeds);
        for (File seed : seeds) {
            JsonObject part = JsonParser.parseString(new String(Files.readAllBytes(seed.toPath()), StandardCharsets.UTF_8)).getAsJsonObject();
            for (Map.Entry<String, JsonElement> entry : part.entrySet()) data.add(entry.getKey(), entry.getValue());
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/api/app/", this::serve);
        routes();
    }

    public static BackendStandIn start() throws IOException {
        BackendStandIn backend = new BackendStandIn(new File(SEED_FOLDER));
        backend.server.start();
        return backend;
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/api/app/";
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws Exception {
        System.out.println(start().baseUrl());
    }

    /** Registers an endpoint: method and path are regular expressions, path groups reach call.path. */
    void on(String method, String path, Endpoint endpoint) {
        routes.put(Pattern.compile(method + " " + path), endpoint);
    }

    static JsonObject ok(String message, JsonElement data) {
        JsonObject body = new JsonObject();
        body.addProperty("status", true);
        body.addProperty("message", message);
        if (data != null) body.add("data", data);
        return body;
    }

    static Reply refuse(int status, String message) {
        JsonObject body = new JsonObject();
        body.addProperty("status", false);
        body.addProperty("message", message);
        return new Reply(status, body);
    }

    public JsonObject user(String key) {
        for (JsonElement u : data.getAsJsonArray("users")) {
            JsonObject user = u.getAsJsonObject();
            if (key.equalsIgnoreCase(user.get("username").getAsString()) || key.equalsIgnoreCase(user.get("email").getAsString()))
                return user;
        }
        return null;
    }

    /** Records a purchase for a user, as the backend does once a payment has gone through. Only tests call it. */
    public void recordPurchase(String username, String subscriptionType, int testCount, int doubtCount) {
        JsonObject user = user(username);
        user.addProperty("subscription_type", subscriptionType);
        user.addProperty("is_prime", "prime".equalsIgnoreCase(subscriptionType));
        user.addProperty("test_count", testCount);
        user.addProperty("doubt_count", doubtCount);
    }

    /** The user as the app stores it: everything but the password. */
    static JsonObject profile(JsonObject user) {
        JsonObject copy = user.deepCopy();
        copy.remove("password");
        return copy;
    }

    String issueToken(JsonObject user) {
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, user);
        return token;
    }

    private void routes() {
        on("POST", "features/getsettings", call -> new Reply(200, ok("", data.get("settings"))));
        on("POST", "auth/login", call -> {
            JsonObject user = user(call.params.getOrDefault("username", call.params.getOrDefault("email", "")));
            if (user == null || !user.get("password").getAsString().equals(call.params.get("password")))
                return refuse(422, "Invalid username or password");
            return AccountEndpoints.signIn(this, user, call);
        });
        on("POST", "auth/logout", call -> {
            tokens.remove(call.token);
            return new Reply(200, ok("Logged out", null));
        });
        on("(GET|POST)", "features/getcurrentuser", call -> new Reply(200, ok("", profile(call.user))));
        AccountEndpoints.register(this);
        ContentEndpoints.register(this);
        CommunityEndpoints.register(this);
    }

    /** Endpoints that need no token. */
    private static boolean open(String path) {
        return path.startsWith("auth/") && !path.equals("auth/logout") || path.equals("features/getsettings") || path.startsWith("files/");
    }

    private void serve(HttpExchange exchange) throws IOException {
        Reply reply;
        try {
            String path = exchange.getRequestURI().getPath().substring("/api/app/".length());
            String method = exchange.getRequestMethod();
            requests.add(method + " " + path);
            Call call = new Call();
            call.method = method;
            parseForm(exchange.getRequestURI().getRawQuery(), call.params);
            parseForm(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), call.params);
            String auth = exchange.getRequestHeaders().getFirst("Authorization");
            if (auth != null) call.user = tokens.get(call.token = auth.replace("Bearer ", ""));
            reply = null;
            for (Map.Entry<Pattern, Endpoint> route : routes.entrySet()) {
                Matcher m = route.getKey().matcher(method + " " + path);
                if (!m.matches()) continue;
                call.path = m;
                reply = call.user == null && !open(path) ? refuse(401, "Unauthenticated") : route.getValue().handle(call);
                break;
            }
            if (reply == null) reply = refuse(404, "No such endpoint: " + path);
        } catch (Exception ex) {
            ex.printStackTrace();
            reply = refuse(500, String.valueOf(ex));
        }
        // The app reads keys whose value is null (isNull / isJsonNull), so nulls are sent.
        byte[] bytes = reply.bytes != null ? reply.bytes : new GsonBuilder().serializeNulls().create().toJson(reply.body).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", reply.bytes != null ? reply.type : "application/json; charset=utf-8");
        if (reply.token != null) exchange.getResponseHeaders().set("Authorization", "Bearer " + reply.token);
        exchange.sendResponseHeaders(reply.status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static void parseForm(String form, Map<String, String> into) {
        if (form == null || form.isEmpty()) return;
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            if (eq <= 0) continue;
            into.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                    URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
    }
}
