/*
 * Server stand-in: endpoints of one area of the app (see StubServer).
 * Member tutorials and lesson practice: tutorials, chapters, lessons, exercises, their audio (served
 * scrambled per Audio.mediaIndex, the way the app's player unscrambles it) and video, practice
 * time, and the homework upload (members only; chunks by offset; the finished upload is kept as a
 * sub-assignment, listed by the personal centre through subAssignments()).
 */
package com.brisaria.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

import static com.brisaria.stub.StubServer.byId;
import static com.brisaria.stub.StubServer.where;

public final class PracticeRoutes {
    /** Upload tasks by upload id: who may send what, and the bytes received so far. */
    private static final Map<Long, JsonObject> UPLOADS = new LinkedHashMap<Long, JsonObject>();
    private static final Map<Long, ByteArrayOutputStream> UPLOADED = new LinkedHashMap<Long, ByteArrayOutputStream>();
    /** Finished homework uploads (sub-assignments): studentId, exerciseId, uploadId, size, marked. */
    private static final List<JsonObject> SUB_ASSIGNMENTS = new ArrayList<JsonObject>();
    private static final Map<Long, byte[]> SUB_ASSIGNMENT_FILES = new LinkedHashMap<Long, byte[]>();
    private static final Map<Long, JsonObject> PRACTICES = new LinkedHashMap<Long, JsonObject>();
    private static final AtomicLong IDS = new AtomicLong(9000);

    private PracticeRoutes() {
    }

    /** The finished homework uploads, newest last (read by the personal centre's routes). */
    public static synchronized List<JsonObject> subAssignments() {
        return new ArrayList<JsonObject>(SUB_ASSIGNMENTS);
    }

    /** The bytes of a finished upload, by sub-assignment id. */
    public static synchronized byte[] subAssignmentFile(long id) {
        return SUB_ASSIGNMENT_FILES.get(id);
    }

