/*
 * Stand-in for the forum's socket.io server (the host ForumSocketManager connects to,
 * qna.forum-app.example, which stubs/hosts points at 127.0.0.2, port 80). Built on netty-socketio.
 * Each request event the app emits is answered with its response event; topics, their extends,
 * teacher conversations and student comments are kept in memory (seeded from forum.json), and new
 * ones are broadcast to the topic's room. Uploaded attachments are stored and served by ForumRoutes.
 */
package com.brisaria.stub;

import com.corundumstudio.socketio.Configuration;
import com.corundumstudio.socketio.SocketConfig;
import com.corundumstudio.socketio.SocketIOClient;
import com.corundumstudio.socketio.SocketIOServer;
import com.corundumstudio.socketio.listener.DataListener;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * start creates at most one instance, and the constructor seeds topics from forumTopics, ten
 * minutes apart, starting 48 hours back. register then binds each request event through on, which
 * parses the payload with Gson, runs the Answer under the instance lock and turns a non-null reply
 * into a Jackson tree for sendEvent. So topics, nextId and the seen lists change one request at a
 * time. nextId numbers topics, conversations, comments and files alike. Posting events answer the
 * sender nothing and broadcast to the topic's room instead. Only UnreadPostReq adds to the seen
 * ids that unread compares against.
 */
final class ForumSocketServer {
    static final String FILE_URL = "http://forum-app.example/forum/files/";

    /** Uploaded attachments by file name, served by ForumRoutes. */
    static final Map<String, byte[]> files = new ConcurrentHashMap<String, byte[]>();
    private static ForumSocketServer instance;

    private final ObjectMapper mapper = new ObjectMapper();
    private final JsonObject data;
    /** Oldest first. */
    private final List<JsonObject> topics = new ArrayList<JsonObject>();
    /** userId -> ids of the comments and conversations the user has been told about. */
    private final Map<Long, List<Long>> seen = new ConcurrentHashMap<Long, List<Long>>();
    private long nextId = 1000;
    private SocketIOServer io;

    private ForumSocketServer(JsonObject data) {
        this.data = data;
        seed();
    }

    static synchronized void start(JsonObject data) {
        if (instance != null) {
            return;
        }
        instance = new ForumSocketServer(data);
        Configuration config = new Configuration();
        config.setHostname("127.0.0.2");
        config.setPort(80);
        config.setMaxFramePayloadLength(16 * 1024 * 1024);
        config.setMaxHttpContentLength(16 * 1024 * 1024);
        SocketConfig socketConfig = new SocketConfig();
        socketConfig.setReuseAddress(true);
        config.setSocketConfig(socketConfig);
        instance.io = new SocketIOServer(config);
        instance.register();
        instance.io.start();
    }

    // ---- seed ----

    private void seed() {
        long time = System.currentTimeMillis() - 48L * 3600 * 1000;
        for (JsonElement element : data.getAsJsonArray("forumTopics")) {
            JsonObject seedTopic = element.getAsJsonObject();
            time += 600000;
            JsonObject topic = newTopic(student(seedTopic.get("student").getAsLong()),
                    seedTopic.get("title").getAsString(), time);
            if (seedTopic.has("content")) {
                topic.getAsJsonArray("topicExtends").add(extend(topic, seedTopic.get("content").getAsString(),
                        new JsonArray(), new JsonArray(), time));
            }
            if (seedTopic.has("teacher")) {
                JsonObject conversation = conversation("Teacher", seedTopic.get("reply").getAsString(),
                        new JsonArray(), new JsonArray(), time + 1000);
                topic.getAsJsonArray("conversations").add(teacherEntry(teacher(seedTopic.get("teacher").getAsLong()), conversation));
            }
            if (seedTopic.has("comments")) {
                for (JsonElement c : seedTopic.getAsJsonArray("comments")) {
                    JsonArray pair = c.getAsJsonArray();
                    topic.getAsJsonArray("comments").add(comment(student(pair.get(0).getAsLong()), null,
                            pair.get(1).getAsString(), new JsonArray(), time + 2000));
                }
            }
        }
    }

