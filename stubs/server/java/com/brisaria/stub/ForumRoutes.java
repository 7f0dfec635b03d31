/*
 * Server stand-in: endpoints of one area of the app (see StubServer).
 * Forum: the posting right, the goods offered to non-members, the attachments uploaded through the
 * forum socket (ForumSocketServer, started here) served back at the URL it answered.
 */
package com.brisaria.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;

final class ForumRoutes {
    private ForumRoutes() {
    }

    static void register(final StubServer server) {
        // Students listed under forumQnaRights.muted may read but not post.
        server.get("/member/right/qna/{id}.json", new StubServer.Handler() {
            @Override
            public StubServer.Response handle(StubServer.Request request) {
                long id = request.longParam("id");
                boolean muted = false;
                for (JsonElement e : server.data.getAsJsonObject("forumQnaRights").getAsJsonArray("muted")) {
                    muted |= e.getAsLong() == id;
                }
                JsonObject result = new JsonObject();
                result.addProperty("success", id != 0 && !muted);
                result.addProperty("message", id == 0 ? "请先登录" : muted ? "您的帐号已被禁言" : "");
                return StubServer.json(result);
            }
        });
        // The goods of the platform, from the one goods table that the order routes sell (loginGoods).
        server.get("/app/{platform}/wraps.json", new StubServer.Handler() {
            @Override
            public StubServer.Response handle(StubServer.Request request) {
                JsonArray goods = new JsonArray();
                for (JsonElement e : server.data.getAsJsonArray("loginGoods")) {
                    if (e.getAsJsonObject().get("platform").getAsString().equals(request.param("platform"))) {
                        goods.add(e);
                    }
                }
                return StubServer.json(goods);
            }
        });
        server.get("/forum/files/{name}", new StubServer.Handler() {
            @Override
            public StubServer.Response handle(StubServer.Request request) throws IOException {
                String name = request.param("name");
                byte[] bytes = ForumSocketServer.files.get(name);
                if (bytes == null) {
                    return new StubServer.Response(404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
                }
                String type = name.endsWith(".mp3") ? "audio/mpeg" : name.endsWith(".jpg") ? "image/jpeg"
                        : name.endsWith(".png") ? "image/png" : "application/octet-stream";
                return new StubServer.Response(200, type, bytes);
            }
        });
        try {
            ForumSocketServer.start(server.data);
        } catch (RuntimeException e) {
            // The HTTP stand-in serves the other areas even when the forum socket can't listen.
            e.printStackTrace();
        }
    }
}
