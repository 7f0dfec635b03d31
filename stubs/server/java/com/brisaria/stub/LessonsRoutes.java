/*
 * Server stand-in: the lessons' endpoints (data in lessons.json). Warm-up of the day and each
 * student's warm-up log (created on the first request, updated by the app), the media library that
 * turns a stored video path into a playable URL, the free-video categories with their lessons, the
 * trial tutorials with their details, and the share count that unlocks the locked trials.
 */
package com.brisaria.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.File;
import java.io.IOException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

final class LessonsRoutes {
    /** The first trials anyone may open; the rest stay locked until the student's share is counted. */
    static final int FREE_TRIALS = 3;
    /** Counted shares, by student id. */
    static final Map<Long, Integer> shares = new ConcurrentHashMap<Long, Integer>();
    private static final AtomicLong nextLogId = new AtomicLong(1000);

    private LessonsRoutes() {
    }

    static void register(final StubServer server) {
        server.get("/app/warmup_for_student/{studentId}.json", new StubServer.Handler() {
            @Override
            public StubServer.Response handle(StubServer.Request request) {
                JsonObject log = warmupLog(server, request.longParam("studentId"));
                if (log == null) {
                    return notFound("no student");
                }
                JsonObject answer = new JsonObject();
                answer.add("id", log.get("id"));
                answer.add("lastDate", log.get("lastDate"));
                answer.add("duration", log.get("duration"));
                answer.add("totalDays", log.get("totalDays"));
                answer.add("warmup", warmupOfTheDay(server));
                return StubServer.json(answer);
            }
        });
        server.post("/app/warm/updateByStudentId_1.json", new StubServer.Handler() {
            @Override
            public StubServer.Response handle(StubServer.Request request) {
                JsonObject log = findById(server.data.getAsJsonArray("lessonsWarmupLogs"), request.longParam("id"));
                if (log == null) {
                    return result(false, "no warm-up log " + request.param("id"));
                }
                synchronized (log) {
                    log.addProperty("duration", Integer.parseInt(request.param("keepDays")));
                    log.addProperty("totalDays", Integer.parseInt(request.param("sumDays")));
                    log.addProperty("lastDate", request.longParam("lastDate"));
                }
                return result(true, "warm-up log saved");
            }
        });
        // The media library and the audio files serve every area: this route is registered before
        // the practice area's own, so it also answers for that area's media and audios.
        server.get("/app/video/medialib.do", new StubServer.Handler() {
            @Override
            public StubServer.Response handle(StubServer.Request request) throws IOException {
                String stored = String.valueOf(request.param("url"));
                for (Map.Entry<String, JsonElement> table : server.data.entrySet()) {
                    JsonElement path = table.getKey().endsWith("Media") ? table.getValue().getAsJsonObject().get(stored) : null;
                    if (path != null) {
                        String url = URLEncoder.encode("http://lessons.example" + path.getAsString(), "UTF-8");
                        return new StubServer.Response(200, "text/plain", url.getBytes(StandardCharsets.UTF_8));
                    }
                }
                return notFound("no media " + stored);
            }
        });
        server.get("/app/audio/secure_data.json", new StubServer.Handler() {
            @Override
            public StubServer.Response handle(StubServer.Request request) throws IOException {
                JsonObject audio = audio(server, request.longParam("id"));
                if (audio == null) {
                    return notFound("no audio " + request.param("id"));
                }
                byte[] bytes = Files.readAllBytes(new File(server.filesDir, audio.get("file").getAsString()).toPath());
                int mediaIndex = audio.get("mediaIndex").getAsInt();
                for (int i = 0; i < bytes.length; i++) {
                    bytes[i] = (byte) PracticeRoutes.scramble(bytes[i] & 0xFF, mediaIndex);
                }
                return new StubServer.Response(200, "application/octet-stream", bytes);
            }
        });
        server.get("/app/free_tutorial_categories.json", new StubServer.Handler() {
            @Override
            public StubServer.Response handle(StubServer.Request request) {
                return StubServer.json(server.data.get("lessonsFreeCategories"));
            }
        });
        server.get("/app/{categoryId}/one_category_free_tutorials.json", new StubServer.Handler() {
            @Override
            public StubServer.Response handle(StubServer.Request request) {
                JsonElement lessons = server.data.getAsJsonObject("lessonsFreeTutorials").get(request.param("categoryId"));
                if (lessons == null) {
                    return notFound("no such category");
                }
                JsonObject answer = new JsonObject();
                answer.add("freeTutorials", lessons);
                return StubServer.json(answer);
            }
        });
        server.get("/app/freelesson/{sexType}/{userId}/list.json", new StubServer.Handler() {
            @Override
            public StubServer.Response handle(StubServer.Request request) {
                boolean shared = shares.containsKey(request.longParam("userId"));
                JsonArray list = new JsonArray();
                JsonArray trials = server.data.getAsJsonArray("lessonsTrials");
                for (int i = 0; i < trials.size(); i++) {
                    JsonObject trial = trials.get(i).getAsJsonObject().deepCopy();
                    trial.addProperty("locked", i >= FREE_TRIALS && !shared);
                    list.add(trial);
                }
                return StubServer.json(list);
            }
        });
        server.get("/app/freelesson/{id}/detail.json", new StubServer.Handler() {
            @Override
            public StubServer.Response handle(StubServer.Request request) {
                JsonElement detail = server.data.getAsJsonObject("lessonsTrialDetails").get(request.param("id"));
                return detail == null ? notFound("no such trial") : StubServer.json(detail);
            }
        });
        server.get("/app/student/shareFCode.json", new StubServer.Handler() {
            @Override
            public StubServer.Response handle(StubServer.Request request) {
                long userId = request.longParam("userId");
                String fCode = request.param("fCode");
                if (userId <= 0 || fCode == null || fCode.isEmpty()) {
                    return result(false, "unknown student or f-code");
                }
                synchronized (shares) {
                    Integer count = shares.get(userId);
                    shares.put(userId, count == null ? 1 : count + 1);
                }
                return result(true, "share counted");
            }
        });
    }

