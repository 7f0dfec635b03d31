/*
 * Server stand-in: accounts and purchases (data in login.json). Phone accounts with verify codes
 * (the SMS a phone would get is kept here: verifyCode), registration, login, password reset and
 * profile updates (fields sent are kept, a photo sent is stored in memory and served at
 * /app/photos/); QQ and WeChat accounts bound by open id / union id; WeChat's and QQ's avatars (one
 * placeholder image for every user), QQ's profile API (/user/get_user_info) and WeChat's own sign-in API
 * (/sns/oauth2/access_token, /sns/userinfo: a plain stand-in that knows only the codes and tokens it
 * issued, tokens through StartRoutes.issue). Goods, orders and their signing, red packets drawn by
 * a student, and whether a tutorial is usable: only when the student has paid for goods covering
 * it; a student with a paid order is a member (studentBasicInfos, the forum's students). Nothing is
 * ever paid through the app (the Alipay stand-in answers unpaid); only a test marks an order paid.
 */
package com.brisaria.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

public final class LoginRoutes {
    /** A code may be asked for again only after this long. */
    static final long RESEND_MILLIS = 60 * 1000;
    /** Verify codes issued, by purpose + phone: {code, issued at}. */
    private static final Map<String, String[]> codes = new ConcurrentHashMap<String, String[]>();
    /** WeChat auth codes (what the WeChat app hands over after the user agrees) -> openid. */
    private static final Map<String, String> wechatCodes = new ConcurrentHashMap<String, String>();
    /** Orders by number: studentId, goodsId, price, redPacket, status (unpaid / paid). */
    private static final Map<String, JsonObject> orders = new ConcurrentHashMap<String, JsonObject>();
    private static final AtomicLong nextOrder = new AtomicLong(7000);
    private static final Random random = new Random();
    /** Profile photos sent with edit_student, by file name (served at /app/photos/{name}). */
    private static final Map<String, byte[]> photos = new ConcurrentHashMap<String, byte[]>();
    private static StubServer server;

    private LoginRoutes() {
    }

