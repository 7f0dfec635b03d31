/*
 * Server stand-in: endpoints of one area of the app (see StubServer).
 * Class calendar and offline homework (data: calendar.json): a student's franchisee, group and
 * individual coupons with used and remaining counts, class times, bookings that take a coupon and
 * cancellations that give it back, lessons waiting for feedback, reminders of booked classes due
 * within 24 hours, and offline homework. Times in the data are offsets from the hour the server
 * started (hoursFromNow, dayOffset), so the calendar always has classes ahead.
 */
package com.brisaria.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * register sets base to the current time cut down to the whole hour, then attaches each handler to
 * the server. Every time a handler reports depends on register having run first: start builds it
 * from base and hoursFromNow, and day builds it from dayOffset and midnight in the default time
 * zone. All handlers share the server.data tree. The ones that change it (reserve, cancel,
 * feedback save) do their checks and writes inside synchronized (data), so two bookings of one
 * free slot cannot both pass. A request whose accNo and bind match no student gets an empty array
 * or JSON null.
 */
final class CalendarRoutes {
    private static final long HOUR = 60L * 60 * 1000;
    private static final String[] WEEK = {"周日", "周一", "周二", "周三", "周四", "周五", "周六"};
    private static long base;

    private CalendarRoutes() {
    }

    static void register(final StubServer server) {
        base = System.currentTimeMillis() / HOUR * HOUR;
        final JsonObject data = server.data;
        final String api = "/app/gosling/redispatch";

        server.get(api + "/student/franchiseeInfo.json", new StubServer.Handler() {
            @Override
            public StubServer.Response handle(StubServer.Request request) {
                JsonObject franchisee = franchiseeOf(data, student(data, request));
                if (franchisee == null) {
                    return StubServer.json(JsonNull.INSTANCE);
                }
                JsonObject result = new JsonObject();
                result.add("franchiseeName", franchisee.get("franchiseeName"));
                result.add("qqNo", franchisee.get("qqNo"));
                return StubServer.json(result);
            }
        });
        server.get(api + "/student/findCouponAndFeedBack.json", new StubServer.Handler() {
            @Override
            public StubServer.Response handle(StubServer.Request request) {
                JsonObject student = student(data, request);
                JsonObject franchisee = franchiseeOf(data, student);
                JsonArray result = new JsonArray();
                if (franchisee == null) {
                    return StubServer.json(result);
                }
                long id = student.get("studentId").getAsLong();
                synchronized (data) {
                    JsonObject entry = new JsonObject();
                    entry.add("franchiseeId", franchisee.get("id"));
                    entry.add("franchiseeName", franchisee.get("franchiseeName"));
                    entry.addProperty("studentId", id);
                    entry.add("groupCouponsList", ofStudent(data.getAsJsonArray("calendarGroupCoupons"), id));
                    entry.add("individualCouponsList", ofStudent(data.getAsJsonArray("calendarIndividualCoupons"), id));
                    JsonArray feedbacks = new JsonArray();
                    for (JsonElement e : ofStudent(data.getAsJsonArray("calendarFeedbacks"), id)) {
                        JsonObject f = e.getAsJsonObject();
                        if (f.get("feedBackType").isJsonNull()) {
                            JsonObject copy = f.deepCopy();
                            copy.addProperty("lessonDate", format(day(f.get("dayOffset").getAsInt()), "yyyy-MM-dd"));
                            feedbacks.add(copy);
                        }
                    }
                    entry.add("feedbackList", feedbacks);
                    result.add(entry);
                }
                return StubServer.json(result);
            }
        });
        server.get(api + "/grouplessons.json", new StubServer.Handler() {
            @Override
            public StubServer.Response handle(StubServer.Request request) {
                long banJiId = request.longParam("banJiId");
                JsonArray result = new JsonArray();
                if (find(ofStudent(data.getAsJsonArray("calendarGroupCoupons"), request.longParam("studentId")), "banJiId", banJiId) == null) {
                    return StubServer.json(result);
                }
                for (JsonElement e : data.getAsJsonArray("calendarGroupLessons")) {
                    JsonObject lesson = e.getAsJsonObject();
                    if (lesson.get("banJiId").getAsLong() == banJiId) {
                        long day = day(lesson.get("dayOffset").getAsInt());
                        JsonObject times = new JsonObject();
                        times.add("groupLessonId", lesson.get("groupLessonId"));
                        times.add("banJiName", lesson.get("banJiName"));
                        times.addProperty("lessonDate", format(day, "yyyy-MM-dd"));
                        times.addProperty("dayOfWeek", WEEK[calendar(day).get(Calendar.DAY_OF_WEEK) - 1]);
                        times.addProperty("dateLong", day);
                        times.add("littleLessonTimes", lesson.get("littleLessonTimes"));
                        result.add(times);
                    }
                }
                return StubServer.json(result);
            }
        });
        // The teacher's free slots and those this student booked.
        server.get(api + "/individual/reserved.json", new StubServer.Handler() {
            @Override
            public StubServer.Response handle(StubServer.Request request) {
                long studentId = request.longParam("studentId");
                long teacherId = request.longParam("teacherId");
                JsonArray result = new JsonArray();
                synchronized (data) {
                    for (JsonElement e : data.getAsJsonArray("calendarSlots")) {
                        JsonObject slot = e.getAsJsonObject();
                        long owner = slot.get("studentId").getAsLong();
                        if (slot.get("teacherId").getAsLong() == teacherId && (owner == 0 || owner == studentId)) {
                            long start = start(slot);
                            JsonObject times = new JsonObject();
                            times.add("individualId", slot.get("individualId"));
                            times.addProperty("lessonDate", format(start, "yyyy-MM-dd"));
                            times.addProperty("dateLong", dayOf(start));
                            times.addProperty("startTime", format(start, "HH:mm"));
                            times.addProperty("endTime", format(start + HOUR, "HH:mm"));
                            times.addProperty("startLong", start);
                            times.addProperty("reserved", owner != 0);
                            times.add("teachingWay", slot.get("teachingWay"));
                            times.add("teachingOption", slot.get("teachingOption"));
                            result.add(times);
                        }
                    }
                }
                return StubServer.json(result);
            }
        });
        // Booking takes one of the student's coupons with the slot's teacher.
        server.post(api + "/individual/reserve.json", new StubServer.Handler() {
            @Override
            public StubServer.Response handle(StubServer.Request request) {
                JsonObject body = new JsonParser().parse(request.bodyText()).getAsJsonObject();
                long studentId = body.get("studentId").getAsLong();
                String way = body.has("teachingWay") && !body.get("teachingWay").isJsonNull() ? body.get("teachingWay").getAsString() : null;
                synchronized (data) {
                    JsonObject slot = find(data.getAsJsonArray("calendarSlots"), "individualId", body.get("individualId").getAsLong());
                    if (slot == null) {
                        return result(false, "没有这节课");
                    }
                    if (slot.get("studentId").getAsLong() != 0) {
                        return result(false, "这节课已被预约");
                    }
                    if (way == null || "OFFLINE".equals(way) && slot.get("teachingOption").getAsInt() != 2) {
                        return result(false, "这节课不能选择该授课方式");
                    }
                    JsonObject coupon = find(ofStudent(data.getAsJsonArray("calendarIndividualCoupons"), studentId),
                            "teacherId", slot.get("teacherId").getAsLong());
                    if (coupon == null || coupon.get("individualCouponRemain").getAsInt() <= 0) {
                        return result(false, "您没有该老师的课券");
                    }
                    slot.addProperty("studentId", studentId);
                    slot.addProperty("teachingWay", way);
                    addCount(coupon, -1);
                }
                return result(true, null);
            }
        });
        // Cancelling more than 24 hours ahead frees the slot and gives the coupon back.
        server.get(api + "/individual/reserve/cancel/{individualId}.json", new StubServer.Handler() {
            @Override
            public StubServer.Response handle(StubServer.Request request) {
                JsonObject answer = new JsonObject();
                synchronized (data) {
                    JsonObject slot = find(data.getAsJsonArray("calendarSlots"), "individualId", request.longParam("individualId"));
                    long owner = slot == null ? 0 : slot.get("studentId").getAsLong();
                    if (owner == 0) {
                        answer.add("responseMsgBody", body(false, "没有这个预约"));
                    } else if (start(slot) - System.currentTimeMillis() <= 24 * HOUR) {
                        answer.add("responseMsgBody", body(false, "课前24小时以内无法取消"));
                    } else {
                        JsonObject coupon = find(ofStudent(data.getAsJsonArray("calendarIndividualCoupons"), owner),
                                "teacherId", slot.get("teacherId").getAsLong());
                        if (coupon != null) {
                            addCount(coupon, 1);
                        }
                        slot.addProperty("studentId", 0);
                        slot.add("teachingWay", JsonNull.INSTANCE);
                        answer.add("responseMsgBody", body(true, null));
                    }
                    answer.add("teachingOption", slot == null ? null : slot.get("teachingOption"));
                }
                return StubServer.json(answer);
            }
        });
        // The student's booked classes that start within the next 24 hours.
        server.get(api + "/notice.json", new StubServer.Handler() {
            @Override
            public StubServer.Response handle(StubServer.Request request) {
                JsonObject student = student(data, request);
                JsonArray result = new JsonArray();
                if (student == null) {
                    return StubServer.json(result);
                }
                long id = student.get("studentId").getAsLong();
                JsonObject franchisee = franchiseeOf(data, student);
                long now = System.currentTimeMillis();
                synchronized (data) {
                    for (JsonElement e : data.getAsJsonArray("calendarSlots")) {
                        JsonObject slot = e.getAsJsonObject();
                        long start = start(slot);
                        if (slot.get("studentId").getAsLong() == id && start > now && start - now <= 24 * HOUR) {
                            JsonObject coupon = find(data.getAsJsonArray("calendarIndividualCoupons"), "teacherId", slot.get("teacherId").getAsLong());
                            JsonObject notice = new JsonObject();
                            notice.add("nId", slot.get("individualId"));
                            notice.addProperty("nName", "小课 " + (coupon == null ? "" : coupon.get("teacherName").getAsString()));
                            notice.addProperty("startTime", format(start, "yyyy-MM-dd HH:mm"));
                            notice.add("classRoom", franchisee == null ? null : franchisee.get("classRoom"));
                            notice.addProperty("noticeType", 0);
                            result.add(notice);
                        }
                    }
                }
                return StubServer.json(result);
            }
        });
        // Keeps the rating of a lesson waiting for feedback; it then leaves the waiting list.
        server.post(api + "/feedback/feedbacksave.json", new StubServer.Handler() {
            @Override
            public StubServer.Response handle(StubServer.Request request) {
                JsonObject body = new JsonParser().parse(request.bodyText()).getAsJsonObject();
                synchronized (data) {
                    JsonObject feedback = find(data.getAsJsonArray("calendarFeedbacks"), "feedBackId", body.get("feedBackId").getAsLong());
                    if (feedback == null || !feedback.get("feedBackType").isJsonNull()) {
                        return result(false, "该课程无需反馈");
                    }
                    if (!body.has("feedBackType") || body.get("feedBackType").isJsonNull()) {
                        return result(false, "请选择评级");
                    }
                    feedback.add("feedBackType", body.get("feedBackType"));
                }
                return result(true, null);
            }
        });
        server.get(api + "/homework/findAllHomeWork.json", new StubServer.Handler() {
            @Override
            public StubServer.Response handle(StubServer.Request request) {
                return StubServer.json(homework(data, student(data, request), 0));
            }
        });
        server.get(api + "/homework/findHomeWorkById.json", new StubServer.Handler() {
            @Override
            public StubServer.Response handle(StubServer.Request request) {
                return StubServer.json(homework(data, student(data, request), request.longParam("id")));
            }
        });
        server.get(api + "/homework/findHomeWorkDetails.json", new StubServer.Handler() {
            @Override
            public StubServer.Response handle(StubServer.Request request) {
                // A lesson of the class: its class id and lesson count.
                for (JsonElement e : ofStudent(data.getAsJsonArray("calendarHomework"), request.longParam("studentId"))) {
                    JsonObject homework = e.getAsJsonObject();
                    if (homework.get("banJiId").getAsLong() == request.longParam("id")
                            && homework.get("lessonCount").getAsLong() == request.longParam("lessonCount")) {
                        return StubServer.json(homework.get("exercises"));
                    }
                }
                return StubServer.json(new JsonArray());
            }
        });
        // The lesson an exercise belongs to: an offline homework exercise, or one of the practice lessons.
        server.get("/app/lesson/byExercise/{exerciseId}.json", new StubServer.Handler() {
            @Override
            public StubServer.Response handle(StubServer.Request request) {
                JsonObject practice = StubServer.byId(data, "practiceExercises", request.longParam("exerciseId"));
                if (practice != null) {
                    JsonObject lesson = StubServer.byId(data, "practiceLessons", practice.get("lessonId").getAsLong());
                    JsonObject result = new JsonObject();
                    result.add("id", lesson.get("id"));
                    result.add("name", lesson.get("name"));
                    return StubServer.json(result);
                }
                for (JsonElement h : data.getAsJsonArray("calendarHomework")) {
                    JsonObject exercise = find(h.getAsJsonObject().getAsJsonArray("exercises"), "exerciseId", request.longParam("exerciseId"));
                    if (exercise != null) {
                        JsonObject result = new JsonObject();
                        result.add("id", exercise.get("lessonId"));
                        result.add("name", exercise.get("lessonName"));
                        return StubServer.json(result);
                    }
                }
                return new StubServer.Response(404, "text/plain", "no such exercise".getBytes(StandardCharsets.UTF_8));
            }
        });
    }

