/*
 * Server stand-in: endpoints of one area of the app (see StubServer).
 * Personal centre: homework (the takes uploaded in the practice area, PracticeRoutes.subAssignments(),
 * and the seeded ones; a teacher marks them through /teacher/mark_sub_assignment.json), read marks,
 * F-code team, commission from the team's purchases, balance and withdrawals. Red packets: each
 * student's own code and its shares, shaking for another's packet and drawing it once, cash income
 * from the own code and its withdrawals.
 */
package com.brisaria.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static com.brisaria.stub.StubServer.byId;
import static com.brisaria.stub.StubServer.where;

final class PcenterRoutes {
    /** An assignment (one exercise of one student) has this id: studentId * ASSIGNMENT_BASE + exerciseId. */
    private static final long ASSIGNMENT_BASE = 1000000L;
    private static final int SENT_PAGE_SIZE = 10;

    private PcenterRoutes() {
    }

    static void register(final StubServer server) {
        final JsonObject data = server.data;

        // ---- homework ----
        server.get("/app/{id}/{page}/{size}/my_assignments.json", request -> {
            long studentId = request.longParam("id");
            Map<Long, List<JsonObject>> byExercise = new LinkedHashMap<Long, List<JsonObject>>();
            for (JsonObject sub : subAssignments(data, studentId)) {
                long exerciseId = sub.get("exerciseId").getAsLong();
                if (!byExercise.containsKey(exerciseId)) {
                    byExercise.put(exerciseId, new ArrayList<JsonObject>());
                }
                byExercise.get(exerciseId).add(sub);
            }
            JsonArray all = new JsonArray();
            for (Map.Entry<Long, List<JsonObject>> entry : byExercise.entrySet()) {
                int marked = 0;
                int sum = 0;
                long createTime = 0;
                for (JsonObject sub : entry.getValue()) {
                    createTime = Math.max(createTime, sub.get("createTime").getAsLong());
                    if (sub.get("marked").getAsBoolean()) {
                        marked++;
                        sum += sub.get("score").getAsInt();
                    }
                }
                JsonObject assignment = new JsonObject();
                assignment.addProperty("id", studentId * ASSIGNMENT_BASE + entry.getKey());
                assignment.addProperty("createTime", createTime);
                assignment.addProperty("averageScore", marked == 0 ? 0 : sum / marked);
                assignment.addProperty("submitTimes", entry.getValue().size());
                JsonObject row = new JsonObject();
                row.addProperty("name", exerciseName(data, entry.getKey()));
                row.add("assignment", assignment);
                all.add(row);
            }
            return StubServer.json(page(all, request.longParam("page"), request.longParam("size")));
        });

        server.get("/app/{id}/{page}/{size}/sub_assignments.json", request -> {
            long assignmentId = request.longParam("id");
            long studentId = assignmentId / ASSIGNMENT_BASE;
            long exerciseId = assignmentId % ASSIGNMENT_BASE;
            JsonArray all = new JsonArray();
            for (JsonObject sub : subAssignments(data, studentId)) {
                if (sub.get("exerciseId").getAsLong() == exerciseId) {
                    all.add(subAssignmentResponse(data, sub));
                }
            }
            return StubServer.json(page(all, request.longParam("page"), request.longParam("size")));
        });

        server.get("/app/{id}/unread/sub_assignments.json", request -> {
            JsonArray unread = new JsonArray();
            for (JsonObject sub : subAssignments(data, request.longParam("id"))) {
                if (sub.get("marked").getAsBoolean() && !isRead(sub)) {
                    unread.add(subAssignmentResponse(data, sub));
                }
            }
            return StubServer.json(unread);
        });

        // {id} is the sub-assignment id; only a marked one can be read.
        server.post("/app/{id}/read_sub_assignment.json", request -> {
            JsonObject sub = subAssignment(data, request.longParam("id"));
            if (sub == null || !sub.get("marked").getAsBoolean()) {
                return StubServer.json("failure");
            }
            synchronized (PracticeRoutes.class) {
                sub.addProperty("hasRead", true);
            }
            return StubServer.json("success");
        });

        server.get("/pcenter/sub_assignment_audio/{id}", request -> {
            byte[] bytes = PracticeRoutes.subAssignmentFile(request.longParam("id"));
            if (bytes == null) {
                return new StubServer.Response(404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            }
            return new StubServer.Response(200, "audio/mpeg", bytes);
        });

        // The teacher's side (no app of its own here): marks a sub-assignment with a score, a
        // ReviewResult name and a comment.
        server.post("/teacher/mark_sub_assignment.json", request -> {
            JsonObject sub = subAssignment(data, request.longParam("id"));
            JsonObject answer = new JsonObject();
            if (sub == null || request.param("comment") == null || request.param("status") == null) {
                answer.addProperty("success", false);
                answer.addProperty("message", "no such sub-assignment, or no comment or status");
                return StubServer.json(answer);
            }
            synchronized (PracticeRoutes.class) {
                sub.addProperty("marked", true);
                sub.addProperty("hasRead", false);
                sub.addProperty("score", (int) request.longParam("score"));
                sub.addProperty("status", request.param("status"));
                sub.addProperty("comment", request.param("comment"));
                sub.addProperty("teacherName", request.param("teacherName"));
                sub.addProperty("commentTime", System.currentTimeMillis());
            }
            answer.addProperty("success", true);
            return StubServer.json(answer);
        });

        // ---- F-code promotion ----
        server.get("/app/student/getFCode.json", request -> {
            JsonObject account = byId(data, "loginAccounts", request.longParam("userId"));
            JsonObject answer = new JsonObject();
            boolean found = account != null && account.has("fCode");
            answer.addProperty("success", found);
            answer.addProperty("message", found ? account.get("fCode").getAsString() : "no f-code");
            return StubServer.json(answer);
        });

        server.get("/app/student/getFCodeTeam.json", request -> {
            JsonObject answer = data.getAsJsonObject("pcenterFCodeRule").deepCopy();
            JsonArray team = new JsonArray();
            for (JsonObject member : where(data, "pcenterTeams", "inviterId", request.longParam("studentId"))) {
                JsonObject row = member.deepCopy();
                row.remove("inviterId");
                team.add(row);
            }
            answer.addProperty("teamSize", team.size());
            answer.add("fCodeTeam", team);
            return StubServer.json(answer);
        });

        server.get("/app/student/getFCodeMemberPurchaseHistory.json", request -> {
            JsonArray history = new JsonArray();
            for (JsonObject purchase : where(data, "pcenterPurchases", "inviterId", request.longParam("studentId"))) {
                JsonObject row = purchase.deepCopy();
                row.remove("inviterId");
                history.add(row);
            }
            return StubServer.json(history);
        });

        server.get("/app/student/getTopFive.json", request -> {
            final Map<Long, Double> totals = new LinkedHashMap<Long, Double>();
            synchronized (data) {
                for (JsonElement e : data.getAsJsonArray("pcenterPurchases")) {
                    long inviter = e.getAsJsonObject().get("inviterId").getAsLong();
                    Double total = totals.get(inviter);
                    totals.put(inviter, (total == null ? 0 : total) + e.getAsJsonObject().get("earnedIncome").getAsDouble());
                }
            }
            List<Long> ids = new ArrayList<Long>(totals.keySet());
            Collections.sort(ids, (a, b) -> Double.compare(totals.get(b), totals.get(a)));
            JsonArray top = new JsonArray();
            for (Long id : ids.subList(0, Math.min(5, ids.size()))) {
                JsonObject account = byId(data, "loginAccounts", id);
                JsonObject row = new JsonObject();
                row.addProperty("studentId", id);
                row.addProperty("studentNickName", account == null ? "学员" + id : account.get("nickName").getAsString());
                row.addProperty("totalIncome", totals.get(id));
                top.add(row);
            }
            return StubServer.json(top);
        });

        server.get("/app/student/getAccountBalanceById.json", request -> {
            long studentId = request.longParam("studentId");
            JsonObject answer = new JsonObject();
            answer.addProperty("studentId", studentId);
            answer.addProperty("totalIncome", commission(data, studentId));
            answer.addProperty("remainingBalance", commission(data, studentId) - withdrawn(data, "pcenterWithdrawals", studentId, "withDrawAmount", "withDrawStatus"));
            return StubServer.json(answer);
        });

        server.post("/app/student/withDrawBalance.json", request -> {
            JsonObject model = new JsonParser().parse(request.bodyText()).getAsJsonObject();
            long studentId = model.has("studentId") ? model.get("studentId").getAsLong() : 0;
            double amount = model.has("withDrawAmount") ? model.get("withDrawAmount").getAsDouble() : 0;
            JsonObject answer = new JsonObject();
            synchronized (data) {
                double remaining = commission(data, studentId) - withdrawn(data, "pcenterWithdrawals", studentId, "withDrawAmount", "withDrawStatus");
                String error = null;
                if (byId(data, "loginAccounts", studentId) == null) {
                    error = "没有这个学员";
                } else if (amount <= 0 || amount > remaining + 1e-9) {
                    error = "提现金额超出余额";
                } else if (!model.has("paymentAccount") || model.get("paymentAccount").getAsString().isEmpty()
                        || !model.has("withDrawType") || model.get("withDrawType").isJsonNull()) {
                    error = "请填写收款账号";
                }
                if (error != null) {
                    answer.addProperty("success", false);
                    answer.addProperty("message", error);
                    return StubServer.json(answer);
                }
                JsonObject withdrawal = model.deepCopy();
                withdrawal.addProperty("withDrawAmount", String.format(java.util.Locale.ROOT, "%.2f", amount));
                withdrawal.addProperty("withDrawTime", System.currentTimeMillis());
                withdrawal.addProperty("withDrawStatus", "转账中");
                data.getAsJsonArray("pcenterWithdrawals").add(withdrawal);
            }
            answer.addProperty("success", true);
            answer.addProperty("message", "提现申请已受理");
            return StubServer.json(answer);
        });

        server.get("/app/student/getWithDrawHistory.json", request -> {
            JsonArray history = new JsonArray();
            List<JsonObject> rows = where(data, "pcenterWithdrawals", "studentId", request.longParam("studentId"));
            Collections.reverse(rows);
            for (JsonObject withdrawal : rows) {
                JsonObject row = new JsonObject();
                row.add("withDrawTime", withdrawal.get("withDrawTime"));
                row.add("withDrawAmount", withdrawal.get("withDrawAmount"));
                row.add("withDrawStatus", withdrawal.get("withDrawStatus"));
                history.add(row);
            }
            return StubServer.json(history);
        });

        // ---- red packets ----
        server.get("/app/get_redpacket_code/{id}.json", request -> {
            long studentId = request.longParam("id");
            if (byId(data, "loginAccounts", studentId) == null) {
                return new StubServer.Response(404, "text/plain", "no such student".getBytes(StandardCharsets.UTF_8));
            }
            synchronized (data) {
                List<JsonObject> own = where(data, "pcenterRedPacketCodes", "studentId", studentId);
                JsonObject code;
                if (own.isEmpty()) {
                    code = new JsonObject();
                    code.addProperty("studentId", studentId);
                    code.addProperty("code", "RP" + (1000 + studentId));
                    code.addProperty("shareTimes", 0);
                    data.getAsJsonArray("pcenterRedPacketCodes").add(code);
                } else {
                    code = own.get(0);
                }
                JsonObject answer = new JsonObject();
                answer.add("code", code.get("code"));
                return StubServer.json(answer);
            }
        });

        server.post("/app/redpacket/add/sharetimes/{code}.json", request -> {
            synchronized (data) {
                for (JsonElement e : data.getAsJsonArray("pcenterRedPacketCodes")) {
                    JsonObject code = e.getAsJsonObject();
                    if (code.get("code").getAsString().equals(request.param("code"))) {
                        code.addProperty("shareTimes", code.get("shareTimes").getAsInt() + 1);
                        return StubServer.json("success");
                    }
                }
            }
            return StubServer.json("failure");
        });

        // A packet of another student that nobody has drawn yet, or success false.
        server.get("/app/shake_redpacket/{id}.json", request -> {
            long studentId = request.longParam("id");
            JsonObject answer = new JsonObject();
            synchronized (data) {
                for (JsonElement e : data.getAsJsonArray("pcenterShakePackets")) {
                    JsonObject packet = e.getAsJsonObject();
                    if (!packet.has("drawnBy") && packet.get("senderId").getAsLong() != studentId && studentId > 0) {
                        JsonObject redPacket = new JsonObject();
                        redPacket.add("code", packet.get("code"));
                        answer.addProperty("success", true);
                        answer.add("redPacket", redPacket);
                        answer.add("nickName", packet.get("nickName"));
                        return StubServer.json(answer);
                    }
                }
            }
            answer.addProperty("success", false);
            return StubServer.json(answer);
        });

        // Draws a shaken packet once: it then stands among the student's received codes.
        server.post("/app/draw_shaked_redpacket/{code}/{id}.json", request -> {
            long studentId = request.longParam("id");
            synchronized (data) {
                for (JsonElement e : data.getAsJsonArray("pcenterShakePackets")) {
                    JsonObject packet = e.getAsJsonObject();
                    if (packet.get("code").getAsString().equals(request.param("code"))) {
                        if (packet.has("drawnBy") || byId(data, "loginAccounts", studentId) == null) {
                            return StubServer.json("failure");
                        }
                        packet.addProperty("drawnBy", studentId);
                        JsonObject received = new JsonObject();
                        received.addProperty("studentId", studentId);
                        received.add("code", packet.get("code"));
                        received.add("nickName", packet.get("nickName"));
                        received.add("amount", packet.get("amount"));
                        data.getAsJsonArray("loginDrawRedPackets").add(received);
                        return StubServer.json("success");
                    }
                }
            }
            return StubServer.json("failure");
        });

        server.get("/app/my_redpacket_income/{id}.json", request -> {
            JsonArray incomes = new JsonArray();
            int sum = 0;
            for (JsonObject income : where(data, "pcenterCashIncomes", "studentId", request.longParam("id"))) {
                JsonObject row = new JsonObject();
                JsonObject redPacket = new JsonObject();
                redPacket.add("code", income.get("code"));
                row.add("id", income.get("id"));
                row.add("redPacket", redPacket);
                row.add("income", income.get("income"));
                row.add("num", income.get("num"));
                row.add("endTime", income.get("endTime"));
                sum += income.get("income").getAsInt();
                incomes.add(row);
            }
            JsonObject answer = new JsonObject();
            answer.addProperty("success", true);
            answer.addProperty("sum", sum);
            answer.add("redPacketIncomes", incomes);
            return StubServer.json(answer);
        });

        server.get("/app/my_redpacket/used/{id}/{endTime}/{page}.json", request -> {
            long endTime = request.longParam("endTime");
            List<JsonObject> uses = new ArrayList<JsonObject>();
            for (JsonObject use : where(data, "pcenterRedPacketUses", "ownerId", request.longParam("id"))) {
                if (use.get("useTime").getAsLong() <= endTime) {
                    uses.add(use);
                }
            }
            Collections.reverse(uses);
            int monthNum = 0;
            JsonArray all = new JsonArray();
            for (JsonObject use : uses) {
                if (use.get("useTime").getAsLong() > endTime - 30L * 24 * 3600 * 1000) {
                    monthNum++;
                }
                JsonObject row = new JsonObject();
                row.add("nickName", use.get("nickName"));
                row.add("useTime", use.get("useTime"));
                all.add(row);
            }
            JsonObject answer = new JsonObject();
            answer.addProperty("success", true);
            answer.addProperty("monthNum", monthNum);
            answer.addProperty("totalNum", uses.size());
            answer.add("simpleUseRedPackets", page(all, request.longParam("page"), SENT_PAGE_SIZE));
            return StubServer.json(answer);
        });

        server.get("/app/my_redpacket_income_withdraw/{id}.json", request -> {
            long studentId = request.longParam("id");
            JsonArray history = new JsonArray();
            List<JsonObject> rows = where(data, "pcenterCashWithdrawals", "studentId", studentId);
            Collections.reverse(rows);
            for (JsonObject withdrawal : rows) {
                JsonObject row = withdrawal.deepCopy();
                row.remove("studentId");
                history.add(row);
            }
            JsonObject answer = new JsonObject();
            answer.addProperty("success", byId(data, "loginAccounts", studentId) != null);
            answer.addProperty("remain", cashRemain(data, studentId));
            answer.add("redPacketIncomeWithDraws", history);
            return StubServer.json(answer);
        });

        server.get("/app/get_studentaccount/{id}.json", request -> {
            List<JsonObject> accounts = where(data, "pcenterStudentAccounts", "studentId", request.longParam("id"));
            JsonObject answer = new JsonObject();
            if (!accounts.isEmpty()) {
                answer.add("name", accounts.get(0).get("name"));
                answer.add("account", accounts.get(0).get("account"));
                answer.add("mobileNum", accounts.get(0).get("mobileNum"));
            }
            return StubServer.json(answer);
        });

        // The first withdrawal brings the payee account; later ones use the stored one.
        server.post("/app/apply_first_with_draw/{id}/{amount}.json", request -> {
            long studentId = request.longParam("id");
            JsonObject account = new JsonParser().parse(request.bodyText()).getAsJsonObject();
            synchronized (data) {
                if (!account.has("name") || !account.has("account") || !account.has("mobileNum")) {
                    return StubServer.json("failure");
                }
                if (!cashWithdraw(data, studentId, request.param("amount"))) {
                    return StubServer.json("failure");
                }
                for (JsonObject old : where(data, "pcenterStudentAccounts", "studentId", studentId)) {
                    data.getAsJsonArray("pcenterStudentAccounts").remove(old);
                }
                account.addProperty("studentId", studentId);
                data.getAsJsonArray("pcenterStudentAccounts").add(account);
            }
            return StubServer.json("success");
        });

        server.post("/app/apply_with_draw.json", request -> {
            long studentId = request.longParam("id");
            synchronized (data) {
                if (where(data, "pcenterStudentAccounts", "studentId", studentId).isEmpty()
                        || !cashWithdraw(data, studentId, request.param("amount"))) {
                    return StubServer.json("failure");
                }
            }
            return StubServer.json("success");
        });
    }

    /** Records a cash withdrawal (转账中) if the amount is positive and within the remain. */
    private static boolean cashWithdraw(JsonObject data, long studentId, String amountText) {
        double amount;
        try {
            amount = Double.parseDouble(amountText);
        } catch (RuntimeException e) {
            return false;
        }
        if (byId(data, "loginAccounts", studentId) == null || amount <= 0 || amount > cashRemain(data, studentId) + 1e-9) {
            return false;
        }
        JsonArray withdrawals = data.getAsJsonArray("pcenterCashWithdrawals");
        JsonObject withdrawal = new JsonObject();
        withdrawal.addProperty("id", 700 + withdrawals.size() + 1);
        withdrawal.addProperty("studentId", studentId);
        withdrawal.addProperty("withDrawTime", System.currentTimeMillis());
        withdrawal.addProperty("completeTime", 0);
        withdrawal.addProperty("amount", amount);
        withdrawal.addProperty("status", "转账中");
        withdrawals.add(withdrawal);
        return true;
    }

    private static double cashRemain(JsonObject data, long studentId) {
        double income = 0;
        for (JsonObject row : where(data, "pcenterCashIncomes", "studentId", studentId)) {
            income += row.get("income").getAsDouble();
        }
        return income - withdrawn(data, "pcenterCashWithdrawals", studentId, "amount", "status");
    }

    private static double commission(JsonObject data, long studentId) {
        double total = 0;
        for (JsonObject purchase : where(data, "pcenterPurchases", "inviterId", studentId)) {
            total += purchase.get("earnedIncome").getAsDouble();
        }
        return total;
    }

    /** The sum of a student's withdrawals, leaving out failed ones (转账出错). */
    private static double withdrawn(JsonObject data, String key, long studentId, String amountKey, String statusKey) {
        double total = 0;
        for (JsonObject withdrawal : where(data, key, "studentId", studentId)) {
            if (!"转账出错".equals(withdrawal.get(statusKey).getAsString())) {
                total += withdrawal.get(amountKey).getAsDouble();
            }
        }
        return total;
    }

    /** The student's sub-assignments: seeded ones and the takes uploaded in the practice area, oldest first. */
    private static List<JsonObject> subAssignments(JsonObject data, long studentId) {
        List<JsonObject> all = new ArrayList<JsonObject>();
        for (JsonObject sub : allSubAssignments(data)) {
            if (sub.get("studentId").getAsLong() == studentId) {
                all.add(sub);
            }
        }
        return all;
    }

    private static List<JsonObject> allSubAssignments(JsonObject data) {
        List<JsonObject> all = where(data, "pcenterSubAssignments", null, 0);
        all.addAll(PracticeRoutes.subAssignments());
        return all;
    }

    private static JsonObject subAssignment(JsonObject data, long id) {
        for (JsonObject sub : allSubAssignments(data)) {
            if (sub.get("id").getAsLong() == id) {
                return sub;
            }
        }
        return null;
    }

    private static boolean isRead(JsonObject sub) {
        return sub.has("hasRead") && sub.get("hasRead").getAsBoolean();
    }

    /** The sub-assignment as the app's SubAssignmentResponse reads it. */
    private static JsonObject subAssignmentResponse(JsonObject data, JsonObject sub) {
        synchronized (PracticeRoutes.class) {
            int period = 0;
            for (JsonObject other : subAssignments(data, sub.get("studentId").getAsLong())) {
                if (other.get("exerciseId").getAsLong() == sub.get("exerciseId").getAsLong()
                        && other.get("createTime").getAsLong() <= sub.get("createTime").getAsLong()) {
                    period++;
                }
            }
            boolean marked = sub.get("marked").getAsBoolean();
            JsonObject audio = new JsonObject();
            audio.add("id", sub.get("id"));
            audio.addProperty("url", "/pcenter/sub_assignment_audio/" + sub.get("id").getAsLong());
            audio.addProperty("duration", "000005");
            JsonObject subAssignment = new JsonObject();
            subAssignment.add("id", sub.get("id"));
            subAssignment.add("createTime", sub.get("createTime"));
            subAssignment.addProperty("period", period);
            subAssignment.addProperty("score", marked ? sub.get("score").getAsDouble() : 0);
            subAssignment.addProperty("status", marked ? sub.get("status").getAsString() : "未批改");
            subAssignment.add("audio", audio);
            subAssignment.addProperty("hasRead", isRead(sub));
            JsonObject answer = new JsonObject();
            answer.add("subAssignment", subAssignment);
            if (marked) {
                JsonObject comment = new JsonObject();
                comment.add("id", sub.get("id"));
                comment.add("content", sub.get("comment"));
                comment.add("createTime", sub.get("commentTime"));
                answer.add("comment", comment);
                answer.add("teacherName", sub.get("teacherName"));
            }
            answer.addProperty("name", exerciseName(data, sub.get("exerciseId").getAsLong()));
            return answer;
        }
    }

    /** "<tutorial><sex><exercise>", the form the homework list splits at the sex mark. */
    private static String exerciseName(JsonObject data, long exerciseId) {
        JsonObject exercise = byId(data, "practiceExercises", exerciseId);
        if (exercise == null) {
            return "作业" + exerciseId;
        }
        JsonObject lesson = byId(data, "practiceLessons", exercise.get("lessonId").getAsLong());
        JsonObject chapter = lesson == null ? null : byId(data, "practiceChapters", lesson.get("chapterId").getAsLong());
        JsonObject tutorial = chapter == null ? null : byId(data, "practiceTutorials", chapter.get("tutorialId").getAsLong());
        String prefix = tutorial == null ? "" : tutorial.get("name").getAsString() + tutorial.get("sexType").getAsString();
        return prefix + exercise.get("fullTitle").getAsString();
    }

    private static JsonArray page(JsonArray all, long page, long size) {
        JsonArray rows = new JsonArray();
        for (long i = page * size; i < Math.min(all.size(), (page + 1) * size); i++) {
            rows.add(all.get((int) i));
        }
        return rows;
    }
}
