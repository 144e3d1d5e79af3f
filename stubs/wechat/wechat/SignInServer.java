/*
 * Stand-in for WeChat's sign-in server, used by the start runner and the tests only: a small HTTP
 * server on 127.0.0.1 that trades a code that WeChat issued for an access token and openid, and a
 * token for the user's info, and answers WeChat's error JSON for what it doesn't know. start()
 * points the app at it through the system property wx.api.
 */
package wechat;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class SignInServer {
    private final String appId;
    private final String secret;
    private final Map<String, JSONObject> codes = new ConcurrentHashMap<>();
    private final Map<String, JSONObject> tokens = new ConcurrentHashMap<>();
    private HttpServer server;

    public SignInServer(String appId, String secret) {
        this.appId = appId;
        this.secret = secret;
    }

    public void start() throws IOException {
        // Plain HTTP on a free loopback port, unlike WeChat's API, which is served over HTTPS.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/sns/oauth2/access_token", new Endpoint() {
            @Override
            String answer(Map<String, String> query) throws JSONException {
                return accessToken(query);
            }
        });
        server.createContext("/sns/userinfo", new Endpoint() {
            @Override
            String answer(Map<String, String> query) throws JSONException {
                return userInfo(query);
            }
        });
        server.start();
        System.setProperty("wx.api", "http://127.0.0.1:" + server.getAddress().getPort());
    }

    public void stop() {
        System.clearProperty("wx.api");
        server.stop(0);
    }

    /** The user signed in to WeChat agreed to log in to the app: WeChat issues a one-time code. */
    public void issueCode(String code, String openId, String nickname, String headImgUrl) throws JSONException {
        codes.put(code, new JSONObject().put("openid", openId).put("nickname", nickname).put("headimgurl", headImgUrl));
    }

    private String accessToken(Map<String, String> query) throws JSONException {
        if (!appId.equals(query.get("appid"))) {
            return error(40013, "invalid appid");
        }
        if (!secret.equals(query.get("secret"))) {
            return error(40125, "invalid appsecret");
        }
        if (!"authorization_code".equals(query.get("grant_type"))) {
            return error(40002, "invalid grant_type");
        }
        JSONObject user = query.containsKey("code") ? codes.remove(query.get("code")) : null;
        if (user == null) {
            return error(40029, "invalid code");
        }
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, user);
        // Unlike WeChat, the reply has no refresh_token, and the token never expires here, though
        // expires_in claims 7200 seconds.
        return new JSONObject().put("access_token", token).put("expires_in", 7200)
                .put("openid", user.getString("openid")).put("scope", "snsapi_userinfo").toString();
    }

    private String userInfo(Map<String, String> query) throws JSONException {
        JSONObject user = query.containsKey("access_token") ? tokens.get(query.get("access_token")) : null;
        if (user == null) {
            return error(40001, "invalid credential, access_token is invalid or not latest");
        }
        if (!user.getString("openid").equals(query.get("openid"))) {
            return error(40003, "invalid openid");
        }
        // Gives only the openid, nickname and headimgurl that issueCode stored; WeChat's userinfo
        // also carries fields such as sex, province, city, country and privilege.
        return user.toString();
    }

    private static String error(int code, String message) throws JSONException {
        return new JSONObject().put("errcode", code).put("errmsg", message).toString();
    }

    private abstract static class Endpoint implements HttpHandler {
        abstract String answer(Map<String, String> query) throws JSONException;

        @Override
        public void handle(HttpExchange exchange) throws IOException {
            Map<String, String> query = new HashMap<>();
            String raw = exchange.getRequestURI().getRawQuery();
            for (String pair : raw == null ? new String[0] : raw.split("&")) {
                String[] parts = pair.split("=", 2);
                query.put(URLDecoder.decode(parts[0], "UTF-8"), parts.length > 1 ? URLDecoder.decode(parts[1], "UTF-8") : "");
            }
            byte[] body;
            try {
                body = answer(query).getBytes(StandardCharsets.UTF_8);
            } catch (JSONException e) {
                throw new IOException(e);
            }
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        }
    }
}