    static void register(final StubServer server) {
        final JsonObject data = server.data;

        server.get("/app/{sex}/tutorial_list.json", request -> {
            String sex = "female".equals(request.param("sex")) ? "女" : "男";
            JsonArray gezhemengs = new JsonArray();
            JsonArray vips = new JsonArray();
            for (JsonElement e : data.getAsJsonArray("practiceTutorials")) {
                JsonObject tutorial = e.getAsJsonObject();
                if (!sex.equals(tutorial.get("sexType").getAsString())) {
                    continue;
                }
                boolean gezhemeng = "歌者盟教程".equals(tutorial.get("type").getAsString());
                JsonObject row = new JsonObject();
                row.add(gezhemeng ? "gezhemeng" : "tutorialVip", tutorial);
                row.add("teacher", byId(data, "practiceTeachers", tutorial.get("teacherId").getAsLong()));
                (gezhemeng ? gezhemengs : vips).add(row);
            }
            JsonObject answer = new JsonObject();
            answer.add("gezhemengs", gezhemengs);
            answer.add("tutorialVips", vips);
            return StubServer.json(answer);
        });

        server.get("/app/{id}/one_tutorial_list.json", request -> {
            long tutorialId = request.longParam("id");
            JsonArray chapters = new JsonArray();
            for (JsonObject chapter : where(data, "practiceChapters", "tutorialId", tutorialId)) {
                JsonObject row = new JsonObject();
                row.add("chapter", chapter);
                JsonArray lessons = new JsonArray();
                for (JsonObject lesson : where(data, "practiceLessons", "chapterId", chapter.get("id").getAsLong())) {
                    lessons.add(lesson);
                }
                row.add("lessons", lessons);
                chapters.add(row);
            }
            JsonObject answer = new JsonObject();
            answer.add("chapters", chapters);
            return StubServer.json(answer);
        });

        server.get("/app/{id}/tutorial_intros.json", request -> {
            JsonArray intros = new JsonArray();
            for (JsonObject intro : where(data, "practiceIntros", "tutorialId", request.longParam("id"))) {
                intros.add(intro);
            }
            JsonObject answer = new JsonObject();
            answer.add("tutorialIntros", intros);
            return StubServer.json(answer);
        });

        server.get("/app/{id}/one_lesson.json", request -> {
            JsonObject lesson = byId(data, "practiceLessons", request.longParam("id"));
            if (lesson == null) {
                return notFound("no lesson " + request.param("id"));
            }
            JsonObject chapter = byId(data, "practiceChapters", lesson.get("chapterId").getAsLong());
            JsonObject tutorial = byId(data, "practiceTutorials", chapter.get("tutorialId").getAsLong());
            JsonArray exercises = new JsonArray();
            for (JsonObject exercise : where(data, "practiceExercises", "lessonId", lesson.get("id").getAsLong())) {
                exercises.add(exercise);
            }
            JsonObject answer = new JsonObject();
            answer.add("lesson", lesson);
            answer.add("teacher", byId(data, "practiceTeachers", tutorial.get("teacherId").getAsLong()));
            answer.add("exercises", exercises);
            return StubServer.json(answer);
        });

        server.get("/app/video/{id}/one_exercise.json", request -> {
            List<JsonObject> videos = where(data, "practiceVideos", "exerciseId", request.longParam("id"));
            if (videos.isEmpty()) {
                return notFound("no video for exercise " + request.param("id"));
            }
            JsonObject answer = new JsonObject();
            answer.add("video", videos.get(0));
            return StubServer.json(answer);
        });

        server.get("/app/{id}/{audio_type}/one_exercise.json", request -> {
            long exerciseId = request.longParam("id");
            for (JsonObject audio : where(data, "practiceAudios", "exerciseId", exerciseId)) {
                if (audio.get("type").getAsString().equals(request.param("audio_type"))) {
                    JsonObject answer = new JsonObject();
                    answer.add("audio", audioJson(server, audio));
                    return StubServer.json(answer);
                }
            }
            return notFound("no " + request.param("audio_type") + " audio for exercise " + exerciseId);
        });

        // The playable address of a stored media path, URL-encoded as the app decodes it.
        server.get("/app/video/medialib.do", request -> {
            JsonElement path = data.getAsJsonObject("practiceMedia").get(request.param("url"));
            if (path == null) {
                return notFound("no media " + request.param("url"));
            }
            String url = URLEncoder.encode("http://lessons.example" + path.getAsString(), "UTF-8");
            return new StubServer.Response(200, "text/plain", url.getBytes(StandardCharsets.UTF_8));
        });

        server.get("/app/audio/secure_data.json", request -> {
            JsonObject audio = byId(data, "practiceAudios", request.longParam("id"));
            if (audio == null) {
                return notFound("no audio " + request.param("id"));
            }
            byte[] bytes = Files.readAllBytes(audioFile(server, audio).toPath());
            int mediaIndex = audio.get("mediaIndex").getAsInt();
            for (int i = 0; i < bytes.length; i++) {
                bytes[i] = (byte) scramble(bytes[i] & 0xFF, mediaIndex);
            }
            return new StubServer.Response(200, "application/octet-stream", bytes);
        });

        server.post("/app/practice/{exerciseId}/startByStudentId.json", request -> {
            long id = IDS.incrementAndGet();
            JsonObject practice = new JsonObject();
            practice.addProperty("id", id);
            practice.addProperty("exerciseId", request.longParam("exerciseId"));
            practice.addProperty("studentId", request.longParam("studentId"));
            practice.addProperty("millis", 0);
            synchronized (PracticeRoutes.class) {
                PRACTICES.put(id, practice);
            }
            return StubServer.json(id);
        });

        server.post("/app/update/timeByStudentId.json", request -> {
            synchronized (PracticeRoutes.class) {
                JsonObject practice = PRACTICES.get(request.longParam("practiceId"));
                if (practice == null || practice.get("studentId").getAsLong() != request.longParam("studentId")) {
                    return StubServer.json("noSuchPractice");
                }
                practice.addProperty("millis", practice.get("millis").getAsLong() + request.longParam("millis"));
            }
            return StubServer.json("ok");
        });

        // Upload rights: members only (a paid order, LoginRoutes.member), and not while an earlier homework of the exercise is unmarked.
        server.get("/app/assignment/checkCanUpload.json", request -> {
            long studentId = request.longParam("studentId");
            long exerciseId = request.longParam("exerciseId");
            JsonObject answer = new JsonObject();
            boolean member = "会员".equals(LoginRoutes.member(studentId));
            synchronized (PracticeRoutes.class) {
                if (!member) {
                    answer.addProperty("success", false);
                    answer.addProperty("message", "非会员不能提交作业");
                } else if (hasUnmarked(studentId, exerciseId)) {
                    answer.addProperty("success", false);
                    answer.addProperty("message", "userHaveNotMarkAssignment");
                } else {
                    long uploadId = IDS.incrementAndGet();
                    JsonObject upload = new JsonObject();
                    upload.addProperty("studentId", studentId);
                    upload.addProperty("exerciseId", exerciseId);
                    upload.addProperty("suffix", request.param("suffix"));
                    UPLOADS.put(uploadId, upload);
                    UPLOADED.put(uploadId, new ByteArrayOutputStream());
                    answer.addProperty("success", true);
                    answer.addProperty("uploadId", uploadId);
                }
            }
            return StubServer.json(answer);
        });

        server.get("/app/uploadTask/{id}/uploadedBytes.json", request -> {
            synchronized (PracticeRoutes.class) {
                ByteArrayOutputStream received = UPLOADED.get(request.longParam("id"));
                return received == null ? notFound("no upload " + request.param("id")) : StubServer.json(received.size());
            }
        });

        // One chunk, at the offset the server has stored so far.
        server.post("/app/partialUpload/{uploadId}/{offset}.json", request -> {
            JsonObject answer = new JsonObject();
            synchronized (PracticeRoutes.class) {
                ByteArrayOutputStream received = UPLOADED.get(request.longParam("uploadId"));
                if (received == null) {
                    answer.addProperty("success", false);
                    answer.addProperty("message", "noSuchUpload");
                } else if (received.size() != request.longParam("offset")) {
                    received.reset();
                    answer.addProperty("success", false);
                    answer.addProperty("message", "reUploadNeeded");
                } else {
                    received.write(request.body);
                    answer.addProperty("success", true);
                }
            }
            return StubServer.json(answer);
        });

        server.post("/app/uploadSuccess/audio.json", request -> {
            JsonObject model = new JsonParser().parse(request.bodyText()).getAsJsonObject();
            long uploadId = model.get("uploadId").getAsLong();
            JsonObject answer = new JsonObject();
            synchronized (PracticeRoutes.class) {
                JsonObject upload = UPLOADS.get(uploadId);
                if (upload == null || upload.get("studentId").getAsLong() != model.get("userId").getAsLong()
                        || upload.get("exerciseId").getAsLong() != model.get("exerciseId").getAsLong()) {
                    answer.addProperty("success", false);
                    answer.addProperty("message", "noSuchUpload");
                    return StubServer.json(answer);
                }
                byte[] bytes = UPLOADED.remove(uploadId).toByteArray();
                UPLOADS.remove(uploadId);
                long id = IDS.incrementAndGet();
                JsonObject sub = new JsonObject();
                sub.addProperty("id", id);
                sub.addProperty("studentId", upload.get("studentId").getAsLong());
                sub.addProperty("exerciseId", upload.get("exerciseId").getAsLong());
                sub.addProperty("uploadId", uploadId);
                sub.addProperty("size", bytes.length);
                sub.addProperty("suffix", upload.get("suffix").getAsString());
                sub.addProperty("marked", false);
                sub.addProperty("createTime", System.currentTimeMillis());
                SUB_ASSIGNMENTS.add(sub);
                SUB_ASSIGNMENT_FILES.put(id, bytes);
            }
            answer.addProperty("success", true);
            return StubServer.json(answer);
        });
    }

