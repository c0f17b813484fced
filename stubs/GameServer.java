/*
 * Stand-in for the app's game server, which can't be had here. It serves the endpoints of
 * ApiService on loopback from a JSON data file (server.json beside this file, or one a run names),
 * and records each withdraw and add-money request in that user's history, adjusting the balance.
 */
package stubs;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.FileReader;
import java.io.IOException;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

import static java.nio.charset.StandardCharsets.UTF_8;

/**
 * Each request body is read as a URL-encoded form whose p_id picks an entry under users, and the
 * path, less its leading slash, picks the reply. Every reply carries a result of success or
 * failure; an unknown path gives failure, as does an unknown p_id on the per-user endpoints.
 * handle and load share one lock, so a reload never lands mid-request. A withdrawal above the
 * withdrawable amount is refused and records nothing.
 */
public class GameServer {
    public JsonObject data;
    /** When the last request was answered, for waiting until the app's calls have settled. */
    public volatile long lastAnswer = System.nanoTime();
    private final String file;

    /** Starts on a free loopback port and points the app at it through the king.base_url property. */
    public GameServer(String file) throws IOException {
        this.file = file;
        load();
        HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        http.createContext("/", this::handle);
        http.start();
        System.setProperty("king.base_url", "http://localhost:" + http.getAddress().getPort() + "/");
    }

    /** Reads the data file afresh, dropping what earlier requests recorded. */
    public synchronized void load() throws IOException {
        try (Reader reader = new FileReader(file, UTF_8)) {
            data = new Gson().fromJson(reader, JsonObject.class);
        }
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        Map<String, String> form = new HashMap<>();
        for (String pair : new String(exchange.getRequestBody().readAllBytes(), UTF_8).split("&")) {
            String[] field = pair.split("=", 2);
            if (field.length == 2) form.put(URLDecoder.decode(field[0], UTF_8), URLDecoder.decode(field[1], UTF_8));
        }
        byte[] body = answer(exchange.getRequestURI().getPath().substring(1), form).toString().getBytes(UTF_8);
        exchange.sendResponseHeaders(200, body.length);
        exchange.getResponseBody().write(body);
        exchange.close();
        lastAnswer = System.nanoTime();
    }

    private JsonObject answer(String path, Map<String, String> form) {
        JsonObject reply = new JsonObject();
        JsonObject user = data.getAsJsonObject("users").getAsJsonObject(form.getOrDefault("p_id", ""));
        boolean ok = user != null;
        switch (path) {
            case "message":
                reply.add("message", data.get("message"));
                reply.add("news", data.get("news"));
                ok = true;
                break;
            case "getupi":
                JsonArray upi = new JsonArray();
                upi.add(data.get("upi"));
                reply.add("data", upi);
                ok = data.has("upi");
                break;
            case "changesys":
                reply.add("status", data.get("changesys"));
                ok = true;
                break;
            case "wallet_history":
                if (ok) reply.add("data", user.get("history"));
                break;
            case "walletcheck":
                if (ok) reply.add("wallet", user.get("balance"));
                break;
            case "walletcheck_withdrawal":
                if (ok) reply.add("wallet", user.get("withdrawable"));
                break;
            case "withdraw":
            case "addmoney":
                boolean deposit = path.equals("addmoney");
                int amount = (int) Double.parseDouble(form.get("amount"));
                ok = ok && (deposit || amount <= user.get("withdrawable").getAsInt());
                if (ok) {
                    JsonObject entry = new Gson().toJsonTree(form).getAsJsonObject();
                    entry.addProperty("remark", deposit ? "Add money" : "Withdraw");
                    user.getAsJsonArray("history").add(entry);
                    user.addProperty("balance", user.get("balance").getAsInt() + (deposit ? amount : -amount));
                    if (!deposit) user.addProperty("withdrawable", user.get("withdrawable").getAsInt() - amount);
                }
                reply.addProperty("message", !ok ? "Request refused"
                        : deposit ? "Rs. " + amount + " added to your wallet" : "Withdraw request of Rs. " + amount + " received");
                break;
            default:
                ok = false;
        }
        reply.addProperty("result", ok ? "success" : "failure");
        return reply;
    }
}