    static void register(final StubServer server) {
        LoginRoutes.server = server;
        server.post("/app/phoneVeriyCode.json", new StubServer.Handler() {
            @Override
            public StubServer.Response handle(StubServer.Request request) {
                String phone = body(request).get("mobilephone").getAsString();
                if (account("phone", phone) != null) {
                    return status(409, "pNo already exits");
                }
                if (!issueCode("register", phone)) {
                    return status(403, "too frequent");
                }
                return StubServer.json(result("success", true, null));
            }
        });
        server.post("/app/mobilePhoneRegiste.json", new StubServer.Handler() {
            @Override
            public StubServer.Response handle(StubServer.Request request) {
                JsonObject body = body(request);
                String phone = string(body, "phoneNO");
                JsonObject answer = new JsonObject();
                if (account("phone", phone) != null) {
                    answer.addProperty("isSuccess", "false");
                    answer.addProperty("message", "pNo already exits");
                } else if (!useCode("register", phone, string(body, "verifyCode"))) {
                    answer.addProperty("isSuccess", "false");
                    answer.addProperty("message", "verify false");
                } else {
                    JsonObject account = newAccount("phone");
                    account.addProperty("phone", phone);
                    account.addProperty("password", string(body, "pwd"));
                    answer.addProperty("isSuccess", "true");
                    answer.addProperty("userId", account.get("id").getAsString());
                }
                return StubServer.json(answer);
            }
        });
        server.post("/app/mobilePhoneLogin.json", new StubServer.Handler() {
            @Override
            public StubServer.Response handle(StubServer.Request request) {
                JsonObject body = body(request);
                JsonObject account = account("phone", string(body, "phoneNO"));
                if (account == null || !account.get("password").getAsString().equals(string(body, "pwd"))) {
                    return status(401, "wrong phone or password");
                }
                JsonObject answer = new JsonObject();
                answer.addProperty("id", account.get("id").getAsString());
                answer.addProperty("mobilePNO", account.get("phone").getAsString());
                for (String key : new String[]{"nickName", "sexType", "imageUrl", "address", "birthYear"}) {
                    answer.addProperty(key, string(account, key));
                }
                return StubServer.json(answer);
            }
        });
        server.post("/app/preparePwdEditVeriyCode.json", new StubServer.Handler() {
            @Override
            public StubServer.Response handle(StubServer.Request request) {
                String phone = body(request).get("mobilephone").getAsString();
                if (account("phone", phone) == null) {
                    return StubServer.json(result("success", false, "phone not registered"));
                }
                if (!issueCode("reset", phone)) {
                    return StubServer.json(result("success", false, "too frequent"));
                }
                return StubServer.json(result("success", true, null));
            }
        });
        server.post("/app/editPhoneUserPwd.json", new StubServer.Handler() {
            @Override
            public StubServer.Response handle(StubServer.Request request) {
                JsonObject body = body(request);
                String phone = string(body, "phoneNO");
                JsonObject account = account("phone", phone);
                if (account == null) {
                    return StubServer.json(result("success", false, "phone not registered"));
                }
                if (!useCode("reset", phone, string(body, "verifyCode"))) {
                    return StubServer.json(result("success", false, "code not right"));
                }
                synchronized (server.data) {
                    account.addProperty("password", string(body, "pwd"));
                }
                return StubServer.json(result("success", true, null));
            }
        });
        server.post("/app/memberCenter/edit_student.json", new StubServer.Handler() {
            @Override
            public StubServer.Response handle(StubServer.Request request) {
                JsonObject body = body(request);
                JsonObject account = StubServer.byId(server.data, "loginAccounts", body.get("userId").getAsLong());
                String nickName = string(body, "nickName");
                String fCode = string(body, "fCode");
                if (account == null) {
                    return StubServer.json(result("success", "false", "no such student"));
                }
                String error = checkProfile(account, nickName, fCode);
                if (error != null) {
                    return StubServer.json(result("success", "false", error));
                }
                JsonObject answer = result("success", "true", null);
                synchronized (server.data) {
                    keep(account, "nickName", nickName);
                    keep(account, "sexType", string(body, "sex"));
                    keep(account, "address", string(body, "city"));
                    if (body.has("yearOfBirth") && body.get("yearOfBirth").getAsInt() > 0) {
                        account.addProperty("birthYear", body.get("yearOfBirth").getAsInt());
                    }
                    keep(account, "invitedBy", fCode);
                    if (string(body, "photo") != null) {
                        String name = account.get("id").getAsString() + "_" + photos.size() + "." + string(body, "photoExt");
                        photos.put(name, Base64.getDecoder().decode(string(body, "photo")));
                        account.addProperty("imageUrl", "/app/photos/" + name);
                        answer.addProperty("imageUrl", "/app/photos/" + name);
                    }
                }
                return StubServer.json(answer);
            }
        });
        server.get("/app/photos/{name}", new StubServer.Handler() {
            @Override
            public StubServer.Response handle(StubServer.Request request) {
                byte[] photo = photos.get(request.param("name"));
                return photo == null ? status(404, "no such photo") : new StubServer.Response(200, "image/png", photo);
            }
        });
        server.post("/app/bindqq.json", new StubServer.Handler() {
            @Override
            public StubServer.Response handle(StubServer.Request request) {
                return bind(request, "qq", "qqOpenId", request.param("openid"), request.param("qq"),
                        request.param("nick"), request.param("middlePhotoUrl"), request.param("smallPhotoUrl"));
            }
        });
        server.post("/app/wxinfo/save.json", new StubServer.Handler() {
            @Override
            public StubServer.Response handle(StubServer.Request request) {
                return bind(request, "wechat", "unionId", request.param("unionid"), request.param("weixin"),
                        request.param("nickname"), request.param("middlePhotoPath"), request.param("smallPhotoPath"));
            }
        });
        server.get("/app/student_for_openid/{openid}.json", new StubServer.Handler() {
            @Override
            public StubServer.Response handle(StubServer.Request request) {
                JsonObject account = account("qqOpenId", request.param("openid"));
                JsonObject answer = new JsonObject();
                answer.add("student", account == null ? JsonNull.INSTANCE : student(account));
                return StubServer.json(answer);
            }
        });
        server.get("/app/weixin/auth.json", new StubServer.Handler() {
            @Override
            public StubServer.Response handle(StubServer.Request request) {
                String openId = wechatCodes.remove(String.valueOf(request.param("code")));
                JsonObject answer = new JsonObject();
                answer.addProperty("success", openId != null);
                if (openId != null) {
                    JsonObject token = StartRoutes.issue(openId, null);
                    token.addProperty("unionid", openId);
                    JsonObject account = account("unionId", openId);
                    answer.addProperty("register", account != null);
                    answer.add("wxAccessTokenResponse", token);
                    if (account != null) {
                        JsonObject student = student(account);
                        student.addProperty("account", string(account, "weixin")); // signed in by WeChat: the WeChat id
                        answer.add("student", student);
                    }
                }
                return StubServer.json(answer);
            }
        });
        // Any code this route issued is accepted, and appid, secret and grant_type are never read,
        // whereas WeChat's access_token API rejects a request whose appid or secret is wrong; the
        // unionid is set to the openid itself, while WeChat gives a unionid distinct from the
        // openid.
        server.get("/sns/oauth2/access_token", new StubServer.Handler() {
            @Override
            public StubServer.Response handle(StubServer.Request request) {
                String openId = wechatCodes.remove(String.valueOf(request.param("code")));
                if (openId == null) {
                    return StubServer.json(wechatError(40029, "invalid code"));
                }
                JsonObject token = StartRoutes.issue(openId, null);
                token.addProperty("unionid", openId);
                return StubServer.json(token);
            }
        });
        // Only the access token and openid are checked; an openid with no bound account still gets
        // an answer, with an empty nickname and city and sex "1". The sex is sent as text, while
        // WeChat's userinfo gives a number.
        server.get("/sns/userinfo", new StubServer.Handler() {
            @Override
            public StubServer.Response handle(StubServer.Request request) {
                String openId = StartRoutes.accessTokens.get(String.valueOf(request.param("access_token")));
                if (openId == null || !openId.equals(request.param("openid"))) {
                    return StubServer.json(wechatError(40003, "invalid openid"));
                }
                JsonObject account = account("unionId", openId);
                JsonObject answer = new JsonObject();
                answer.addProperty("openid", openId);
                answer.addProperty("unionid", openId);
                answer.addProperty("nickname", account == null ? "" : string(account, "nickName"));
                answer.addProperty("sex", account != null && "女".equals(string(account, "sexType")) ? "2" : "1");
                answer.addProperty("city", account == null ? "" : string(account, "address"));
                answer.addProperty("headimgurl", "http://photos.example/wx/" + openId + "/0");
                return StubServer.json(answer);
            }
        });
        // WeChat's (and QQ's) avatar of each user, in the sizes the app asks for (the last path segment).
        StubServer.Handler avatar = new StubServer.Handler() {
            @Override
            public StubServer.Response handle(StubServer.Request request) throws IOException {
                return new StubServer.Response(200, "image/png",
                        Files.readAllBytes(new File(server.filesDir, "wechat_avatar.png").toPath()));
            }
        };
        server.get("/wx/{openid}/{size}", avatar);
        server.get("/qq/{openid}/{size}", avatar);
        // QQ's profile API (the QQ SDK stand-in's UserInfo): the QQ user's profile, from the account bound to the openid.
        server.get("/user/get_user_info", new StubServer.Handler() {
            @Override
            public StubServer.Response handle(StubServer.Request request) {
                String openId = request.param("openid");
                JsonObject account = account("qqOpenId", openId);
                JsonObject answer = new JsonObject();
                answer.addProperty("ret", 0);
                for (String[] field : new String[][]{{"nickname", "nickName"}, {"gender", "sexType"}, {"province", "address"}}) {
                    String value = account == null ? null : string(account, field[1]);
                    answer.addProperty(field[0], value == null ? "" : value);
                }
                answer.addProperty("figureurl_qq_1", "http://photos.example/qq/" + openId + "/40");
                answer.addProperty("figureurl_qq_2", "http://photos.example/qq/" + openId + "/100");
                return StubServer.json(answer);
            }
        });
        server.get("/app/goods/byExerciseIdAndPlatform.json", new StubServer.Handler() {
            @Override
            public StubServer.Response handle(StubServer.Request request) {
                JsonObject goods = goodsFor(request.longParam("exerciseId"), request.param("platform"));
                return StubServer.json(goods == null ? JsonNull.INSTANCE : goods);
            }
        });
        server.get("/app/{student_id}/{exercise_id}/is_tutorial_useful.json", new StubServer.Handler() {
            @Override
            public StubServer.Response handle(StubServer.Request request) {
                long studentId = request.longParam("student_id");
                long exerciseId = request.longParam("exercise_id");
                JsonObject account = StubServer.byId(server.data, "loginAccounts", studentId);
                if (account == null) {
                    return StubServer.json(-1);
                }
                if (account.has("frozen") && account.get("frozen").getAsBoolean()) {
                    return StubServer.json(6);
                }
                for (JsonObject order : ordersOf(studentId)) {
                    if ("paid".equals(order.get("status").getAsString())
                            && covers(StubServer.byId(server.data, "loginGoods", order.get("goodsId").getAsLong()), exerciseId)) {
                        return StubServer.json(0);
                    }
                }
                return StubServer.json(5);
            }
        });
        server.post("/app/{student_id}/{goods_id}/buy_tutorial.json", new StubServer.Handler() {
            @Override
            public StubServer.Response handle(StubServer.Request request) {
                return StubServer.json(createOrder(request.longParam("student_id"), request.longParam("goods_id"), null));
            }
        });
        server.post("/app/{student_id}/{goods_id}/buy_tutorial/redpacket.json", new StubServer.Handler() {
            @Override
            public StubServer.Response handle(StubServer.Request request) {
                return StubServer.json(createOrder(request.longParam("student_id"), request.longParam("goods_id"),
                        request.param("code")));
            }
        });
        // The sign is a keyless SHA-256 digest of orderInfo, Base64-encoded, not the RSA signature
        // with the merchant's private key that Alipay's mobile.securitypay.pay checks, so only
        // code that accepts this digest will take it.
        server.post("/app/sign/{order}.json", new StubServer.Handler() {
            @Override
            public StubServer.Response handle(StubServer.Request request) {
                JsonObject order = orders.get(request.param("order"));
                if (order == null) {
                    return status(404, "no such order");
                }
                String orderInfo = "partner=\"2088000000000000\"&seller_id=\"pay@service.example\""
                        + "&out_trade_no=\"" + order.get("orderNo").getAsString() + "\""
                        + "&subject=\"会员教程\"&body=\"goods " + order.get("goodsId").getAsLong() + "\""
                        + "&total_fee=\"" + order.get("price").getAsInt() + "\""
                        + "&notify_url=\"http://service.example/app/alipay/notify.json\""
                        + "&service=\"mobile.securitypay.pay\"&payment_type=\"1\"&_input_charset=\"utf-8\"";
                JsonObject answer = new JsonObject();
                answer.addProperty("orderInfo", orderInfo);
                answer.addProperty("sign", digest(orderInfo));
                return StubServer.json(answer);
            }
        });
        server.get("/app/get_draw_redpacket/{id}.json", new StubServer.Handler() {
            @Override
            public StubServer.Response handle(StubServer.Request request) {
                long studentId = request.longParam("id");
                JsonArray answer = new JsonArray();
                synchronized (server.data) {
                    for (JsonElement e : server.data.getAsJsonArray("loginDrawRedPackets")) {
                        JsonObject packet = e.getAsJsonObject();
                        if (packet.get("studentId").getAsLong() == studentId && !packet.has("usedBy")) {
                            JsonObject item = new JsonObject();
                            item.add("code", packet.get("code"));
                            item.add("nickName", packet.get("nickName"));
                            answer.add(item);
                        }
                    }
                }
                return StubServer.json(answer);
            }
        });
        members(server);
    }

