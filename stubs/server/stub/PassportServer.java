// Stand-in for the game's passport server (GameURL.PASSPORT_HOST): a plain HTTP server on 127.0.0.1 that checks each
// request's sign with the rule of GaeaGameNetUtils.signParam and the key (param1) in gaeaconfig.json, and answers
// api/app-init and api/app-config with the data of the config it is given, in the {code, msg, data} shape.
package stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

public class PassportServer {
    /** A passport call: gets the request's parameters, returns the answer's body. */
    public interface Endpoint {
        String handle(Map<String, String> params) throws Exception;
    }

    public static final int CODE_SIGN_ERROR = 1001;

    private final HttpServer server;
    private final Map<String, Endpoint> routes = new ConcurrentHashMap<>();
    private final String key;
    private final Map<String, String> welfareGrants;

    /**
     * @param config {"app-init": data of the app-init answer, "app-config": data of the app-config answer}
     */
    public PassportServer(final JSONObject config) throws IOException {
        String local = new String(Files.readAllBytes(new File("src/main/assets/gaeaconfig.json").toPath()), StandardCharsets.UTF_8);
        try {
            key = new JSONObject(local).getString("param1");
        } catch (Exception e) {
            throw new IOException("gaeaconfig.json: " + e);
        }
        route("api/app-init", p -> answer(0, "ok", config.opt("app-init")));
        route("api/app-config", p -> answer(0, "ok", config.opt("app-config")));
        // the login and pay endpoints; pay's reward claim needs the logged-in users
        welfareGrants = PassportPay.install(this, config, PassportLogin.install(this));

        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                serve(exchange);
            }
        });
        server.start();
    }

    public void route(String path, Endpoint e) {
        routes.put(path, e);
    }

    /** The pre-registration rewards granted: "serverId/roleId" by the user's guid. */
    public Map<String, String> welfareGrants() {
        return welfareGrants;
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    /** The sign rule: md5 of "k=v&" for the non-empty values in key order (sign left out) + "key=" + param1. */
    public boolean checkSign(Map<String, String> params) {
        StringBuilder data = new StringBuilder();
        for (Map.Entry<String, String> en : new TreeMap<>(params).entrySet()) {
            if (!"sign".equals(en.getKey()) && en.getValue() != null && !en.getValue().isEmpty()) {
                data.append(en.getKey()).append('=').append(en.getValue()).append('&');
            }
        }
        data.append("key=").append(key);
        try {
            byte[] md5 = MessageDigest.getInstance("MD5").digest(data.toString().getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, md5)).equals(params.get("sign"));
        } catch (Exception e) {
            return false;
        }
    }

    public static String answer(int code, String msg, Object data) {
        JSONObject json = new JSONObject();
        try {
            json.put("code", code);
            json.put("msg", msg);
            json.put("data", data == null ? JSONObject.NULL : data);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        return json.toString();
    }

    public void stop() {
        server.stop(0);
    }

    private void serve(HttpExchange exchange) throws IOException {
        int status = 200;
        String body;
        Endpoint endpoint = routes.get(exchange.getRequestURI().getPath().substring(1));
        if (endpoint == null) {
            status = 404;
            body = "not found";
        } else {
            Map<String, String> params = new TreeMap<>();
            parse(exchange.getRequestURI().getRawQuery(), params);
            parse(readAll(exchange.getRequestBody()), params);
            if (!checkSign(params)) {
                body = answer(CODE_SIGN_ERROR, "sign error", null);
            } else {
                try {
                    body = endpoint.handle(params);
                } catch (Exception e) {
                    status = 500;
                    body = String.valueOf(e);
                }
            }
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(status, bytes.length);
        OutputStream os = exchange.getResponseBody();
        os.write(bytes);
        os.close();
    }

    private static void parse(String query, Map<String, String> params) throws IOException {
        if (query == null || query.isEmpty()) {
            return;
        }
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            String name = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            params.put(URLDecoder.decode(name, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
        }
    }

    private static String readAll(InputStream is) throws IOException {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int len;
        while ((len = is.read(buffer)) != -1) {
            bos.write(buffer, 0, len);
        }
        return bos.toString("UTF-8");
    }
}