    private JsonObject newTopic(JsonObject student, String title, long time) {
        JsonObject topic = new JsonObject();
        topic.addProperty("qTopicId", ++nextId);
        topic.addProperty("title", title);
        topic.addProperty("createTime", time);
        topic.add("student", student);
        topic.addProperty("likeNum", 0);
        topic.add("collectors", new JsonArray());
        topic.add("topicExtends", new JsonArray());
        topic.add("conversations", new JsonArray());
        topic.add("comments", new JsonArray());
        topics.add(topic);
        return topic;
    }

    private JsonObject extend(JsonObject topic, String content, JsonArray links, JsonArray files, long time) {
        JsonObject extend = new JsonObject();
        extend.addProperty("qTopicId", topic.get("qTopicId").getAsLong());
        extend.addProperty("content", content);
        extend.add("linkUrls", links);
        extend.add("files", files);
        extend.addProperty("createTime", time);
        return extend;
    }

    private JsonObject conversation(String userTp, String content, JsonArray links, JsonArray files, long time) {
        JsonObject c = new JsonObject();
        c.addProperty("qConversationId", ++nextId);
        c.addProperty("likeNum", 0);
        c.addProperty("createTime", time);
        c.addProperty("userTp", userTp);
        c.addProperty("haveLiked", false);
        c.addProperty("content", content);
        c.add("linkUrls", links);
        c.add("files", files);
        c.add("exerciseIds", new JsonArray());
        c.add("playLists", new JsonArray());
        c.add("warmupIds", new JsonArray());
        return c;
    }

    private static JsonObject teacherEntry(JsonObject teacher, JsonObject conversation) {
        JsonObject entry = new JsonObject();
        entry.add("teacher", teacher);
        entry.add("conversation", conversation);
        return entry;
    }

    private JsonObject comment(JsonObject student, Long parentId, String content, JsonArray files, long time) {
        JsonObject c = new JsonObject();
        c.addProperty("qCommentId", ++nextId);
        c.addProperty("parentId", parentId);
        c.add("student", student);
        c.addProperty("content", content);
        c.addProperty("createTime", time);
        c.add("files", files);
        c.addProperty("haveLiked", false);
        c.addProperty("likeNum", 0);
        return c;
    }

    private JsonObject student(long id) {
        for (JsonElement s : data.getAsJsonArray("forumStudents")) {
            if (s.getAsJsonObject().get("id").getAsLong() == id) {
                JsonObject student = s.getAsJsonObject().deepCopy();
                student.addProperty("status", LoginRoutes.member(id));
                return student;
            }
        }
        return null;
    }

    private JsonObject teacher(long id) {
        for (JsonElement t : data.getAsJsonArray("forumTeachers")) {
            if (t.getAsJsonObject().get("id").getAsLong() == id) {
                return t.getAsJsonObject().deepCopy();
            }
        }
        return null;
    }

    private JsonObject topic(JsonObject request) {
        if (request == null || !request.has("qTopicId") || request.get("qTopicId").isJsonNull()) {
            return null;
        }
        long id = request.get("qTopicId").getAsLong();
        for (JsonObject t : topics) {
            if (t.get("qTopicId").getAsLong() == id) {
                return t;
            }
        }
        return null;
    }

    private static JsonObject fail(String info) {
        JsonObject o = new JsonObject();
        o.addProperty("success", false);
        o.addProperty("info", info);
        return o;
    }

    private static long longOf(JsonObject o, String name) {
        return o.has(name) && !o.get(name).isJsonNull() ? o.get(name).getAsLong() : 0L;
    }

    private static String stringOf(JsonObject o, String name) {
        return o.has(name) && !o.get(name).isJsonNull() ? o.get(name).getAsString() : null;
    }

    private static JsonArray arrayOf(JsonObject o, String name) {
        return o.has(name) && o.get(name).isJsonArray() ? o.getAsJsonArray(name) : new JsonArray();
    }

    /** Stores each upload {assetBytes, assetExt, duration, fileTp} and answers its ForumFile. */
    private JsonArray store(JsonArray uploads) {
        JsonArray result = new JsonArray();
        for (JsonElement element : uploads) {
            JsonObject upload = element.getAsJsonObject();
            JsonArray numbers = arrayOf(upload, "assetBytes");
            byte[] bytes = new byte[numbers.size()];
            for (int i = 0; i < bytes.length; i++) {
                bytes[i] = numbers.get(i).getAsByte();
            }
            long id = ++nextId;
            String name = id + "." + stringOf(upload, "assetExt");
            files.put(name, bytes);
            JsonObject file = new JsonObject();
            file.addProperty("id", id);
            file.addProperty("fileTp", stringOf(upload, "fileTp"));
            file.addProperty("path", FILE_URL + name);
            file.addProperty("duration", longOf(upload, "duration"));
            result.add(file);
        }
        return result;
    }