    /** A student's basic info with his member status: a member is one with a paid order (what the pay-wall reads). */
    private static void members(StubServer server) {
        server.get("/app/studentBasicInfos.json", request -> {
            JsonObject account = StubServer.byId(server.data, "loginAccounts", request.longParam("userIds"));
            JsonArray answer = new JsonArray();
            if (account != null) {
                JsonObject info = new JsonObject();
                info.add("userId", account.get("id"));
                info.addProperty("name", string(account, "nickName"));
                info.addProperty("status", member(account.get("id").getAsLong()));
                answer.add(info);
            }
            return StubServer.json(answer);
        });
    }

    /** 会员 while the student has a paid order, else 非会员. */
    static String member(long studentId) {
        for (JsonObject order : ordersOf(studentId)) {
            if ("paid".equals(order.get("status").getAsString())) {
                return "会员";
            }
        }
        return "非会员";
    }

    /** The verify code last sent to the phone (what its SMS says), or null. */
    public static String verifyCode(String phone) {
        for (String purpose : new String[]{"register", "reset"}) {
            String[] code = codes.get(purpose + ":" + phone);
            if (code != null) {
                return code[0];
            }
        }
        return null;
    }

    /** The student's orders (orderNo, goodsId, price, status), in no order. */
    public static List<JsonObject> ordersOf(long studentId) {
        List<JsonObject> mine = new ArrayList<JsonObject>();
        for (JsonObject order : orders.values()) {
            if (order.get("studentId").getAsLong() == studentId) {
                mine.add(order);
            }
        }
        return mine;
    }

