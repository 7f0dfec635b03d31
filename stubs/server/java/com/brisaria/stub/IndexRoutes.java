/*
 * Server stand-in: the home screen's endpoints. The carousel slides, the lesson counts and the
 * owners of F-codes come from data/index.json; slide images are served from /files/.
 */
package com.brisaria.stub;

import com.google.gson.JsonElement;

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
                for (JsonElement owner : server.data.getAsJsonArray("indexFCodeOwners")) {
                    if (owner.getAsJsonObject().get("fCode").getAsString().equals(request.param("fCode"))) {
                        return StubServer.json(owner);
                    }
                }
                return new StubServer.Response(404, "text/plain", "no such F-code".getBytes(StandardCharsets.UTF_8));
            }
        });
    }
}
