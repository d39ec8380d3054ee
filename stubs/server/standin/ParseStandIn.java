/*
 * Stand-in for the Parse backend (and the outside services behind it), run on this machine by the
 * tests and the README's start command at the address of the manifest's com.parse.SERVER_URL.
 * It keeps everything in memory and does the work of the REST calls the Parse SDK makes for this
 * app: objects (create, update with field operations, delete, find with equality and $in
 * conditions and include), batch, the installation, cloud functions, push to channels and
 * analytics events. A test can make requests fail, as on a server error (failing).
 * The SMS and call gateway and the phones' push service are outside services: what they would
 * deliver is kept here (sms, calls, pushes per installation) and printed.
 * Beside it, under /maps/api/geocode/json, it answers as the reverse geocoder, from places.csv.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.UUID;

public final class ParseStandIn {

    public static final int PORT = 1337;
    private static ParseStandIn running;

    /** Objects per class name, by objectId. */
    private final Map<String, Map<String, JSONObject>> classes = new LinkedHashMap<>();
    /** What the SMS gateway delivered: {number, text}. */
    public final List<String[]> sms = new ArrayList<>();
    /** What the call gateway read out: {number, text}. */
    public final List<String[]> calls = new ArrayList<>();
    /** What the push service delivered, per installation id: the push's data. */
    public final Map<String, List<JSONObject>> pushes = new LinkedHashMap<>();
    /** The analytics events received, such as AppOpened. */
    public final List<JSONObject> events = new ArrayList<>();
    /** While set, each request whose method and path start with it ("GET classes/Users") fails. */
    public volatile String failing;
    private final Map<String, String> lastCode = new LinkedHashMap<>();
    private final List<String[]> places = new ArrayList<>();

    private ParseStandIn() throws IOException {
        try (BufferedReader in = new BufferedReader(new InputStreamReader(
                ParseStandIn.class.getResourceAsStream("/places.csv"), StandardCharsets.UTF_8))) {
            for (String line; (line = in.readLine()) != null; ) {
                if (!line.startsWith("#") && !line.isEmpty()) {
                    places.add(line.split(","));
                }
            }
        }
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
        server.createContext("/parse/", this::parse);
        server.createContext("/maps/api/geocode/json", this::geocode);
        server.start();
        System.out.println("[stand-in] Parse backend at http://127.0.0.1:" + PORT + "/parse/");
    }

    /** Starts the stand-in once in this JVM and returns it. */
    public static synchronized ParseStandIn start() throws IOException {
        if (running == null) {
            running = new ParseStandIn();
        }
        return running;
    }

    /** Forgets all data and deliveries. */
    public synchronized void reset() {
        classes.clear();
        sms.clear();
        calls.clear();
        pushes.clear();
        lastCode.clear();
        events.clear();
        failing = null;
    }

    /** The objects of one class, in the order they were created; a change to one changes the stored object. */
    public synchronized List<JSONObject> objects(String className) {
        return new ArrayList<>(table(className).values());
    }

    /** Stores an object directly, as another phone would have; returns its objectId. */
    public synchronized String put(String className, JSONObject fields) throws JSONException {
        return create(className, fields).getString("objectId");
    }

    // ---- HTTP ----

    private void parse(HttpExchange ex) throws IOException {
        // No X-Parse-Application-Id or key header is checked here, while Parse Server answers a
        // request whose application id does not match with 403 unauthorized.
        String path = ex.getRequestURI().getPath().substring("/parse/".length());
        int status = 200;
        Object answer;
        try {
            String body = read(ex.getRequestBody());
            JSONObject json = body.isEmpty() ? new JSONObject() : new JSONObject(body);
            if (ex.getRequestURI().getRawQuery() != null) {
                for (String pair : ex.getRequestURI().getRawQuery().split("&")) {
                    String[] kv = pair.split("=", 2);
                    json.put(URLDecoder.decode(kv[0], "UTF-8"), kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
                }
            }
            String method = json.has("_method") ? json.getString("_method") : ex.getRequestMethod();
            json.remove("_method");
            if (path.startsWith("classes/_Installation") && !json.has("installationId")) {
                // As Parse Server does, the installation is the one of the request's header.
                json.put("installationId", ex.getRequestHeaders().getFirst("X-Parse-Installation-Id"));
            }
            if (failing != null && (method + " " + path).startsWith(failing)) {
                throw new ParseError(1, "Internal server error");
            }
            synchronized (this) {
                // An object's ACL field is stored like any other field here and restricts nobody,
                // whereas Parse Server checks it against the request's session.
                answer = route(method, path, json);
            }
            if (answer instanceof JSONObject && ((JSONObject) answer).has("createdAt") && method.equals("POST")) {
                status = 201;
            }
        } catch (ParseError e) {
            status = e.code == 101 ? 404 : 400;
            answer = error(e.code, e.getMessage());
        } catch (JSONException | RuntimeException e) {
            status = 400;
            answer = error(107, String.valueOf(e));
        }
        byte[] out = answer.toString().getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(status, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    private Object route(String method, String path, JSONObject json) throws JSONException {
        String[] p = path.split("/");
        switch (p[0]) {
            case "classes":
                if (p.length == 2 && method.equals("GET")) {
                    return find(p[1], json);
                }
                if (p.length == 2 && method.equals("POST")) {
                    return p[1].equals("_Installation") ? saveInstallation(json) : create(p[1], json);
                }
                if (p.length == 3 && method.equals("GET")) {
                    return withIncludes(p[1], object(p[1], p[2]), json.optString("include"));
                }
                if (p.length == 3 && method.equals("PUT")) {
                    return update(p[1], p[2], json);
                }
                if (p.length == 3 && method.equals("DELETE")) {
                    object(p[1], p[2]);
                    table(p[1]).remove(p[2]);
                    return new JSONObject();
                }
                break;
            case "batch":
                return batch(json.getJSONArray("requests"));
            case "functions":
                return function(p[1], json);
            case "push":
                return push(json);
            case "events":
                events.add(json.put("event", p[1]));
                return new JSONObject();
            default:
                break;
        }
        throw new ParseError(119, "Unknown request " + method + " " + path);
    }

    private JSONArray batch(JSONArray requests) throws JSONException {
        JSONArray results = new JSONArray();
        for (int i = 0; i < requests.length(); i++) {
            JSONObject r = requests.getJSONObject(i);
            String path = r.getString("path").replaceFirst("^/?(parse/)?", "");
            try {
                Object result = route(r.getString("method"), path, r.optJSONObject("body") == null ? new JSONObject() : r.getJSONObject("body"));
                results.put(new JSONObject().put("success", result));
            } catch (ParseError e) {
                results.put(new JSONObject().put("error", error(e.code, e.getMessage())));
            }
        }
        return results;
    }

    // ---- objects ----

    private Map<String, JSONObject> table(String className) {
        return classes.computeIfAbsent(className, k -> new LinkedHashMap<>());
    }

    private JSONObject object(String className, String objectId) {
        JSONObject o = table(className).get(objectId);
        if (o == null) {
            throw new ParseError(101, "Object not found.");
        }
        return o;
    }

    private JSONObject create(String className, JSONObject fields) throws JSONException {
        String id = UUID.randomUUID().toString().replace("-", "").substring(0, 10);
        String now = now();
        JSONObject o = new JSONObject().put("objectId", id).put("createdAt", now).put("updatedAt", now);
        apply(o, fields);
        table(className).put(id, o);
        return new JSONObject().put("objectId", id).put("createdAt", now);
    }

    private JSONObject update(String className, String objectId, JSONObject fields) throws JSONException {
        JSONObject o = object(className, objectId);
        apply(o, fields);
        o.put("updatedAt", now());
        return new JSONObject().put("updatedAt", o.getString("updatedAt"));
    }

    /** A new installation, or the one with the same installationId. */
    private JSONObject saveInstallation(JSONObject fields) throws JSONException {
        for (JSONObject o : table("_Installation").values()) {
            if (o.optString("installationId").equals(fields.optString("installationId"))) {
                JSONObject answer = update("_Installation", o.getString("objectId"), fields);
                return answer.put("objectId", o.getString("objectId"));
            }
        }
        return create("_Installation", fields);
    }

    /** Plain values replace; {"__op":...} values are field operations. */
    private static void apply(JSONObject o, JSONObject fields) throws JSONException {
        for (Iterator<String> keys = fields.keys(); keys.hasNext(); ) {
            String key = keys.next();
            if (key.equals("objectId") || key.equals("createdAt") || key.equals("updatedAt")) {
                continue;
            }
            Object value = fields.get(key);
            JSONObject op = value instanceof JSONObject ? (JSONObject) value : null;
            if (op == null || !op.has("__op")) {
                o.put(key, value);
                continue;
            }
            JSONArray current = o.optJSONArray(key) == null ? new JSONArray() : o.getJSONArray(key);
            JSONArray objects = op.optJSONArray("objects");
            switch (op.getString("__op")) {
                case "Delete":
                    o.remove(key);
                    break;
                case "Increment":
                    o.put(key, o.optDouble(key, 0) + op.getDouble("amount"));
                    break;
                case "Add":
                    for (int i = 0; i < objects.length(); i++) {
                        current.put(objects.get(i));
                    }
                    o.put(key, current);
                    break;
                case "AddUnique":
                    for (int i = 0; i < objects.length(); i++) {
                        if (indexOf(current, objects.get(i)) < 0) {
                            current.put(objects.get(i));
                        }
                    }
                    o.put(key, current);
                    break;
                case "Remove":
                    for (int i = 0; i < objects.length(); i++) {
                        for (int at; (at = indexOf(current, objects.get(i))) >= 0; ) {
                            current.remove(at);
                        }
                    }
                    o.put(key, current);
                    break;
                // AddRelation, RemoveRelation and Batch end here with error 107, though Parse
                // Server supports them.
                default:
                    throw new ParseError(107, "Unknown operation " + op.getString("__op"));
            }
        }
    }

    private JSONObject find(String className, JSONObject query) throws JSONException {
        // Query parameters other than where, skip, limit, count and include, such as order and
        // keys, are ignored here; Parse Server sorts the results by order and trims each one to
        // keys.
        JSONObject where = query.has("where") ? new JSONObject(query.getString("where")) : new JSONObject();
        int skip = query.has("skip") ? Integer.parseInt(query.get("skip").toString()) : 0;
        int limit = query.has("limit") ? Integer.parseInt(query.get("limit").toString()) : 100;
        JSONArray results = new JSONArray();
        int matched = 0;
        for (JSONObject o : table(className).values()) {
            if (!matches(o, where)) {
                continue;
            }
            if (matched++ >= skip && (limit < 0 || results.length() < limit)) {
                results.put(withIncludes(className, o, query.optString("include")));
            }
        }
        JSONObject answer = new JSONObject().put("results", limit == 0 ? new JSONArray() : results);
        if ("1".equals(query.optString("count"))) {
            answer.put("count", matched);
        }
        return answer;
    }

    /** Every condition is an equality or $in; an array field matches when it holds the value. */
    private static boolean matches(JSONObject o, JSONObject where) throws JSONException {
        for (Iterator<String> keys = where.keys(); keys.hasNext(); ) {
            String key = keys.next();
            Object wanted = where.get(key);
            Object have = o.opt(key);
            // Only $in is read as an operator here: any other operator object, such as {"$ne": 5}
            // or {"$exists": true}, is compared with the field as a plain JSON value, whereas
            // Parse Server evaluates it.
            if (wanted instanceof JSONObject && ((JSONObject) wanted).has("$in")) {
                if (indexOf(((JSONObject) wanted).getJSONArray("$in"), have) < 0) {
                    return false;
                }
            } else if (have instanceof JSONArray && !(wanted instanceof JSONArray)) {
                if (indexOf((JSONArray) have, wanted) < 0) {
                    return false;
                }
            } else if (!same(have, wanted)) {
                return false;
            }
        }
        return true;
    }

    /** A copy of o with each included field's pointers, alone or in an array, made whole objects. */
    private JSONObject withIncludes(String className, JSONObject o, String include) throws JSONException {
        JSONObject copy = new JSONObject(o.toString());
        // Each include name is looked up as one top-level key, so a dotted path such as
        // "owner.friends" expands nothing here, while Parse Server follows it through nested
        // pointers.
        for (String key : include.isEmpty() ? new String[0] : include.split(",")) {
            Object value = copy.opt(key);
            if (value instanceof JSONArray) {
                JSONArray array = (JSONArray) value;
                for (int i = 0; i < array.length(); i++) {
                    array.put(i, whole(array.get(i)));
                }
            } else if (value != null) {
                copy.put(key, whole(value));
            }
        }
        return copy;
    }

    private Object whole(Object value) throws JSONException {
        if (value instanceof JSONObject && "Pointer".equals(((JSONObject) value).optString("__type"))) {
            JSONObject pointer = (JSONObject) value;
            JSONObject target = table(pointer.getString("className")).get(pointer.getString("objectId"));
            if (target != null) {
                return new JSONObject(target.toString()).put("__type", "Object")
                        .put("className", pointer.getString("className"));
            }
        }
        return value;
    }

    private static int indexOf(JSONArray array, Object value) throws JSONException {
        for (int i = 0; i < array.length(); i++) {
            if (same(array.get(i), value)) {
                return i;
            }
        }
        return -1;
    }

    /** JSON equality, with pointers equal by class and objectId, and numbers by value. */
    private static boolean same(Object a, Object b) {
        if (a instanceof Number && b instanceof Number) {
            return ((Number) a).doubleValue() == ((Number) b).doubleValue();
        }
        if (a instanceof JSONObject && b instanceof JSONObject) {
            JSONObject x = (JSONObject) a;
            JSONObject y = (JSONObject) b;
            if (x.has("objectId") && y.has("objectId")) {
                return x.optString("className").equals(y.optString("className"))
                        && x.optString("objectId").equals(y.optString("objectId"));
            }
        }
        return a != null && b != null && a.toString().equals(b.toString());
    }

    // ---- cloud functions, push ----

    private JSONObject function(String name, JSONObject params) throws JSONException {
        String number = params.optString("number");
        switch (name) {
            case "sendVerificationCode":
                String code = String.valueOf(Math.round(params.getDouble("code")));
                lastCode.put(number, code);
                deliver(sms, number, "Your Starting verification code is " + code);
                return new JSONObject().put("result", "Verification code sent to " + number);
            case "makeCall":
                if (!lastCode.containsKey(number)) {
                    throw new ParseError(141, "No verification code was sent to " + number);
                }
                deliver(calls, number, "Your Starting verification code is "
                        + lastCode.get(number).replace("", " ").trim());
                return new JSONObject().put("result", "Calling " + number);
            case "inviteFriends":
                deliver(sms, number, "Your friend invites you to Starting: tell friends when you are starting, with one tap.");
                return new JSONObject().put("result", "Invitation sent to " + number);
            default:
                throw new ParseError(141, "Invalid function: \"" + name + "\"");
        }
    }

    private void deliver(List<String[]> to, String number, String text) {
        to.add(new String[] {number, text});
        System.out.println("[stand-in] " + (to == sms ? "SMS" : "call") + " to " + number + ": " + text);
    }

    private JSONObject push(JSONObject body) throws JSONException {
        JSONArray channels = body.optJSONArray("channels");
        if (channels == null) {
            channels = new JSONArray();
            // Only the channels condition of a where is used here, so other conditions such as
            // deviceType are ignored; Parse Server runs the whole where as a query on
            // installations.
            JSONObject where = body.has("where") ? body.getJSONObject("where") : new JSONObject();
            if (where.has("channels")) {
                channels.put(where.get("channels"));
            }
        }
        JSONObject data = body.getJSONObject("data");
        for (JSONObject installation : table("_Installation").values()) {
            JSONArray subscribed = installation.optJSONArray("channels");
            for (int i = 0; subscribed != null && i < channels.length(); i++) {
                if (indexOf(subscribed, channels.get(i)) >= 0) {
                    String id = installation.getString("installationId");
                    pushes.computeIfAbsent(id, k -> new ArrayList<>()).add(data);
                    System.out.println("[stand-in] push to installation " + id + ": " + data);
                    break;
                }
            }
        }
        return new JSONObject().put("result", true);
    }

    // ---- the reverse geocoder ----

    private void geocode(HttpExchange ex) throws IOException {
        // The key parameter is not read here; Google's Geocoding API answers a request without a
        // valid key with status REQUEST_DENIED.
        String query = ex.getRequestURI().getQuery();
        String latlng = query.replaceAll(".*latlng=([^&]*).*", "$1");
        double lat = Double.parseDouble(latlng.split(",")[0]);
        double lng = Double.parseDouble(latlng.split(",")[1]);
        String[] nearest = null;
        // A point more than 5 km from every place in places.csv gets ZERO_RESULTS here; Google's
        // reverse geocoder also answers far from street addresses, with coarser results such as
        // the region or country.
        double best = 5.0; // km
        for (String[] place : places) {
            double d = distanceKm(lat, lng, Double.parseDouble(place[3]), Double.parseDouble(place[4]));
            if (d <= best) {
                best = d;
                nearest = place;
            }
        }
        JSONObject answer = new JSONObject();
        try {
            JSONArray results = new JSONArray();
            if (nearest != null) {
                String city = (nearest[0].isEmpty() ? "" : nearest[0] + ", ") + nearest[1] + ", " + nearest[2];
                results.put(result("street_address", nearest[5] + ", " + city));
                if (!nearest[0].isEmpty()) {
                    results.put(result("locality", city));
                }
                results.put(result("postal_code", nearest[6]));
            }
            answer.put("status", nearest == null ? "ZERO_RESULTS" : "OK").put("results", results);
        } catch (JSONException e) {
            throw new IOException(e);
        }
        System.out.println("[stand-in] geocoder " + latlng + ": " + (nearest == null ? "ZERO_RESULTS" : nearest[0]));
        byte[] out = answer.toString().getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(200, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    /**
     * Each result carries only types and formatted_address here, whereas Google's results also
     * hold address_components, geometry and place_id.
     */
    private static JSONObject result(String type, String address) throws JSONException {
        return new JSONObject().put("types", new JSONArray().put(type)).put("formatted_address", address);
    }

    private static double distanceKm(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double a = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLng / 2), 2);
        return 6371 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    // ---- helpers ----

    private static JSONObject error(int code, String message) {
        try {
            return new JSONObject().put("code", code).put("error", message);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String now() {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(new Date());
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toString("UTF-8");
    }

    private static final class ParseError extends RuntimeException {
        final int code;

        ParseError(int code, String message) {
            super(message);
            this.code = code;
        }
    }
}