    /** The student's latest order, or null. */
    public static JsonObject lastOrder(long studentId) {
        JsonObject last = null;
        for (JsonObject order : ordersOf(studentId)) {
            if (last == null || order.get("orderNo").getAsLong() > last.get("orderNo").getAsLong()) {
                last = order;
            }
        }
        return last;
    }

    /** A code the WeChat app would hand over once the user agrees to sign in with this openid. */
    public static String wechatCode(String openId) {
        String code = UUID.randomUUID().toString();
        wechatCodes.put(code, openId);
        return code;
    }

    private static boolean issueCode(String purpose, String phone) {
        String[] last = codes.get(purpose + ":" + phone);
        long now = System.currentTimeMillis();
        if (last != null && now - Long.parseLong(last[1]) < RESEND_MILLIS) {
            return false;
        }
        codes.put(purpose + ":" + phone, new String[]{String.format("%06d", random.nextInt(1000000)), String.valueOf(now)});
        return true;
    }

    private static boolean useCode(String purpose, String phone, String code) {
        String[] issued = codes.get(purpose + ":" + phone);
        if (issued == null || !issued[0].equals(code)) {
            return false;
        }
        codes.remove(purpose + ":" + phone);
        return true;
    }

    /** Binds a QQ / WeChat account: creates it on the first bind, then keeps the profile sent. */
    private static StubServer.Response bind(StubServer.Request request, String type, String idKey, String id,
                                            String accountNo, String nickName, String photo, String smallPhoto) {
        JsonObject answer = new JsonObject();
        if (id == null || id.isEmpty()) {
            answer.addProperty("success", false);
            answer.addProperty("error", "no open id");
            return StubServer.json(answer);
        }
        JsonObject account = account(idKey, id);
        String error = checkProfile(account, nickName, request.param("fCode"));
        if (error != null) {
            answer.addProperty("success", false);
            answer.addProperty("error", error);
            return StubServer.json(answer);
        }
        synchronized (server.data) {
            if (account == null) {
                account = newAccount(type);
                account.addProperty(idKey, id);
            }
            account.addProperty("wechat".equals(type) ? "weixin" : "qq", accountNo);
            account.addProperty("nickName", nickName);
            account.addProperty("sexType", request.param("sex"));
            account.addProperty("address", request.param("address"));
            account.addProperty("birthYear", Integer.parseInt(request.param("birthYear")));
            account.addProperty("imageUrl", photo);
            account.addProperty("smallImageUrl", smallPhoto);
            account.addProperty("invitedBy", request.param("fCode"));
        }
        answer.addProperty("success", true);
        answer.add("id", account.get("id"));
        return StubServer.json(answer);
    }

