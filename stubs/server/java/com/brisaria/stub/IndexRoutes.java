/*
 * Server stand-in: the home screen's endpoints. The carousel slides and the lesson counts come from
 * data/index.json, slide images are served from /files/; the owner of an F-code is the login account
 * holding it (loginAccounts[].fCode in data/login.json).
 */
package com.brisaria.stub;

import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;

final class IndexRoutes {
    private IndexRoutes() {
    }

    static void register(final StubServer server) {
        StubServer.Handler slides = new StubServer.Handler() {
            @Override
            public StubServer.Response handle(StubServer.Request request) {
                return StubServer.json(server.data.get("indexSlides"));
            }
        };
        server.get("/app/index_slides.json", slides);
        server.get("/app/new/index_slides.json", slides);
        server.get("/app/index.json", new StubServer.Handler() {
            @Override
            public StubServer.Response handle(StubServer.Request request) {
                return StubServer.json(server.data.get("indexCounts"));
            }
        });
        server.get("/app/student/getStudentByFCode.json", new StubServer.Handler() {
            @Override
            public StubServer.Response handle(StubServer.Request request) {
                JsonObject account = LoginRoutes.account("fCode", request.param("fCode"));
                if (account != null) {
                    JsonObject owner = new JsonObject();
                    owner.add("fCode", account.get("fCode"));
                    owner.add("studentId", account.get("id"));
                    owner.add("studentNickName", account.get("nickName"));
                    return StubServer.json(owner);
                }
                return new StubServer.Response(404, "text/plain", "no such F-code".getBytes(StandardCharsets.UTF_8));
            }
        });
    }
}
