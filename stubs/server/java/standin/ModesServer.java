/*
 * Stand-in for the modes server that StetsonModesServerStorage syncs with (the real server cannot be
 * had). A small working HTTP server on 127.0.0.1 (the JDK's com.sun.net.httpserver) that keeps the
 * modes in memory:
 *   GET    /users/{user}/modes -> 200 {"entities":[the modes whose userId is {user}],"timestamp":now ms}
 *   PUT    /modes/{uuid}       -> 200, stores the mode JSON of the body under {uuid}
 *   DELETE /modes/{uuid}       -> 200, or 404 when it holds no mode under {uuid}
 * Each request must carry the header AppKey with the key given to the constructor, else 401.
 * The paths are those of the stetson_modes_url_* defaults in src/main/res/values/strings_rx.xml; the
 * JSON is that of the app's Gson models (Mode, ModeCollection). Compiled with the tests only.
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

public final class ModesServer implements AutoCloseable {

    private final String appKey;
    private final HttpServer server;
    /** Modes by uuid, in the order they were first stored. */
    private final Map<String, JsonObject> modes = new LinkedHashMap<>();

    /**
     * Starts serving on 127.0.0.1 at the given port (0 picks a free one, see {@link #getPort()}).
     */
    public ModesServer(int port, String appKey) throws IOException {
        this.appKey = appKey;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    @Override
    public void close() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            if (!appKey.equals(exchange.getRequestHeaders().getFirst("AppKey"))) {
                send(exchange, HttpURLConnection.HTTP_UNAUTHORIZED, null);
                return;
            }
            String method = exchange.getRequestMethod();
            String[] parts = exchange.getRequestURI().getPath().split("/", -1);
            // "/users/{user}/modes" splits into "", "users", user, "modes"; "/modes/{uuid}" into
            // "", "modes", uuid.
            if (parts.length == 4 && parts[1].equals("users") && parts[3].equals("modes") && method.equals("GET")) {
                send(exchange, HttpURLConnection.HTTP_OK, modesOf(parts[2]));
            } else if (parts.length == 3 && parts[1].equals("modes") && method.equals("PUT")) {
                JsonObject mode = readMode(exchange);
                if (mode == null) {
                    send(exchange, HttpURLConnection.HTTP_BAD_REQUEST, null);
                    return;
                }
                // A mode sent without a uuid is new here: it gets one.
                String uuid = parts[2].isEmpty() ? UUID.randomUUID().toString() : parts[2];
                mode.addProperty("uuid", uuid);
                synchronized (modes) {
                    modes.put(uuid, mode);
                }
                send(exchange, HttpURLConnection.HTTP_OK, mode);
            } else if (parts.length == 3 && parts[1].equals("modes") && method.equals("DELETE")) {
                boolean removed;
                synchronized (modes) {
                    removed = modes.remove(parts[2]) != null;
                }
                send(exchange, removed ? HttpURLConnection.HTTP_OK : HttpURLConnection.HTTP_NOT_FOUND, null);
            } else {
                send(exchange, HttpURLConnection.HTTP_NOT_FOUND, null);
            }
        } finally {
            exchange.close();
        }
    }

    private JsonObject modesOf(String user) {
        JsonArray entities = new JsonArray();
        synchronized (modes) {
            for (JsonObject mode : modes.values()) {
                JsonElement userId = mode.get("userId");
                if (userId != null && userId.isJsonPrimitive() && user.equals(userId.getAsString())) {
                    entities.add(mode.deepCopy());
                }
            }
        }
        JsonObject collection = new JsonObject();
        collection.add("entities", entities);
        collection.addProperty("timestamp", System.currentTimeMillis());
        return collection;
    }

    private static JsonObject readMode(HttpExchange exchange) throws IOException {
        try (Reader reader = new InputStreamReader(exchange.getRequestBody(), StandardCharsets.UTF_8)) {
            JsonElement body = JsonParser.parseReader(reader);
            return body.isJsonObject() ? body.getAsJsonObject() : null;
        } catch (RuntimeException malformed) {
            return null;
        }
    }

    private static void send(HttpExchange exchange, int code, JsonElement body) throws IOException {
        if (body == null) {
            exchange.sendResponseHeaders(code, -1);
            return;
        }
        byte[] bytes = body.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /**
     * Runs the stand-in by itself: port (default 8089, as in the default URLs) and key (default the
     * stetson_modes_server_key resource's value) from the arguments. Stops on Ctrl-C.
     */
    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8089;
        String key = args.length > 1 ? args[1] : "modes-server-key";
        ModesServer server = new ModesServer(port, key);
        Runtime.getRuntime().addShutdownHook(new Thread(server::close));
        System.out.println("Modes server stand-in on http://127.0.0.1:" + server.getPort() + "/");
    }
}