    private static boolean hasUnmarked(long studentId, long exerciseId) {
        for (JsonObject sub : SUB_ASSIGNMENTS) {
            if (sub.get("studentId").getAsLong() == studentId && sub.get("exerciseId").getAsLong() == exerciseId
                    && !sub.get("marked").getAsBoolean()) {
                return true;
            }
        }
        return false;
    }

    /** The audio as the app's Audio model reads it; size is the served file's length. */
    private static JsonObject audioJson(StubServer server, JsonObject audio) {
        JsonObject json = audio.deepCopy();
        json.remove("file");
        json.remove("exerciseId");
        json.addProperty("url", "/app/audio/secure_data.json?id=" + audio.get("id").getAsLong());
        json.addProperty("size", audioFile(server, audio).length());
        json.addProperty("mediaID", audio.get("id").getAsLong());
        return json;
    }

    private static File audioFile(StubServer server, JsonObject audio) {
        return new File(server.filesDir, audio.get("file").getAsString());
    }

    /**
     * The inverse of the player's per-byte unscrambling for a media index: 0 inverts the byte,
     * 1-7 rotate it (the player rotates left by the index, so this rotates right), 8-14 flip its
     * top (index - 7) bits, 15-21 its low (index - 14) bits; other indexes leave it as it is.
     */
    static int scramble(int b, int mediaIndex) {
        if (mediaIndex == 0) {
            return ~b & 0xFF;
        } else if (mediaIndex >= 1 && mediaIndex <= 7) {
            return ((b >> mediaIndex) | (b << (8 - mediaIndex))) & 0xFF;
        } else if (mediaIndex >= 8 && mediaIndex <= 14) {
            return (b ^ (0xFF << (8 - (mediaIndex - 7)))) & 0xFF;
        } else if (mediaIndex >= 15 && mediaIndex <= 21) {
            return (b ^ (0xFF >>> (8 - (mediaIndex - 14)))) & 0xFF;
        }
        return b;
    }

    private static StubServer.Response notFound(String message) {
        return new StubServer.Response(404, "text/plain", message.getBytes(StandardCharsets.UTF_8));
    }
}
