/*
 * STAND-IN: a small working replacement for the Stackly server, which cannot be had here. It is
 * not part of the SDK. Tests and the example start it in-process on a free localhost port. It
 * checks the access key and the signature of every call, takes the multipart crash upload and the
 * event, start-up, usage and device posts, serves the exception profile and the event list that
 * it was given, and keeps everything it took for the caller to read.
 */
package stackly.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Executors;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public final class StubServer implements AutoCloseable {

    public static final String API = "/pdc/stacklytics/api/app_client/";

    /** One call that the server took. */
    public static final class Received {
        public final String path;
        public final Map<String, String> headers = new HashMap<>();
        public final String body;
        public final Map<String, String> fields = new HashMap<>();
        public final Map<String, byte[]> files = new HashMap<>();

        Received(String path, String body) {
            this.path = path;
            this.body = body;
        }

        /** The crash reports of a multipart crash upload. */
        public JsonArray reports() {
            return JsonParser.parseString(fields.get("clientCrashReport")).getAsJsonArray();
        }

        public JsonObject json() {
            return JsonParser.parseString(body).getAsJsonObject();
        }
    }

    private final String accessKey;
    private final String secret;
    private final HttpServer server;
    private final List<Received> received = new ArrayList<>();
    private volatile String profile;
    private volatile long eventVersion;
    private volatile List<String> eventIds = new ArrayList<>();
    private volatile int forcedStatus;

    public StubServer(String accessKey, String secret) throws IOException {
        this.accessKey = accessKey;
        this.secret = secret;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** The exception profile to serve, as JSON; its version goes out with each crash-upload answer. */
    public void setProfile(String json) {
        profile = json;
    }

    public void setEvents(long version, List<String> ids) {
        eventVersion = version;
        eventIds = new ArrayList<>(ids);
    }

    /** Answers every call with this status when not 0. */
    public void setStatus(int status) {
        forcedStatus = status;
    }

    /** The calls taken on paths ending in the given text, in the order they came. */
    public synchronized List<Received> received(String pathEnd) {
        List<Received> found = new ArrayList<>();
        for (Received r : received) {
            if (r.path.endsWith(pathEnd)) {
                found.add(r);
            }
        }
        return found;
    }

    /** Waits up to the timeout for at least count calls on the path, and returns them. */
    public List<Received> await(String pathEnd, int count, long timeoutMillis) throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMillis;
        List<Received> found = received(pathEnd);
        while (found.size() < count && System.currentTimeMillis() < end) {
            Thread.sleep(50);
            found = received(pathEnd);
        }
        return found;
    }

    @Override
    public void close() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Received call = new Received(path, new String(readAll(exchange.getRequestBody()), StandardCharsets.ISO_8859_1));
        exchange.getRequestHeaders().forEach((k, v) -> call.headers.put(k.toLowerCase(Locale.ROOT), v.get(0)));

        if (!accessKey.equals(call.headers.get("access-key")) || !signatureOk(call.headers)) {
            answer(exchange, 401, "{\"message\":\"bad access key or signature\"}");
            return;
        }
        if (forcedStatus != 0) {
            answer(exchange, forcedStatus, "{}");
            return;
        }
        String name = path.startsWith(API) ? path.substring(API.length()) : "";
        String answer = "{}";
        int status = 200;
        switch (name) {
            case "crash_report":
                parseMultipart(call, exchange.getRequestHeaders().getFirst("Content-Type"));
                if (profile != null) {
                    exchange.getResponseHeaders().add("X-ExceptionProfile-Version",
                            JsonParser.parseString(profile).getAsJsonObject().get("version").getAsString());
                }
                status = 201;
                break;
            case "exception_profile":
                if (profile == null) {
                    status = 404;
                } else {
                    answer = profile;
                }
                break;
            case "event/config":
                JsonObject list = new JsonObject();
                list.addProperty("version", eventVersion);
                JsonArray events = new JsonArray();
                for (String id : eventIds) {
                    JsonObject event = new JsonObject();
                    event.addProperty("eventId", id);
                    events.add(event);
                }
                list.add("eventList", events);
                answer = list.toString();
                break;
            case "event/upload":
                answer = "{\"version\":" + eventVersion + "}";
                break;
            case "app_start":
            case "app_usage":
            case "device_info":
                break;
            default:
                answer(exchange, 404, "{}");
                return;
        }
        synchronized (this) {
            received.add(call);
        }
        answer(exchange, status, answer);
    }

    private boolean signatureOk(Map<String, String> headers) {
        String timestamp = headers.get("timestamp");
        String signature = headers.get("signature");
        if (timestamp == null || signature == null) {
            return false;
        }
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(secret.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
            byte[] expected = mac.doFinal((accessKey + timestamp).getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : expected) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString().equals(signature);
        } catch (Exception e) {
            return false;
        }
    }

    private static void parseMultipart(Received call, String contentType) {
        String boundary = "--" + contentType.substring(contentType.indexOf("boundary=") + "boundary=".length());
        for (String part : call.body.split(java.util.regex.Pattern.quote(boundary))) {
            int split = part.indexOf("\r\n\r\n");
            if (split < 0) {
                continue;
            }
            String head = part.substring(0, split);
            String content = part.substring(split + 4, part.length() - 2);
            String name = attribute(head, "name");
            String fileName = attribute(head, "filename");
            if (fileName != null) {
                call.files.put(fileName, content.getBytes(StandardCharsets.ISO_8859_1));
            } else {
                call.fields.put(name, new String(content.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
            }
        }
    }

    private static String attribute(String head, String key) {
        String marker = " " + key + "=\"";
        int start = head.indexOf(marker);
        return start < 0 ? null : head.substring(start + marker.length(), head.indexOf('"', start + marker.length()));
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) != -1; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private static void answer(HttpExchange exchange, int status, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().add("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
