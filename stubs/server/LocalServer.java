// Base of the stand-ins for the program's own backends (the users API, the points API of the
// mobile radar and the radar base sync): an HTTP server of the JDK on localhost, JSON through Gson.
package server;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

public abstract class LocalServer {

    protected static final Gson GSON = new Gson();

    private HttpServer http;

    /** One handler per request path; the body is the request's text. */
    protected interface Handler {
        Object handle(String body) throws IOException;
    }

    /** Starts on the loopback address, or again after stop with what it holds; port 0 takes a free port. */
    public void listen(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        register();
        http.start();
    }

    protected abstract void register();

    protected void post(String path, Handler handler) {
        http.createContext(path, exchange -> {
            try {
                if (!"POST".equals(exchange.getRequestMethod())) {
                    send(exchange, 405, "{\"error\":\"POST only\"}");
                    return;
                }
                Object result = handler.handle(read(exchange));
                send(exchange, 200, result instanceof String ? (String) result : GSON.toJson(result));
            } catch (RuntimeException | IOException e) {
                JsonObject error = new JsonObject();
                error.addProperty("error", String.valueOf(e.getMessage()));
                send(exchange, 400, error.toString());
            } finally {
                exchange.close();
            }
        });
    }

    /** A GET handler under a path prefix; the handler gets the request's path. */
    protected void get(String path, Handler handler) {
        http.createContext(path, exchange -> {
            try {
                if (!"GET".equals(exchange.getRequestMethod())) {
                    send(exchange, 405, "{\"error\":\"GET only\"}");
                    return;
                }
                Object result = handler.handle(exchange.getRequestURI().getPath());
                send(exchange, 200, result instanceof String ? (String) result : GSON.toJson(result));
            } catch (RuntimeException | IOException e) {
                JsonObject error = new JsonObject();
                error.addProperty("error", String.valueOf(e.getMessage()));
                send(exchange, 404, error.toString());
            } finally {
                exchange.close();
            }
        });
    }

    /** A web page under a path prefix, for GET and POST; the handler gets the method, path and body. */
    protected interface PageHandler {
        String handle(String method, String path, String body) throws IOException;
    }

    protected void page(String path, PageHandler handler) {
        http.createContext(path, exchange -> {
            try {
                String html = handler.handle(exchange.getRequestMethod(), exchange.getRequestURI().getPath(), read(exchange));
                send(exchange, 200, html, "text/html; charset=utf-8");
            } catch (RuntimeException | IOException e) {
                send(exchange, 404, String.valueOf(e.getMessage()), "text/plain; charset=utf-8");
            } finally {
                exchange.close();
            }
        });
    }

    public int getPort() {
        return http.getAddress().getPort();
    }

    /** The address the app is pointed at, ending in "/". */
    public String getBaseUrl() {
        return "http://" + http.getAddress().getHostString() + ":" + getPort() + "/";
    }

    public void stop() {
        http.stop(0);
    }

    private static String read(HttpExchange exchange) throws IOException {
        try (InputStream in = exchange.getRequestBody()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    private static void send(HttpExchange exchange, int code, String json) throws IOException {
        send(exchange, code, json, "application/json; charset=utf-8");
    }

    private static void send(HttpExchange exchange, int code, String json, String type) throws IOException {
        byte[] bytes = json.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