    /** The server's message for a profile it refuses, or null. */
    private static String checkProfile(JsonObject self, String nickName, String fCode) {
        JsonObject sameName = account("nickName", nickName);
        if (sameName != null && sameName != self) {
            return "nickName already exits";
        }
        if (fCode != null && !fCode.isEmpty() && account("fCode", fCode) == null) {
            return "fcode not found";
        }
        return null;
    }

    private static String createOrder(long studentId, long goodsId, String redPacket) {
        JsonObject goods = StubServer.byId(server.data, "loginGoods", goodsId);
        if (StubServer.byId(server.data, "loginAccounts", studentId) == null || goods == null) {
            return "-1";
        }
        int discount = 0;
        if (redPacket != null) {
            synchronized (server.data) {
                JsonObject packet = null;
                for (JsonElement e : server.data.getAsJsonArray("loginDrawRedPackets")) {
                    JsonObject p = e.getAsJsonObject();
                    if (p.get("studentId").getAsLong() == studentId && p.get("code").getAsString().equals(redPacket)
                            && !p.has("usedBy")) {
                        packet = p;
                    }
                }
                if (packet == null) {
                    return "-1";
                }
                discount = packet.get("amount").getAsInt();
                packet.addProperty("usedBy", studentId);
            }
        }
        JsonObject order = newOrder(studentId, goods, discount);
        if (redPacket != null) {
            order.addProperty("redPacket", redPacket);
        }
        return order.get("orderNo").getAsString();
    }