    // ---- answers ----

    private interface Answer {
        /** The payload of the response event, or null for none. */
        Object answer(SocketIOClient client, JsonObject request);
    }

    private void on(String request, final String response, final Answer answer) {
        io.addEventListener(request, JsonNode.class, new DataListener<JsonNode>() {
            @Override
            public void onData(SocketIOClient client, JsonNode node, com.corundumstudio.socketio.AckRequest ack) {
                JsonObject json = node == null || !node.isObject() ? new JsonObject()
                        : new JsonParser().parse(node.toString()).getAsJsonObject();
                Object reply;
                synchronized (ForumSocketServer.this) {
                    reply = answer.answer(client, json);
                }
                if (reply != null && response != null) {
                    client.sendEvent(response, toWire(reply));
                }
            }
        });
    }

    private Object toWire(Object value) {
        if (value instanceof JsonElement) {
            try {
                return mapper.readTree(value.toString());
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }
        return value;
    }

    private void broadcast(JsonObject topic, String event, JsonObject payload) {
        io.getRoomOperations(room(topic.get("qTopicId").getAsLong())).sendEvent(event, toWire(payload));
    }

    private static String room(long topicId) {
        return "topic-" + topicId;
    }

    private void register() {
        on("joinUserRoomReq", "joinUserRoomResp", new Answer() {
            public Object answer(SocketIOClient client, JsonObject request) {
                client.joinRoom("user-" + longOf(request, "userId"));
                JsonObject ok = new JsonObject();
                ok.addProperty("success", true);
                return ok;
            }
        });
        on("leaveUserRoomReq", null, new Answer() {
            public Object answer(SocketIOClient client, JsonObject request) {
                client.leaveRoom("user-" + longOf(request, "userId"));
                return null;
            }
        });
        on("UnreadCountReq", "UnreadCountResp", new Answer() {
            public Object answer(SocketIOClient client, JsonObject request) {
                long userId = longOf(request, "userId");
                return userId == 0 ? fail("请先登录") : (Object) unread(userId, false).size();
            }
        });
        on("UnreadPostReq", "UnreadPostResp", new Answer() {
            public Object answer(SocketIOClient client, JsonObject request) {
                JsonObject resp = new JsonObject();
                JsonArray conversations = new JsonArray();
                JsonArray comments = new JsonArray();
                for (JsonObject[] item : unread(longOf(request, "userId"), true)) {
                    JsonObject topic = item[0];
                    JsonObject entry = item[1];
                    JsonObject row = new JsonObject();
                    row.add("qTopicId", topic.get("qTopicId"));
                    if (entry.has("teacher")) {
                        JsonObject c = entry.getAsJsonObject("conversation");
                        row.add("createTime", c.get("createTime"));
                        row.add("userTp", c.get("userTp"));
                        row.add("teacher", entry.get("teacher"));
                        row.add("content", c.get("content"));
                        row.add("files", c.get("files"));
                        row.add("exerciseIds", c.get("exerciseIds"));
                        row.add("playLists", c.get("playLists"));
                        row.add("warmupIds", c.get("warmupIds"));
                        conversations.add(row);
                    } else {
                        row.add("qCommentId", entry.get("qCommentId"));
                        row.add("student", entry.get("student"));
                        row.add("createTime", entry.get("createTime"));
                        row.add("content", entry.get("content"));
                        row.add("files", entry.get("files"));
                        comments.add(row);
                    }
                }
                resp.add("likes", new JsonArray());
                resp.add("conversations", conversations);
                resp.add("comments", comments);
                return resp;
            }
        });
        on("listTopicsReq", "listTopicsResp", new Answer() {
            public Object answer(SocketIOClient client, JsonObject request) {
                return listTopics(request);
            }
        });
        on("joinTopicRoomReq", "joinTopicRoomResp", new Answer() {
            public Object answer(SocketIOClient client, JsonObject request) {
                JsonObject topic = topic(request);
                if (topic == null) {
                    return fail("帖子不存在");
                }
                client.joinRoom(room(topic.get("qTopicId").getAsLong()));
                JsonObject info = new JsonObject();
                info.addProperty("userId", longOf(request, "userId"));
                info.addProperty("qTopicId", topic.get("qTopicId").getAsString());
                info.addProperty("userTp", stringOf(request, "userTp"));
                JsonObject ok = new JsonObject();
                ok.addProperty("success", true);
                ok.add("info", info);
                return ok;
            }
        });
        on("leaveTopicRoomReq", null, new Answer() {
            public Object answer(SocketIOClient client, JsonObject request) {
                client.leaveRoom(room(longOf(request, "qTopicId")));
                return null;
            }
        });
        on("findTopicReq", "findTopicResp", new Answer() {
            public Object answer(SocketIOClient client, JsonObject request) {
                JsonObject topic = topic(request);
                if (topic == null) {
                    return fail("帖子不存在");
                }
                JsonObject resp = summary(topic);
                resp.remove("haveLink");
                resp.remove("haveImage");
                resp.remove("haveAudio");
                resp.remove("replyTeacher");
                resp.addProperty("haveLiked", false);
                resp.addProperty("teacherReplyCount", topic.getAsJsonArray("conversations").size());
                resp.addProperty("studentReplyCount", topLevelComments(topic).size());
                resp.addProperty("haveCollected", collected(topic, longOf(request, "userId")));
                resp.add("topicExtends", topic.get("topicExtends"));
                return resp;
            }
        });
        on("listConversationReq", "listConversationResp", new Answer() {
            public Object answer(SocketIOClient client, JsonObject request) {
                JsonObject topic = topic(request);
                if (topic == null) {
                    return fail("帖子不存在");
                }
                Map<Long, JsonObject> byTeacher = new LinkedHashMap<Long, JsonObject>();
                for (JsonElement e : topic.getAsJsonArray("conversations")) {
                    JsonObject entry = e.getAsJsonObject();
                    long teacherId = entry.getAsJsonObject("teacher").get("id").getAsLong();
                    JsonObject page = byTeacher.get(teacherId);
                    if (page == null) {
                        page = new JsonObject();
                        page.add("teacher", entry.get("teacher"));
                        page.add("conversations", new JsonArray());
                        byTeacher.put(teacherId, page);
                    }
                    page.getAsJsonArray("conversations").add(entry.get("conversation"));
                }
                JsonArray resp = new JsonArray();
                for (JsonObject page : byTeacher.values()) {
                    resp.add(page);
                }
                return resp;
            }
        });
        on("listCommentReq", "listCommentResp", new Answer() {
            public Object answer(SocketIOClient client, JsonObject request) {
                JsonObject topic = topic(request);
                if (topic == null) {
                    return fail("帖子不存在");
                }
                long after = longOf(request, "lastQCommentId");
                long limit = request.has("limit") ? longOf(request, "limit") : 5;
                List<JsonObject> all = topLevelComments(topic);
                Collections.reverse(all);
                JsonArray resp = new JsonArray();
                for (JsonObject c : all) {
                    long id = c.get("qCommentId").getAsLong();
                    if ((after == 0 || id < after) && resp.size() < limit) {
                        JsonObject row = c.deepCopy();
                        JsonArray children = new JsonArray();
                        for (JsonElement child : topic.getAsJsonArray("comments")) {
                            JsonElement parent = child.getAsJsonObject().get("parentId");
                            if (!parent.isJsonNull() && parent.getAsLong() == id) {
                                children.add(child);
                            }
                        }
                        row.add("childComment", children);
                        resp.add(row);
                    }
                }
                return resp;
            }
        });
        on("addCollectionReq", "addCollectionResp", new Answer() {
            public Object answer(SocketIOClient client, JsonObject request) {
                return collect(request, true);
            }
        });
        on("deleteCollectionReq", "deleteCollectionResp", new Answer() {
            public Object answer(SocketIOClient client, JsonObject request) {
                return collect(request, false);
            }
        });
        on("createTopicReq", "createTopicResp", new Answer() {
            public Object answer(SocketIOClient client, JsonObject request) {
                JsonObject student = student(longOf(request, "studentId"));
                String title = stringOf(request, "title");
                if (student == null) {
                    return fail("用户不存在");
                }
                if (title == null || title.trim().isEmpty()) {
                    return fail("标题不能为空");
                }
                JsonObject topic = newTopic(student, title, System.currentTimeMillis());
                JsonObject resp = new JsonObject();
                resp.add("qTopicId", topic.get("qTopicId"));
                resp.add("title", topic.get("title"));
                resp.add("createTime", topic.get("createTime"));
                resp.add("student", topic.get("student"));
                return resp;
            }
        });
        on("addExtendReq", "addExtendResp", new Answer() {
            public Object answer(SocketIOClient client, JsonObject request) {
                JsonObject topic = topic(request);
                JsonArray files = store(arrayOf(request, "assetFileUploads"));
                String content = stringOf(request, "content");
                if (topic == null) {
                    return fail("帖子不存在");
                }
                if (isEmpty(content, files) && arrayOf(request, "linkUrls").size() == 0) {
                    return fail("内容不能为空");
                }
                JsonObject extend = extend(topic, content, arrayOf(request, "linkUrls"), files, System.currentTimeMillis());
                topic.getAsJsonArray("topicExtends").add(extend);
                broadcast(topic, "broadcastExtend", extend);
                return null;
            }
        });
        on("addConversationReq", "addConversationResp", new Answer() {
            public Object answer(SocketIOClient client, JsonObject request) {
                JsonObject req = request.has("conversation") ? request.getAsJsonObject("conversation") : new JsonObject();
                JsonObject topic = topic(req);
                JsonObject teacher = request.has("teacher") && request.get("teacher").isJsonObject()
                        ? teacher(longOf(request.getAsJsonObject("teacher"), "id")) : null;
                JsonArray files = store(arrayOf(req, "assetFileUploads"));
                String content = stringOf(req, "content");
                if (topic == null || teacher == null) {
                    return fail(topic == null ? "帖子不存在" : "老师不存在");
                }
                if (isEmpty(content, files) && arrayOf(req, "linkUrls").size() == 0) {
                    return fail("内容不能为空");
                }
                JsonObject c = conversation(stringOf(req, "userTp"), content, arrayOf(req, "linkUrls"), files,
                        System.currentTimeMillis());
                c.add("exerciseIds", arrayOf(req, "exerciseIds"));
                c.add("playLists", arrayOf(req, "playLists"));
                c.add("warmupIds", arrayOf(req, "warmupIds"));
                JsonObject entry = teacherEntry(teacher, c);
                topic.getAsJsonArray("conversations").add(entry);
                JsonObject payload = entry.deepCopy();
                payload.add("qTopicId", topic.get("qTopicId"));
                broadcast(topic, "broadcastConversation", payload);
                return null;
            }
        });
        on("addCommentReq", "addCommentResp", new Answer() {
            public Object answer(SocketIOClient client, JsonObject request) {
                JsonObject req = request.has("comment") ? request.getAsJsonObject("comment") : new JsonObject();
                JsonObject topic = topic(req);
                JsonObject student = request.has("student") && request.get("student").isJsonObject()
                        ? student(longOf(request.getAsJsonObject("student"), "id")) : null;
                JsonArray files = store(arrayOf(req, "assetFileUploads"));
                String content = stringOf(req, "content");
                if (topic == null || student == null) {
                    return fail(topic == null ? "帖子不存在" : "用户不存在");
                }
                if (isEmpty(content, files)) {
                    return fail("内容不能为空");
                }
                long parent = longOf(req, "qCommentId");
                JsonObject c = comment(student, parent == 0 ? null : parent, content, files, System.currentTimeMillis());
                topic.getAsJsonArray("comments").add(c);
                JsonObject payload = new JsonObject();
                payload.add("qTopicId", topic.get("qTopicId"));
                payload.add("comment", c);
                broadcast(topic, "broadcastComment", payload);
                return null;
            }
        });
    }

    private static boolean isEmpty(String content, JsonArray files) {
        return (content == null || content.trim().isEmpty()) && files.size() == 0;
    }

    private JsonObject collect(JsonObject request, boolean add) {
        JsonObject topic = topic(request);
        JsonObject resp = new JsonObject();
        long userId = longOf(request, "userId");
        resp.addProperty("qTopicId", longOf(request, "qTopicId"));
        boolean success = topic != null && userId != 0 && collected(topic, userId) != add;
        if (success) {
            JsonArray collectors = topic.getAsJsonArray("collectors");
            if (add) {
                collectors.add(userId);
            } else {
                for (int i = 0; i < collectors.size(); i++) {
                    if (collectors.get(i).getAsLong() == userId) {
                        collectors.remove(i);
                        break;
                    }
                }
            }
        }
        resp.addProperty("success", success);
        return resp;
    }

    private static boolean collected(JsonObject topic, long userId) {
        for (JsonElement e : topic.getAsJsonArray("collectors")) {
            if (e.getAsLong() == userId) {
                return true;
            }
        }
        return false;
    }

    private static List<JsonObject> topLevelComments(JsonObject topic) {
        List<JsonObject> list = new ArrayList<JsonObject>();
        for (JsonElement e : topic.getAsJsonArray("comments")) {
            if (e.getAsJsonObject().get("parentId").isJsonNull()) {
                list.add(e.getAsJsonObject());
            }
        }
        return list;
    }

    /** A row of the topic list (PostsListResponse). */
    private JsonObject summary(JsonObject topic) {
        JsonObject row = new JsonObject();
        for (String name : new String[]{"qTopicId", "title", "createTime", "student", "likeNum"}) {
            row.add(name, topic.get(name));
        }
        row.addProperty("collectNum", topic.getAsJsonArray("collectors").size());
        row.addProperty("totalPost", topic.getAsJsonArray("comments").size() + topic.getAsJsonArray("conversations").size());
        boolean link = false, image = false, audio = false;
        List<JsonObject> posts = new ArrayList<JsonObject>();
        for (JsonElement e : topic.getAsJsonArray("topicExtends")) {
            posts.add(e.getAsJsonObject());
        }
        for (JsonElement e : topic.getAsJsonArray("conversations")) {
            posts.add(e.getAsJsonObject().getAsJsonObject("conversation"));
        }
        for (JsonElement e : topic.getAsJsonArray("comments")) {
            posts.add(e.getAsJsonObject());
        }
        for (JsonObject post : posts) {
            link |= arrayOf(post, "linkUrls").size() > 0;
            for (JsonElement f : arrayOf(post, "files")) {
                String type = stringOf(f.getAsJsonObject(), "fileTp");
                image |= "Image".equals(type);
                audio |= "Audio".equals(type);
            }
        }
        row.addProperty("haveLink", link);
        row.addProperty("haveImage", image);
        row.addProperty("haveAudio", audio);
        JsonArray conversations = topic.getAsJsonArray("conversations");
        row.add("replyTeacher", conversations.size() == 0 ? JsonNull.INSTANCE
                : conversations.get(conversations.size() - 1).getAsJsonObject().get("teacher"));
        return row;
    }

    private boolean participated(JsonObject topic, long userId) {
        for (JsonElement e : topic.getAsJsonArray("comments")) {
            if (e.getAsJsonObject().getAsJsonObject("student").get("id").getAsLong() == userId) {
                return true;
            }
        }
        return false;
    }

    private boolean answeredBy(JsonObject topic, long teacherId) {
        for (JsonElement e : topic.getAsJsonArray("conversations")) {
            JsonObject entry = e.getAsJsonObject();
            if (entry.getAsJsonObject("teacher").get("id").getAsLong() == teacherId
                    && "Teacher".equals(stringOf(entry.getAsJsonObject("conversation"), "userTp"))) {
                return true;
            }
        }
        return false;
    }

    /** Filter, order (newest first; by posts for popularity), then the page of `limit` after lastId. */
    private Object listTopics(JsonObject request) {
        String filter = stringOf(request, "filterType");
        long userId = longOf(request, "userId");
        String keyword = stringOf(request, "keyword");
        if (filter == null) {
            return fail("缺少查询条件");
        }
        List<JsonObject> rows = new ArrayList<JsonObject>();
        for (int i = topics.size() - 1; i >= 0; i--) {
            JsonObject t = topics.get(i);
            boolean keep;
            switch (filter) {
                case "all":
                case "popularity":
                    keep = true;
                    break;
                case "studentOwn":
                    keep = t.getAsJsonObject("student").get("id").getAsLong() == userId;
                    break;
                case "studentParticipate":
                    keep = t.getAsJsonObject("student").get("id").getAsLong() != userId && participated(t, userId);
                    break;
                case "teacherReply":
                    keep = t.getAsJsonArray("conversations").size() > 0;
                    break;
                case "teacherNoReply":
                    keep = t.getAsJsonArray("conversations").size() == 0;
                    break;
                case "teacherOwnReply":
                    keep = answeredBy(t, userId);
                    break;
                case "myCollection":
                    keep = collected(t, userId);
                    break;
                case "keyword":
                    keep = keyword != null && !keyword.isEmpty() && matches(t, keyword);
                    break;
                default:
                    return fail("未知的查询条件 " + filter);
            }
            if (keep) {
                rows.add(summary(t));
            }
        }
        if ("popularity".equals(filter)) {
            rows.sort((a, b) -> b.get("totalPost").getAsInt() - a.get("totalPost").getAsInt());
        }
        long lastId = longOf(request, "lastId");
        int start = 0;
        if (lastId != 0) {
            start = rows.size();
            for (int i = 0; i < rows.size(); i++) {
                if (rows.get(i).get("qTopicId").getAsLong() == lastId) {
                    start = i + 1;
                    break;
                }
            }
        }
        long limit = request.has("limit") ? longOf(request, "limit") : 10;
        JsonArray page = new JsonArray();
        for (int i = start; i < rows.size() && page.size() < limit; i++) {
            page.add(rows.get(i));
        }
        return page;
    }

    private static boolean matches(JsonObject topic, String keyword) {
        if (topic.get("title").getAsString().contains(keyword)) {
            return true;
        }
        for (JsonElement e : topic.getAsJsonArray("topicExtends")) {
            String content = stringOf(e.getAsJsonObject(), "content");
            if (content != null && content.contains(keyword)) {
                return true;
            }
        }
        return false;
    }

    /**
     * What others posted on the user's own topics and in reply to the user's comments, not yet
     * fetched with UnreadPostReq: pairs of {topic, conversation entry or comment}. markSeen records them.
     */
    private List<JsonObject[]> unread(long userId, boolean markSeen) {
        List<Long> known = seen.get(userId);
        if (known == null) {
            known = new ArrayList<Long>();
            seen.put(userId, known);
        }
        List<JsonObject[]> result = new ArrayList<JsonObject[]>();
        for (JsonObject topic : topics) {
            boolean own = topic.getAsJsonObject("student").get("id").getAsLong() == userId;
            List<Long> mine = new ArrayList<Long>();
            for (JsonElement e : topic.getAsJsonArray("comments")) {
                JsonObject c = e.getAsJsonObject();
                if (c.getAsJsonObject("student").get("id").getAsLong() == userId) {
                    mine.add(c.get("qCommentId").getAsLong());
                }
            }
            if (own) {
                for (JsonElement e : topic.getAsJsonArray("conversations")) {
                    JsonObject c = e.getAsJsonObject().getAsJsonObject("conversation");
                    if ("Teacher".equals(stringOf(c, "userTp")) && !known.contains(c.get("qConversationId").getAsLong())) {
                        result.add(new JsonObject[]{topic, e.getAsJsonObject()});
                    }
                }
            }
            for (JsonElement e : topic.getAsJsonArray("comments")) {
                JsonObject c = e.getAsJsonObject();
                JsonElement parent = c.get("parentId");
                boolean toMe = own ? parent.isJsonNull() : !parent.isJsonNull() && mine.contains(parent.getAsLong());
                if (toMe && c.getAsJsonObject("student").get("id").getAsLong() != userId
                        && !known.contains(c.get("qCommentId").getAsLong())) {
                    result.add(new JsonObject[]{topic, c});
                }
            }
        }
        if (markSeen) {
            for (JsonObject[] item : result) {
                JsonObject entry = item[1];
                known.add(entry.has("teacher") ? entry.getAsJsonObject("conversation").get("qConversationId").getAsLong()
                        : entry.get("qCommentId").getAsLong());
            }
        }
        return result;
    }
}
