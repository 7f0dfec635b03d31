/*
 * Server stand-in: training plans, official recommendations and the music-theory quiz, from
 * data/plans.json. Tags are answered per sex with the count of their playlists for that sex;
 * recommendations are paged; the quiz page posts each challenge, and the quiz list reports the
 * student's level and the number of participants from what was posted.
 */
package com.brisaria.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.io.File;
import java.nio.charset.StandardCharsets;

final class PlansRoutes {
    private PlansRoutes() {
    }

    static void register(final StubServer server) {
        server.get("/app/tags/withIndexBySex.json", new StubServer.Handler() {
            @Override
            public StubServer.Response handle(StubServer.Request request) {
                String sex = request.param("sexType");
                JsonArray result = new JsonArray();
                for (JsonElement element : server.data.getAsJsonArray("plansTags")) {
                    JsonObject tag = element.getAsJsonObject();
                    int count = playlists(server, tag.get("id").getAsLong(), sex).size();
                    if (count > 0) {
                        JsonObject tagRich = new JsonObject();
                        JsonObject plain = new JsonObject();
                        plain.add("id", tag.get("id"));
                        plain.add("name", tag.get("name"));
                        tagRich.add("tag", plain);
                        tagRich.addProperty("count", count);
                        tagRich.add("pinyin", tag.get("pinyin"));
                        result.add(tagRich);
                    }
                }
                return StubServer.json(result);
            }
        });
        server.get("/app/playlist/officeByTagAndSexType.json", new StubServer.Handler() {
            @Override
            public StubServer.Response handle(StubServer.Request request) {
                JsonArray result = new JsonArray();
                for (JsonElement element : playlists(server, request.longParam("tagId"), request.param("sexType"))) {
                    JsonObject list = element.getAsJsonObject();
                    JsonObject plain = new JsonObject();
                    plain.add("id", list.get("id"));
                    plain.add("name", list.get("name"));
                    plain.add("description", list.get("description"));
                    result.add(plain);
                }
                return StubServer.json(result);
            }
        });
        server.get("/app/audios/withNameByPlayList.json", new StubServer.Handler() {
            @Override
            public StubServer.Response handle(StubServer.Request request) {
                for (JsonElement element : server.data.getAsJsonArray("plansPlaylists")) {
                    if (element.getAsJsonObject().get("id").getAsLong() == request.longParam("playListId")) {
                        JsonArray result = new JsonArray();
                        for (JsonElement entry : element.getAsJsonObject().getAsJsonArray("audios")) {
                            result.add(audioWithName(server, entry.getAsJsonObject()));
                        }
                        return StubServer.json(result);
                    }
                }
                return notFound("no such playlist");
            }
        });
        server.get("/app/recommend/recommend_list.json", new StubServer.Handler() {
            @Override
            public StubServer.Response handle(StubServer.Request request) {
                JsonArray all = server.data.getAsJsonArray("plansRecommendations");
                int limit = (int) request.longParam("limit");
                int from = ((int) request.longParam("page") - 1) * limit;
                JsonArray page = new JsonArray();
                for (int i = Math.max(from, 0); i < Math.min(from + limit, all.size()); i++) {
                    page.add(all.get(i));
                }
                return StubServer.json(page);
            }
        });
        server.get("/app/recommend/{id}.html", new StubServer.Handler() {
            @Override
            public StubServer.Response handle(StubServer.Request request) {
                for (JsonElement element : server.data.getAsJsonArray("plansRecommendations")) {
                    JsonObject item = element.getAsJsonObject();
                    if (item.get("id").getAsString().equals(request.param("id"))) {
                        return html("<h1>" + item.get("title").getAsString() + "</h1><p>"
                                + item.get("description").getAsString() + "</p>");
                    }
                }
                return notFound("no such recommendation");
            }
        });
        server.get("/app/quiz_list.json", new StubServer.Handler() {
            @Override
            public StubServer.Response handle(StubServer.Request request) {
                long studentId = request.longParam("studentId");
                JsonObject result = new JsonObject();
                result.add("hots", new JsonArray());
                result.add("recommend", new JsonArray());
                result.add("normal", new JsonArray());
                for (JsonElement element : server.data.getAsJsonArray("plansQuizzes")) {
                    JsonObject quiz = element.getAsJsonObject();
                    long quizId = quiz.get("id").getAsLong();
                    int participated = 0;
                    int level = 0;
                    for (JsonElement r : results(server)) {
                        if (r.getAsJsonObject().get("quizId").getAsLong() == quizId) {
                            participated++;
                            if (r.getAsJsonObject().get("studentId").getAsLong() == studentId) {
                                level = r.getAsJsonObject().get("diffculty").getAsInt();
                            }
                        }
                    }
                    JsonObject model = new JsonObject();
                    model.add("id", quiz.get("id"));
                    model.add("name", quiz.get("name"));
                    model.add("appImg", quiz.get("appImg"));
                    model.addProperty("participated", participated);
                    model.addProperty("diffculty", level);
                    model.addProperty("status", level == 0 ? 0 : level >= quiz.get("levels").getAsInt() ? 2 : 1);
                    result.getAsJsonArray(quiz.get("list").getAsString()).add(model);
                }
                return StubServer.json(result);
            }
        });
        server.get("/knowledge.html", new StubServer.Handler() {
            @Override
            public StubServer.Response handle(StubServer.Request request) {
                if (request.longParam("topicId") == 0) {
                    // The quiz home (the quiz section opens it with no topic): links to each quiz.
                    StringBuilder list = new StringBuilder("<h1>乐理测试</h1><ul>");
                    for (JsonElement element : server.data.getAsJsonArray("plansQuizzes")) {
                        JsonObject each = element.getAsJsonObject();
                        list.append("<li><a href=\"/knowledge.html?topicId=").append(each.get("id").getAsLong())
                                .append("&userId=").append(request.longParam("userId")).append("&ref=app\">")
                                .append(each.get("name").getAsString()).append("</a></li>");
                    }
                    return html(list.append("</ul>").toString());
                }
                JsonObject quiz = quiz(server, request.longParam("topicId"));
                if (quiz == null) {
                    return notFound("no such quiz");
                }
                return html("<h1>" + quiz.get("name").getAsString() + "</h1>"
                        + "<form method=\"post\" action=\"/knowledge/challenge.do\">"
                        + "<input type=\"hidden\" name=\"topicId\" value=\"" + request.longParam("topicId") + "\">"
                        + "<input type=\"hidden\" name=\"userId\" value=\"" + request.longParam("userId") + "\">"
                        + "<input type=\"number\" name=\"diffculty\" min=\"1\" max=\"" + quiz.get("levels").getAsInt() + "\">"
                        + "<button type=\"submit\">挑战</button></form>");
            }
        });
        server.post("/knowledge/challenge.do", new StubServer.Handler() {
            @Override
            public StubServer.Response handle(StubServer.Request request) {
                long studentId = request.longParam("userId");
                long quizId = request.longParam("topicId");
                JsonObject quiz = quiz(server, quizId);
                if (quiz == null || studentId == 0) {
                    return notFound("no such quiz or student");
                }
                int level = Math.min((int) request.longParam("diffculty"), quiz.get("levels").getAsInt());
                synchronized (server.data) {
                    JsonObject found = null;
                    for (JsonElement r : results(server)) {
                        JsonObject result = r.getAsJsonObject();
                        if (result.get("studentId").getAsLong() == studentId && result.get("quizId").getAsLong() == quizId) {
                            found = result;
                        }
                    }
                    if (found == null) {
                        found = new JsonObject();
                        found.addProperty("studentId", studentId);
                        found.addProperty("quizId", quizId);
                        found.addProperty("diffculty", 0);
                        results(server).add(found);
                    }
                    found.addProperty("diffculty", Math.max(level, found.get("diffculty").getAsInt()));
                }
                return html("<p>已挑战至第" + level + "关</p>");
            }
        });
        server.get("/knowledge/knowledge_diff.do", new StubServer.Handler() {
            @Override
            public StubServer.Response handle(StubServer.Request request) {
                JsonObject quiz = quiz(server, request.longParam("qId"));
                if (quiz == null) {
                    return notFound("no such quiz");
                }
                int level = 0;
                for (JsonElement r : results(server)) {
                    JsonObject result = r.getAsJsonObject();
                    if (result.get("studentId").getAsLong() == request.longParam("userId")
                            && result.get("quizId").getAsLong() == request.longParam("qId")) {
                        level = result.get("diffculty").getAsInt();
                    }
                }
                return html("<h1>" + quiz.get("name").getAsString() + "</h1><p>"
                        + (level == 0 ? "尚未挑战" : "挑战至第" + level + "关") + "</p>");
            }
        });
    }

