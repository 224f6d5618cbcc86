/*
 * Stand-in for the game's server (the hosts of h5.core.BuildConfig can't be reached from here).
 * It answers every call the app makes on this machine: the game URL and the native URL config
 * (both sign-checked), activation and the behaviour reports, the role change report, the third-party
 * login (password DES-encrypted with the first 8 characters of the app secret), the third-SDK check,
 * the Quick token check (a token is MD5(uid + Quick product key), as the Quick stand-in issues it),
 * and plain pages for every GET; any other POST path gets 404. It knows the app key, the secret and
 * the Quick product key that the manifest gives. Runs and tests point the app at it with the system
 * property `sy.host`.
 */
package gameserver;

import cn.hutool.crypto.SecureUtil;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class GameServer {

    /** The third-party account's password before the server encrypts it. */
    public static final String THIRD_PASSWORD = "pw123456";

    private final HttpServer server;
    private final String appKey;
    private final String appSecret;
    private final String quickProductKey;
    private final Gson gson = new Gson();
    /** "POST path" or "GET path" of every call received, in order. */
    public final List<String> calls = Collections.synchronizedList(new ArrayList<>());
    /** Paths answered with HTTP 500, to try the app's failure paths. */
    public final Set<String> failing = Collections.synchronizedSet(new HashSet<>());

    public GameServer(String manifestPath) throws IOException {
        String manifest = new String(Files.readAllBytes(Paths.get(manifestPath)), StandardCharsets.UTF_8);
        appKey = metaData(manifest, "H5_APP_KEY");
        appSecret = metaData(manifest, "H5_APP_SECRET");
        quickProductKey = metaData(manifest, "QUICK_PRODUCT_KEY");
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
    }

    private static String metaData(String manifest, String name) {
        Matcher m = Pattern.compile("android:name=\"" + name + "\"\\s+android:value=\"([^\"]*)\"").matcher(manifest);
        return m.find() ? m.group(1) : null;
    }

    /** Starts on a free port of 127.0.0.1 and returns the host the app is pointed at. */
    public String start() {
        server.start();
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        calls.add(exchange.getRequestMethod() + " " + path);
        if (failing.contains(path)) {
            send(exchange, 500, "text/plain", "failing");
            return;
        }
        if ("GET".equals(exchange.getRequestMethod())) {
            send(exchange, 200, "text/html", "<html><body><h1>" + path + "</h1></body></html>");
            return;
        }
        String host = "http://" + exchange.getRequestHeaders().getFirst("Host") + "/";
        Object answer;
        switch (path) {
            case "/h5sdk/api/client/gameUrl":
                answer = signed(gson.fromJson(body, JsonObject.class), host + "h5sdk/game");
                break;
            case "/h5sdk/api/client/urlConfig":
                Map<String, String> urls = new HashMap<>();
                urls.put("loginUrl", host + "h5sdk/client/login");
                urls.put("paymentUrl", host + "h5sdk/charge");
                answer = signed(gson.fromJson(body, JsonObject.class), urls);
                break;
            case "/h5sdk/api/third/login":
                answer = thirdLogin(gson.fromJson(body, JsonObject.class));
                break;
            case "/h5sdk/api/third/check":
                Map<String, Object> check = new HashMap<>();
                check.put("os", "android");
                check.put("useYSdkDayStatus", false);
                check.put("ySdkStatus", 0);
                check.put("screenBangs", 1);
                boolean knownApp = appKey.equals(form(body).get("appKey"));
                answer = knownApp ? resp(1, "ok", check) : resp(0, "appKey错误", null);
                break;
            case "/h5sdk/api/quick/loginAuth":
                JsonObject auth = gson.fromJson(body, JsonObject.class);
                boolean known = auth.has("token") && auth.has("uid") && appKey.equals(auth.get("appKey").getAsString())
                        && SecureUtil.md5(auth.get("uid").getAsString() + quickProductKey).equals(auth.get("token").getAsString());
                answer = known ? resp(1, "ok", Collections.singletonMap("uid", "quick_" + auth.get("uid").getAsString()))
                        : resp(0, "token invalid", null);
                break;
            case "/h5sdk/log/active":
            case "/h5sdk/log/roleCreateSuccess":
            case "/h5sdk/log/enterGame":
            case "/h5sdk/log/roleCreatePage":
            case "/h5sdk/log/serverPage":
            case "/h5sdk/api/role/report":
                // Activation, the behaviour reports and the role change report are only recorded.
                answer = resp(1, "ok", null);
                break;
            default:
                send(exchange, 404, "text/plain", "not found");
                return;
        }
        send(exchange, 200, "application/json", gson.toJson(answer));
    }

    /** Answers ret 1 with the content when sign = MD5(secret + key + version + seconds), else ret 0. */
    private Map<String, Object> signed(JsonObject req, Object content) {
        String sign = SecureUtil.md5(appSecret + req.get("appKey").getAsString()
                + req.get("sdkVersion").getAsString() + req.get("timeStamp").getAsLong());
        return sign.equals(req.get("sign").getAsString()) ? resp(1, "ok", content) : resp(0, "签名错误", null);
    }

    private Map<String, Object> thirdLogin(JsonObject req) {
        String head = req.get("uniqueId").getAsString() + req.get("sdkId").getAsInt()
                + req.get("time").getAsLong() + req.get("appKey").getAsString();
        String sign = SecureUtil.md5(head + SecureUtil.md5(head + appSecret) + appSecret);
        if (!sign.equals(req.get("sign").getAsString())) {
            return resp(0, "签名错误", null);
        }
        Map<String, String> account = new HashMap<>();
        account.put("accountId", "t_" + req.get("uniqueId").getAsString());
        account.put("password", SecureUtil.des(appSecret.substring(0, 8).getBytes()).encryptBase64(THIRD_PASSWORD));
        return resp(1, "ok", account);
    }

    private static Map<String, Object> resp(int ret, String msg, Object content) {
        Map<String, Object> map = new HashMap<>();
        map.put("ret", ret);
        map.put("msg", msg);
        map.put("content", content);
        return map;
    }

    private static Map<String, String> form(String body) throws IOException {
        Map<String, String> map = new HashMap<>();
        for (String pair : body.split("&")) {
            String[] kv = pair.split("=", 2);
            map.put(URLDecoder.decode(kv[0], "UTF-8"), kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
        }
        return map;
    }

    private static void send(HttpExchange exchange, int code, String type, String text) throws IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type + "; charset=utf-8");
        exchange.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