    /** The warm-up of today: the list is gone through one a day. */
    static JsonElement warmupOfTheDay(StubServer server) {
        JsonArray warmups = server.data.getAsJsonArray("lessonsWarmups");
        long day = java.time.LocalDate.now().toEpochDay();
        return warmups.get((int) (day % warmups.size()));
    }

    /** The student's warm-up log; a student with none gets a fresh one (no days yet). */
    static JsonObject warmupLog(StubServer server, long studentId) {
        if (studentId <= 0) {
            return null;
        }
        JsonArray logs = server.data.getAsJsonArray("lessonsWarmupLogs");
        synchronized (logs) {
            for (JsonElement element : logs) {
                if (element.getAsJsonObject().get("studentId").getAsLong() == studentId) {
                    return element.getAsJsonObject();
                }
            }
            JsonObject log = new JsonObject();
            log.addProperty("id", nextLogId.incrementAndGet());
            log.addProperty("studentId", studentId);
            log.addProperty("lastDate", 0L);
            log.addProperty("duration", 0);
            log.addProperty("totalDays", 0);
            logs.add(log);
            return log;
        }
    }

    /** An audio of the warm-ups, the trials or the practice area, by id. */
    static JsonObject audio(StubServer server, long id) {
        List<JsonArray> tables = new ArrayList<JsonArray>();
        for (JsonElement warmup : server.data.getAsJsonArray("lessonsWarmups")) {
            tables.add(warmup.getAsJsonObject().getAsJsonArray("audioSet"));
        }
        for (Map.Entry<String, JsonElement> detail : server.data.getAsJsonObject("lessonsTrialDetails").entrySet()) {
            tables.add(detail.getValue().getAsJsonObject().getAsJsonArray("audios"));
        }
        if (server.data.has("practiceAudios")) {
            tables.add(server.data.getAsJsonArray("practiceAudios"));
        }
        for (JsonArray table : tables) {
            JsonObject audio = findById(table, id);
            if (audio != null) {
                return audio;
            }
        }
        return null;
    }

    static JsonObject findById(JsonArray array, long id) {
        synchronized (array) {
            for (JsonElement element : array) {
                if (element.getAsJsonObject().get("id").getAsLong() == id) {
                    return element.getAsJsonObject();
                }
            }
        }
        return null;
    }

    private static StubServer.Response result(boolean success, String message) {
        JsonObject answer = new JsonObject();
        answer.addProperty("success", success);
        answer.addProperty("message", message);
        return StubServer.json(answer);
    }

    private static StubServer.Response notFound(String message) {
        return new StubServer.Response(404, "text/plain", message.getBytes(StandardCharsets.UTF_8));
    }
}