    /** The student of the account the app sends (accNo + bind; for homework a QQ number or WeChat id). */
    private static JsonObject student(JsonObject data, StubServer.Request request) {
        String accNo = request.param("accNo");
        String bind = request.param("bind");
        for (JsonElement e : data.getAsJsonArray("calendarStudents")) {
            JsonObject s = e.getAsJsonObject();
            String key = "qq".equals(bind) ? "qq" : "wechat".equals(bind) ? "weixin" : "accNo";
            if (accNo != null && s.has(key) && accNo.equals(s.get(key).getAsString())
                    && (!key.equals("accNo") || s.get("bind").getAsString().equals(bind))) {
                return s;
            }
        }
        return null;
    }

    private static JsonObject franchiseeOf(JsonObject data, JsonObject student) {
        return student == null ? null : find(data.getAsJsonArray("calendarFranchisees"), "id", student.get("franchiseeId").getAsLong());
    }

    private static JsonArray homework(JsonObject data, JsonObject student, long id) {
        JsonArray result = new JsonArray();
        if (student == null) {
            return result;
        }
        for (JsonElement e : ofStudent(data.getAsJsonArray("calendarHomework"), student.get("studentId").getAsLong())) {
            JsonObject h = e.getAsJsonObject();
            if (id != 0 && h.get("banJiId").getAsLong() != id) {
                continue;
            }
            long date = day(h.get("dayOffset").getAsInt()) + 19 * HOUR;
            long expiry = date + h.get("expiryDays").getAsInt() * 24 * HOUR;
            JsonObject lesson = new JsonObject();
            lesson.add("name", h.get("name"));
            lesson.add("id", h.get("banJiId")); // the app takes a lesson's id as its class's
            lesson.addProperty("lessonCountStr", "第" + h.get("lessonCount").getAsInt() + "课");
            lesson.add("lessonCount", h.get("lessonCount"));
            lesson.addProperty("lessonDate", date);
            lesson.addProperty("expiryDate", expiry);
            lesson.addProperty("expired", expiry < System.currentTimeMillis());
            lesson.add("complete", h.get("complete"));
            lesson.add("classType", h.get("classType"));
            lesson.add("studentId", h.get("studentId"));
            result.add(lesson);
        }
        return result;
    }

