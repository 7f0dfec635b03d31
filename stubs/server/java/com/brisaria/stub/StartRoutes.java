/*
 * Server stand-in: the start's endpoints. The start ad and the latest version (for the Umeng update
 * check) come from start.json; the WeChat web API (a sign-in service) is a plain stand-in that
 * knows only the tokens it issued.
 */
package com.brisaria.stub;

import com.google.gson.JsonObject;

import java.io.IOException;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

final class StartRoutes {
    /** access token -> openid, and refresh token -> openid, as issued. */
    static final Map<String, String> accessTokens = new ConcurrentHashMap<String, String>();
    static final Map<String, String> refreshTokens = new ConcurrentHashMap<String, String>();

    private StartRoutes() {
    }

    static void register(final StubServer server) {
        server.get("/app/config/phoneStartAd.json", new StubServer.Handler() {
            @Override
            public StubServer.Response handle(StubServer.Request request) {
                return StubServer.json(server.data.get("startAd"));
            }
        });
        // The Umeng update check (stubs/java/com/umeng/update) asks here for the latest version.
        server.get("/umeng/latest_version.json", new StubServer.Handler() {
            @Override
            public StubServer.Response handle(StubServer.Request request) {
                return StubServer.json(server.data.get("startLatestVersion"));
            }
        });
        server.get("/sns/auth", new StubServer.Handler() {
            @Override
            public StubServer.Response handle(StubServer.Request request) {
                String openId = accessTokens.get(String.valueOf(request.param("access_token")));
                JsonObject result = new JsonObject();
                if (openId != null && openId.equals(request.param("openid"))) {
                    result.addProperty("errcode", 0);
                    result.addProperty("errmsg", "ok");
                } else {
                    result.addProperty("errcode", 40003);
                    result.addProperty("errmsg", "invalid openid");
                }
                return StubServer.json(result);
            }
        });
        server.get("/sns/oauth2/refresh_token", new StubServer.Handler() {
            @Override
            public StubServer.Response handle(StubServer.Request request) throws IOException {
                String openId = refreshTokens.get(String.valueOf(request.param("refresh_token")));
                if (openId == null) {
                    JsonObject result = new JsonObject();
                    result.addProperty("errcode", 40030);
                    result.addProperty("errmsg", "invalid refresh_token");
                    return StubServer.json(result);
                }
                return StubServer.json(issue(openId, request.param("refresh_token")));
            }
        });
    }

    /** Issues a new access token for the openid (and a refresh token, unless one is given). */
    static JsonObject issue(String openId, String refreshToken) {
        String access = UUID.randomUUID().toString();
        accessTokens.put(access, openId);
        if (refreshToken == null) {
            refreshToken = UUID.randomUUID().toString();
            refreshTokens.put(refreshToken, openId);
        }
        JsonObject result = new JsonObject();
        result.addProperty("errcode", 0);
        result.addProperty("access_token", access);
        result.addProperty("expires_in", 7200);
        result.addProperty("refresh_token", refreshToken);
        result.addProperty("openid", openId);
        result.addProperty("scope", "snsapi_userinfo");
        return result;
    }
}
