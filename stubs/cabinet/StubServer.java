// Stand-in for the cabinet's device API and the update server, on a loopback port (JDK HttpServer).
// It pairs devices by the one-time codes it is given, checks each device call's
// "Authorization: Device <deviceId>:<secret>" header (401 otherwise), serves /downloads/ from a
// folder, and records what it received so that a run can read it.
package cabinet;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONObject;

public final class StubServer {
    /** A paired device as the cabinet keeps it. */
    public static final class Device {
        public final String deviceId;
        public final String secret;
        public final String name;
        public volatile String fcmToken;

        Device(String deviceId, String secret, String name, String fcmToken) {
            this.deviceId = deviceId;
            this.secret = secret;
            this.name = name;
            this.fcmToken = fcmToken;
        }
    }

    private final HttpServer server;
    public final File downloads;
    private final Map<String, String> pairingCodes = new LinkedHashMap<>();
    public final Map<String, Device> devices = new LinkedHashMap<>();
    /** Each ack received: deviceId, commandId, event, detail. */
    public final List<JSONObject> acks = new ArrayList<>();
    /** Each request received, as "METHOD path". */
    public final List<String> requests = new ArrayList<>();

    public StubServer(File downloads) throws IOException {
        this.downloads = downloads;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public synchronized void addPairingCode(String code, String deviceName) {
        pairingCodes.put(code, deviceName);
    }

    public synchronized List<JSONObject> acks() {
        return new ArrayList<>(acks);
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String method = exchange.getRequestMethod();
        String path = exchange.getRequestURI().getPath();
        String text = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        try {
            JSONObject body = text.isEmpty() ? new JSONObject() : new JSONObject(text);
            synchronized (this) {
                requests.add(method + " " + path);
            }
            if (path.startsWith("/downloads/") && method.equals("GET")) {
                File file = new File(downloads, path.substring("/downloads/".length()));
                if (!file.isFile() || !file.getParentFile().equals(downloads)) {
                    send(exchange, 404, new JSONObject().put("error", "not found"));
                } else {
                    send(exchange, 200, Files.readAllBytes(file.toPath()));
                }
            } else if (path.equals("/api/device-pairings") && method.equals("POST")) {
                pair(exchange, body);
            } else {
                deviceCall(exchange, method, path, body);
            }
        } catch (Exception e) {
            send(exchange, 400, ("{\"error\":\"" + e.getClass().getSimpleName() + "\"}").getBytes(StandardCharsets.UTF_8));
        }
    }

    private void pair(HttpExchange exchange, JSONObject body) throws Exception {
        Device device;
        synchronized (this) {
            String name = pairingCodes.remove(body.optString("code"));
            if (name == null) {
                send(exchange, 404, new JSONObject().put("error", "Код привязки не найден или устарел."));
                return;
            }
            device = new Device(UUID.randomUUID().toString(), UUID.randomUUID().toString(), name, body.optString("fcmToken"));
            devices.put(device.deviceId, device);
        }
        send(exchange, 201, new JSONObject().put("deviceId", device.deviceId).put("secret", device.secret).put("name", device.name));
    }

    private void deviceCall(HttpExchange exchange, String method, String path, JSONObject body) throws Exception {
        Device device = authorize(exchange.getRequestHeaders().getFirst("Authorization"));
        if (device == null) {
            send(exchange, 401, new JSONObject().put("error", "unauthorized"));
            return;
        }
        String call = method + " " + path;
        synchronized (this) {
            switch (call) {
                case "DELETE /api/device-pairings":
                    devices.remove(device.deviceId);
                    break;
                case "PATCH /api/device-tokens":
                    device.fcmToken = body.getString("fcmToken");
                    break;
                case "POST /api/device-acks":
                    acks.add(new JSONObject().put("deviceId", device.deviceId).put("commandId", body.getString("commandId"))
                            .put("event", body.optString("event")).put("detail", body.optString("detail")));
                    break;
                default:
                    send(exchange, 404, new JSONObject().put("error", "not found"));
                    return;
            }
        }
        send(exchange, 200, new JSONObject().put("ok", true));
    }

    private synchronized Device authorize(String header) {
        if (header == null || !header.startsWith("Device ")) return null;
        String[] parts = header.substring("Device ".length()).split(":", 2);
        Device device = devices.get(parts[0]);
        return device != null && parts.length == 2 && device.secret.equals(parts[1]) ? device : null;
    }

    private static void send(HttpExchange exchange, int code, JSONObject json) throws IOException {
        send(exchange, code, json.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int code, byte[] bytes) throws IOException {
        exchange.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