    /** The playlists of a tag that are meant for the sex. */
    private static JsonArray playlists(StubServer server, long tagId, String sex) {
        JsonArray result = new JsonArray();
        for (JsonElement element : server.data.getAsJsonArray("plansPlaylists")) {
            JsonObject list = element.getAsJsonObject();
            if (list.getAsJsonArray("tagIds").contains(new JsonPrimitive(tagId))
                    && list.getAsJsonArray("sexTypes").contains(new JsonPrimitive(String.valueOf(sex)))) {
                result.add(list);
            }
        }
        return result;
    }

    /**
     * A playlist step: the stored audio it names (the practice area's audios, served by
     * /app/audio/secure_data.json), with its exercise and the step's name.
     */
    private static JsonObject audioWithName(StubServer server, JsonObject entry) {
        long audioId = entry.get("audioId").getAsLong();
        for (JsonElement element : server.data.getAsJsonArray("practiceAudios")) {
            JsonObject stored = element.getAsJsonObject();
            if (stored.get("id").getAsLong() == audioId) {
                JsonObject audio = stored.deepCopy();
                audio.remove("file");
                audio.remove("exerciseId");
                audio.addProperty("url", "/app/audio/secure_data.json?id=" + audioId);
                audio.addProperty("size", new File(server.filesDir, stored.get("file").getAsString()).length());
                JsonObject result = new JsonObject();
                result.add("audio", audio);
                result.add("exerciseId", stored.get("exerciseId"));
                result.add("name", entry.get("name"));
                return result;
            }
        }
        throw new IllegalStateException("playlist names a missing audio " + audioId);
    }

    private static JsonObject quiz(StubServer server, long quizId) {
        for (JsonElement element : server.data.getAsJsonArray("plansQuizzes")) {
            if (element.getAsJsonObject().get("id").getAsLong() == quizId) {
                return element.getAsJsonObject();
            }
        }
        return null;
    }

    private static JsonArray results(StubServer server) {
        return server.data.getAsJsonArray("plansQuizResults");
    }

    private static StubServer.Response html(String body) {
        String page = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"></head><body>" + body + "</body></html>";
        return new StubServer.Response(200, "text/html; charset=utf-8", page.getBytes(StandardCharsets.UTF_8));
    }

    private static StubServer.Response notFound(String message) {
        return new StubServer.Response(404, "text/plain", message.getBytes(StandardCharsets.UTF_8));
    }
}
