package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

/**
 * Stand-in for the app's backend, a server that commands other machines: a small HTTP server on this machine.
 * /orders answers the orders it was given for a device; /request answers "201" when the username has a waiting order,
 * else "200"; /payment answers unpaid ("400") unless its caller set it paid, then "200" with the credit in the link.
 */
public class BackendServer {

    private final HttpServer server;
    private final List<String[]> orders = new ArrayList<>();
    private volatile boolean paid;

    public BackendServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        serve("/orders", exchange -> orders(body(exchange).getString("deviceID")));
        serve("/request", exchange -> request(body(exchange).getString("username")));
        serve("/payment", exchange -> payment(exchange.getRequestURI()));
        server.start();
    }

    public int port() {
        return server.getAddress().getPort();
    }

    /** Points the app's urls at this server. */
    public String url(String path) {
        return "http://localhost:" + port() + path;
    }

    public synchronized void addOrder(String deviceId, String postURL, String status) {
        orders.add(new String[]{deviceId, postURL, status});
    }

    public void setPaid(boolean paid) {
        this.paid = paid;
    }

    public void stop() {
        server.stop(0);
    }

    private synchronized JSONObject orders(String deviceId) throws JSONException {
        JSONArray list = new JSONArray();
        for (String[] order : orders) {
            if (order[0].equals(deviceId)) {
                list.put(new JSONObject().put("postURL", order[1]).put("status", order[2]));
            }
        }
        return new JSONObject().put("orders", list);
    }

    private synchronized JSONObject request(String username) throws JSONException {
        for (String[] order : orders) {
            if (order[1].equals(username) && order[2].equals("wait")) {
                return new JSONObject().put("code", "201");
            }
        }
        return new JSONObject().put("code", "200");
    }

    private JSONObject payment(URI uri) throws JSONException {
        if (!paid) {
            return new JSONObject().put("code", "400");
        }
        String credit = "0";
        for (String pair : uri.getQuery().split("&")) {
            if (pair.startsWith("credit=")) {
                credit = pair.substring("credit=".length());
            }
        }
        return new JSONObject().put("code", "200").put("credit", Integer.parseInt(credit));
    }

    private static JSONObject body(HttpExchange exchange) throws JSONException {
        return new JSONObject(new Scanner(exchange.getRequestBody(), "UTF-8").useDelimiter("\\A").next());
    }

    private interface Answer {
        JSONObject get(HttpExchange exchange) throws JSONException;
    }

    private void serve(String path, Answer answer) {
        server.createContext(path, exchange -> {
            byte[] bytes;
            try {
                bytes = answer.get(exchange).toString().getBytes(StandardCharsets.UTF_8);
            } catch (JSONException e) {
                throw new IOException(e);
            }
            exchange.getResponseHeaders().set("Content-Type", "application/json");
            exchange.sendResponseHeaders(200, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
    }
}