    private static JsonObject newOrder(long studentId, JsonObject goods, int discount) {
        JsonObject order = new JsonObject();
        order.addProperty("orderNo", String.valueOf(nextOrder.incrementAndGet()));
        order.addProperty("studentId", studentId);
        order.add("goodsId", goods.get("id"));
        order.addProperty("price", Math.max(0, goods.get("presentPrice").getAsInt() - discount));
        order.addProperty("status", "unpaid");
        orders.put(order.get("orderNo").getAsString(), order);
        return order;
    }

    private static JsonObject goodsFor(long exerciseId, String platform) {
        for (JsonElement e : server.data.getAsJsonArray("loginGoods")) {
            JsonObject goods = e.getAsJsonObject();
            if (goods.get("platform").getAsString().equals(platform) && covers(goods, exerciseId)) {
                return goods;
            }
        }
        return null;
    }

    private static boolean covers(JsonObject goods, long exerciseId) {
        if (goods != null) {
            for (JsonElement id : goods.getAsJsonArray("exerciseIds")) {
                if (id.getAsLong() == exerciseId) {
                    return true;
                }
            }
        }
        return false;
    }

    private static JsonObject newAccount(String type) {
        synchronized (server.data) {
            JsonArray accounts = server.data.getAsJsonArray("loginAccounts");
            long id = 0;
            for (JsonElement e : accounts) {
                id = Math.max(id, e.getAsJsonObject().get("id").getAsLong());
            }
            JsonObject account = new JsonObject();
            account.addProperty("id", id + 1);
            account.addProperty("accountType", type);
            accounts.add(account);
            return account;
        }
    }

    /** The login account whose field key holds value, or null. */
    static JsonObject account(String key, String value) {
        if (value == null) {
            return null;
        }
        synchronized (server.data) {
            for (JsonElement e : server.data.getAsJsonArray("loginAccounts")) {
                JsonObject account = e.getAsJsonObject();
                if (value.equals(string(account, key))) {
                    return account;
                }
            }
        }
        return null;
    }

    /** The student as the app's Student model reads it. */
    private static JsonObject student(JsonObject account) {
        JsonObject student = new JsonObject();
        student.add("id", account.get("id"));
        student.addProperty("nickName", string(account, "nickName"));
        student.addProperty("sex", string(account, "sexType"));
        student.addProperty("address", string(account, "address"));
        student.addProperty("qq", string(account, "qq"));
        student.addProperty("weixin", string(account, "weixin"));
        student.addProperty("middlePhotoPath", string(account, "imageUrl"));
        student.addProperty("smallPhotoPath", string(account, "smallImageUrl"));
        return student;
    }

    /** Sets the field only when a value arrived: what the app leaves unset stays as it was. */
    private static void keep(JsonObject account, String key, String value) {
        if (value != null) {
            account.addProperty(key, value);
        }
    }

    private static String string(JsonObject object, String key) {
        JsonElement value = object.get(key);
        return value == null || value.isJsonNull() ? null : value.getAsString();
    }

    private static JsonObject body(StubServer.Request request) {
        return new JsonParser().parse(request.bodyText()).getAsJsonObject();
    }

    private static JsonObject result(String key, Object success, String message) {
        JsonObject result = new JsonObject();
        if (success instanceof Boolean) {
            result.addProperty(key, (Boolean) success);
        } else {
            result.addProperty(key, String.valueOf(success));
        }
        if (message != null) {
            result.addProperty("message", message);
        }
        return result;
    }

    private static JsonObject wechatError(int code, String message) {
        JsonObject error = new JsonObject();
        error.addProperty("errcode", code);
        error.addProperty("errmsg", message);
        return error;
    }

    private static StubServer.Response status(int status, String message) {
        return new StubServer.Response(status, "text/plain", message.getBytes(StandardCharsets.UTF_8));
    }

    private static String digest(String text) {
        try {
            byte[] hash = MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8));
            return Base64.getEncoder().encodeToString(hash);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
