// Stand-in for the ad config server that the SDK core asks for the app's ad configuration and sends
// its events to: plain HTTP on 127.0.0.1 (the manifest meta-data AD_CONFIG_SERVER points at it).
// POST /config with the form fields appKey, type and blockId answers, in the format AdConfigResponse parses, the
// entry of the app key in a JSON data file (stubs/server/ad-config.json, or the file named by the
// system property adconfig.file), keeping only the blocks of the asked ad type. An unknown app key
// answers ret 210 (app closed), a block id the type does not hold answers ret 3003 (block closed),
// both without data. POST /event accepts an event batch and answers 200.
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;

public class AdConfigServer {
    private static HttpServer server;

    public static synchronized void start(int port) throws IOException {
        if (server != null) {
            return;
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/config", exchange -> {
            try {
                answer(exchange, 200, config(form(exchange)).toString());
            } catch (Exception e) {
                answer(exchange, 500, "{\"ret\":500,\"msg\":\"" + e.getMessage() + "\"}");
            }
        });
        server.createContext("/event", exchange -> {
            try (InputStream in = exchange.getRequestBody()) {
                while (in.read() != -1) {
                    // the batch is accepted and dropped
                }
            }
            answer(exchange, 200, "{\"ret\":100}");
        });
        server.start();
    }

    private static JSONObject config(Map<String, String> form) throws Exception {
        String file = System.getProperty("adconfig.file", "stubs/server/ad-config.json");
        JSONObject apps = new JSONObject(new String(Files.readAllBytes(Paths.get(file)), StandardCharsets.UTF_8));
        JSONObject app = apps.optJSONObject(String.valueOf(form.get("appKey")));
        if (app == null) {
            return new JSONObject().put("ret", 210).put("msg", "App state is closed.");
        }
        JSONObject data = app.optJSONObject("data");
        if (app.optInt("ret") != 100 || data == null) {
            return app;
        }
        int type = Integer.parseInt(form.get("type"));
        String blockId = form.get("blockId");
        JSONArray blocks = new JSONArray();
        boolean found = blockId == null || blockId.isEmpty();
        JSONArray allBlocks = data.getJSONArray("adBlocks");
        for (int i = 0; i < allBlocks.length(); i++) {
            JSONObject block = allBlocks.getJSONObject(i);
            if (block.optInt("adType") == type) {
                blocks.put(block);
                found |= block.optString("posId").equals(blockId);
            }
        }
        if (!found) {
            return new JSONObject().put("ret", 3003).put("msg", "Block state is closed.");
        }
        JSONObject typeData = new JSONObject(data.toString()).put("adBlocks", blocks);
        return new JSONObject().put("ret", 100).put("msg", app.optString("msg")).put("data", typeData);
    }

    private static Map<String, String> form(HttpExchange exchange) throws IOException {
        Map<String, String> form = new HashMap<>();
        String raw;
        try (InputStream in = exchange.getRequestBody()) {
            raw = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        if (!raw.isEmpty()) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    form.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                }
            }
        }
        return form;
    }

    private static void answer(HttpExchange exchange, int status, String json) throws IOException {
        byte[] body = json.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
