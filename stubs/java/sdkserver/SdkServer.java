package sdkserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Stand-in for the SDK server (http://sdk-api.example:81/api/sdk/...), not the real one. It serves
 * the config from stubs/sdk-server/config.json, encrypted the way the SDK reads it, records every
 * request it gets and answers the rest from its own data: uploads with how many of their kind it
 * holds, status and channel queries from stubs/sdk-server/users.json (a user not listed there is
 * normal, with no channel). Start: mvn -q compile exec:java -Dexec.mainClass=sdkserver.SdkServer
 */
public class SdkServer {
    private static SdkServer running;
    private final HttpServer http;
    private final String dataDir;
    private final List<String[]> records = new CopyOnWriteArrayList<>();
    /** Extra endpoints, by name under /api/sdk/: each takes the request body and answers JSON. */
    private final Map<String, Endpoint> endpoints = new ConcurrentHashMap<>();

    public interface Endpoint {
        String answer(JSONObject body) throws IOException;
    }

    private SdkServer(int port, String dataDir) throws IOException {
        this.dataDir = dataDir;
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/api/sdk/", this::handle);
        endpoints.put("config", body -> config());
        for (String name : "device user_info user_login user_play ad_ecpm daily_ecpm reward_count first_ecpm online_time".split(" ")) {
            endpoints.put(name, body -> answer("received", received(name).size()));
        }
        endpoints.put("ban_ip", body -> answer("status", status(body, "ip")));
        endpoints.put("status", body -> answer("status", status(body, body.getString("type"))));
        endpoints.put("channel", body -> answer("channel", user(body).getOrDefault("channel", "")));
        http.start();
    }

    /** Starts the server once for this JVM, with the data under the stubs.dir property. */
    public static synchronized SdkServer start(int port) throws IOException {
        if (running == null) {
            running = new SdkServer(port, System.getProperty("stubs.dir", "stubs") + "/sdk-server");
        }
        return running;
    }

    public static synchronized void stop() {
        if (running != null) {
            running.http.stop(0);
            running = null;
        }
    }

    /** The bodies of the requests that reached an endpoint, oldest first. */
    public List<String> received(String endpoint) {
        List<String> bodies = new ArrayList<>();
        for (String[] record : records) {
            if (record[0].equals(endpoint)) {
                bodies.add(record[1]);
            }
        }
        return bodies;
    }

    private void handle(HttpExchange exchange) throws IOException {
        String name = exchange.getRequestURI().getPath().substring("/api/sdk/".length());
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        records.add(new String[] {name, body});
        System.out.println("SDK server: " + name + " " + body);
        Endpoint endpoint = endpoints.get(name);
        String answer;
        int status = 200;
        if (endpoint == null) {
            status = 404;
            answer = "{\"code\":404,\"msg\":\"no such endpoint\"}";
        } else {
            JSONObject json = body.isEmpty() ? new JSONObject() : JSON.parseObject(body);
            answer = endpoint.answer(json);
        }
        byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** The config data file, wrapped with the current time and encrypted under a fresh traceid. */
    private String config() throws IOException {
        JSONObject data = new JSONObject();
        data.put("timestemp", System.currentTimeMillis());
        data.put("sdk_config", JSON.parseObject(read("config.json")));
        JSONObject inner = new JSONObject();
        inner.put("code", 0);
        inner.put("data", data);
        String traceid = UUID.randomUUID().toString();
        JSONObject outer = new JSONObject();
        outer.put("code", 0);
        outer.put("traceid", traceid);
        outer.put("data", encrypt(traceid, inner.toJSONString()));
        return outer.toJSONString();
    }

    /** The user's entry in users.json (user id -> status per check type, channel), empty if none. */
    private JSONObject user(JSONObject body) throws IOException {
        JSONObject user = JSON.parseObject(read("users.json")).getJSONObject(body.getString("user_id"));
        return user == null ? new JSONObject() : user;
    }

    /** The user's status for one check type: 0 (normal) unless users.json says otherwise. */
    private int status(JSONObject body, String type) throws IOException {
        JSONObject status = user(body).getJSONObject("status");
        return status == null ? 0 : status.getIntValue(type);
    }

    private static String answer(String key, Object value) {
        JSONObject data = new JSONObject();
        data.put(key, value);
        JSONObject out = new JSONObject();
        out.put("code", 0);
        out.put("data", data);
        return out.toJSONString();
    }

    String read(String file) throws IOException {
        return new String(Files.readAllBytes(Paths.get(dataDir, file)), StandardCharsets.UTF_8);
    }

    /** AES/CBC with the first 16 hex digits of the traceid's MD5 as key and IV. */
    static String encrypt(String traceid, String text) throws IOException {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(traceid.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            byte[] key = hex.substring(0, 16).getBytes(StandardCharsets.UTF_8);
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(key));
            return Base64.getEncoder().encodeToString(cipher.doFinal(text.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IOException(e);
        }
    }

    public static void main(String[] args) throws IOException {
        start(81);
        System.out.println("SDK server stand-in on http://sdk-api.example:81/api/sdk/ (127.0.0.1)");
    }
}