    private static JsonArray ofStudent(JsonArray items, long studentId) {
        JsonArray result = new JsonArray();
        for (JsonElement e : items) {
            if (e.getAsJsonObject().get("studentId").getAsLong() == studentId) {
                result.add(e);
            }
        }
        return result;
    }

    private static JsonObject find(JsonArray items, String key, long id) {
        for (JsonElement e : items) {
            if (e.getAsJsonObject().get(key).getAsLong() == id) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private static void addCount(JsonObject coupon, int delta) {
        coupon.addProperty("individualCouponRemain", coupon.get("individualCouponRemain").getAsInt() + delta);
        coupon.addProperty("individualCouponUsed", coupon.get("individualCouponUsed").getAsInt() - delta);
    }

    private static StubServer.Response result(boolean done, String errorMsg) {
        return StubServer.json(body(done, errorMsg));
    }

    private static JsonObject body(boolean done, String errorMsg) {
        JsonObject result = new JsonObject();
        result.addProperty("done", done);
        result.addProperty("errorMsg", errorMsg);
        return result;
    }

    private static long start(JsonObject slot) {
        return base + slot.get("hoursFromNow").getAsLong() * HOUR;
    }

    /** Midnight of the day that is offset days from the server's start. */
    private static long day(int offset) {
        Calendar c = calendar(dayOf(base));
        c.add(Calendar.DAY_OF_MONTH, offset);
        return c.getTimeInMillis();
    }

    private static long dayOf(long time) {
        Calendar c = calendar(time);
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTimeInMillis();
    }

    private static Calendar calendar(long time) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(time);
        return c;
    }

    private static String format(long time, String pattern) {
        return new SimpleDateFormat(pattern).format(new Date(time));
    }
}
