package com.selnotro.atwork.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The calendar endpoints of the server stand-in: calendars (a user's default calendar has
 * the user's id), their shares, and schedules with attendees. Times are the app's: begin_date and
 * end_date yyyyMMdd, begin_time and end_time HHmm.
 *
 * A schedule is kept once (schedule_id); each user sees it as their own row, id
 * "schedule_id:user_id", with their status and role ("owner" for the creator, "attendee"
 * for the others). The paths calendars/{key}/schedules/{type} name a schedule by its key, where type
 * ("id" or "schedule_id") tells which of the two ids the key is.
 */
final class CalendarEndpoints {

    /** the body's status of a calendar that does not exist or is not visible */
    static final int STATUS_NOT_FOUND = 206001;
    /** the body's status of a schedule that does not exist or is not visible (the app checks 230201) */
    static final int STATUS_SCHEDULE_NOT_FOUND = 230201;
    /** the body's status (with HTTP 403) of a change by someone who may not make it */
    static final int STATUS_NOT_ALLOWED = 206002;

    private final StubServer server;
    final Map<String, JsonObject> calendars = new LinkedHashMap<>();
    final Map<String, JsonObject> schedules = new LinkedHashMap<>();
    private final AtomicInteger ids = new AtomicInteger();

    private CalendarEndpoints(StubServer server) {
        this.server = server;
    }

    static CalendarEndpoints register(StubServer server) {
        CalendarEndpoints e = new CalendarEndpoints(server);
        server.on("GET", "/calendars", e::listCalendars);
        server.on("POST", "/calendars", e::createCalendar);
        server.on("GET", "/calendars/{id}", request -> StubServer.Reply.ok(e.calendarFor(request.requireUser(), request.param("id"))));
        server.on("POST", "/calendars/{id}", e::updateCalendar);
        server.on("DELETE", "/calendars/{id}", e::deleteCalendar);
        server.on("POST", "/calendars/{id}/quit", e::quitCalendar);
        server.on("GET", "/schedules", e::listSchedules);
        server.on("POST", "/schedules", e::createSchedule);
        server.on("POST", "/schedules/conflicts", e::conflicts);
        server.on("GET", "/schedules/tips", request -> {
            request.requireUser();
            JsonObject tips = new JsonObject();
            tips.addProperty("check_date_time", System.currentTimeMillis());
            tips.addProperty("tips", 0);
            return StubServer.Reply.ok(tips);
        });
        server.on("POST", "/schedules/tips", request -> {
            request.requireUser();
            return StubServer.Reply.ok(null);
        });
        server.on("GET", "/calendars/{key}/schedules/{type}", request -> {
            JsonObject me = request.requireUser();
            return StubServer.Reply.ok(e.view(e.scheduleFor(me, request), me));
        });
        server.on("POST", "/calendars/{key}/schedules/{type}", e::updateSchedule);
        server.on("DELETE", "/calendars/{key}/schedules/{type}", e::deleteSchedule);
        server.on("POST", "/calendars/{key}/schedules/{type}/status", e::changeStatus);
        server.on("POST", "/calendars/{key}/schedules/{type}/excludes", e::excludes);
        return e;
    }

    // ---- calendars

    private synchronized StubServer.Reply listCalendars(StubServer.Request request) throws StubServer.Refused {
        JsonObject me = request.requireUser();
        long refreshTime = longQuery(request, "refresh_time");
        int skip = (int) longQuery(request, "skip");
        int limit = 0 < longQuery(request, "limit") ? (int) longQuery(request, "limit") : 100;
        List<JsonObject> visible = new ArrayList<>();
        for (JsonObject calendar : calendars.values()) {
            if ((isOwner(calendar, me) || null != shareOf(calendar, me)) && calendar.get("modify_time").getAsLong() > refreshTime) {
                visible.add(calendar);
            }
        }
        JsonArray result = new JsonArray();
        for (int i = skip; i < visible.size() && i < skip + limit; i++) {
            result.add(visible.get(i));
        }
        return StubServer.Reply.ok(result);
    }

    private synchronized StubServer.Reply createCalendar(StubServer.Request request) throws StubServer.Refused {
        JsonObject me = request.requireUser();
        JsonObject body = request.json();
        if (isBlank(body, "summary")) {
            return StubServer.Reply.error(StubServer.STATUS_MISSING_FIELD, "summary is required");
        }
        boolean isDefault = body.has("is_default") && body.get("is_default").getAsBoolean();
        String calendarId = isDefault ? userId(me) : "cal-" + ids.incrementAndGet();
        if (isDefault && calendars.containsKey(calendarId) && !calendars.get(calendarId).get("disabled").getAsBoolean()) {
            return StubServer.Reply.ok(calendars.get(calendarId));
        }
        long now = now();
        JsonObject calendar = new JsonObject();
        calendar.addProperty("calendar_id", calendarId);
        calendar.addProperty("domain_id", me.get("domain_id").getAsString());
        calendar.addProperty("create_time", now);
        calendar.addProperty("disabled", false);
        calendar.add("owner", person(me));
        calendar.addProperty("owner_user_id", userId(me));
        calendar.addProperty("ownerName", me.get("name").getAsString());
        calendar.add("shares", new JsonArray());
        applyCalendar(calendar, body, now);
        calendars.put(calendarId, calendar);
        return StubServer.Reply.ok(calendar);
    }

    private synchronized StubServer.Reply updateCalendar(StubServer.Request request) throws StubServer.Refused {
        JsonObject me = request.requireUser();
        JsonObject calendar = calendarFor(me, request.param("id"));
        JsonObject share = shareOf(calendar, me);
        if (!isOwner(calendar, me) && (null == share || !"admin".equals(str(share, "role")))) {
            throw new StubServer.Refused(403, STATUS_NOT_ALLOWED, "only the owner or an admin may change the calendar");
        }
        JsonObject body = request.json();
        if (body.has("summary") && isBlank(body, "summary")) {
            return StubServer.Reply.error(StubServer.STATUS_MISSING_FIELD, "summary is required");
        }
        applyCalendar(calendar, body, now());
        return StubServer.Reply.ok(calendar);
    }

    private synchronized StubServer.Reply deleteCalendar(StubServer.Request request) throws StubServer.Refused {
        JsonObject me = request.requireUser();
        JsonObject calendar = calendarFor(me, request.param("id"));
        if (!isOwner(calendar, me)) {
            throw new StubServer.Refused(403, STATUS_NOT_ALLOWED, "only the owner may delete the calendar");
        }
        long now = now();
        calendar.addProperty("disabled", true);
        calendar.addProperty("modify_time", now);
        for (JsonObject schedule : schedules.values()) {
            if (str(schedule, "calendar_id").equals(str(calendar, "calendar_id"))) {
                schedule.addProperty("disabled", true);
                schedule.addProperty("modify_time", now);
            }
        }
        return StubServer.Reply.ok(null);
    }

    private synchronized StubServer.Reply quitCalendar(StubServer.Request request) throws StubServer.Refused {
        JsonObject me = request.requireUser();
        JsonObject calendar = calendarFor(me, request.param("id"));
        JsonObject share = shareOf(calendar, me);
        if (null == share) {
            throw new StubServer.Refused(403, STATUS_NOT_ALLOWED, "the owner can't leave the calendar");
        }
        share.addProperty("disabled", true);
        calendar.addProperty("modify_time", now());
        return StubServer.Reply.ok(null);
    }

    /** the calendar if the user owns it or it is shared with them (a disabled one still answers, to sync) */
    JsonObject calendarFor(JsonObject me, String calendarId) throws StubServer.Refused {
        JsonObject calendar = calendars.get(calendarId);
        if (null == calendar || (!isOwner(calendar, me) && null == shareOf(calendar, me))) {
            throw new StubServer.Refused(200, STATUS_NOT_FOUND, "no such calendar");
        }
        return calendar;
    }

    private void applyCalendar(JsonObject calendar, JsonObject body, long now) {
        for (String field : new String[]{"summary", "description", "color"}) {
            if (body.has(field) && !body.get(field).isJsonNull()) {
                calendar.addProperty(field, body.get(field).getAsString());
            }
        }
        if (body.has("shares") && body.get("shares").isJsonArray()) {
            JsonArray shares = new JsonArray();
            for (JsonElement element : body.getAsJsonArray("shares")) {
                JsonObject asked = element.getAsJsonObject();
                JsonObject user = server.users.get(str(asked, "user_id"));
                if (null == user || isOwner(calendar, user)) {
                    continue;
                }
                JsonObject share = person(user);
                share.addProperty("calendar_id", str(calendar, "calendar_id"));
                share.addProperty("role", null == str(asked, "role") ? "viewer" : str(asked, "role"));
                share.addProperty("disabled", false);
                share.addProperty("create_time", now);
                share.addProperty("modify_time", now);
                shares.add(share);
            }
            calendar.add("shares", shares);
        }
        calendar.addProperty("modify_time", now);
    }

    private static boolean isOwner(JsonObject calendar, JsonObject me) {
        return userId(me).equals(str(calendar.getAsJsonObject("owner"), "user_id"));
    }

    private static JsonObject shareOf(JsonObject calendar, JsonObject me) {
        for (JsonElement share : calendar.getAsJsonArray("shares")) {
            if (userId(me).equals(str(share.getAsJsonObject(), "user_id")) && !share.getAsJsonObject().get("disabled").getAsBoolean()) {
                return share.getAsJsonObject();
            }
        }
        return null;
    }

    // ---- schedules

    private synchronized StubServer.Reply listSchedules(StubServer.Request request) throws StubServer.Refused {
        JsonObject me = request.requireUser();
        long refreshTime = longQuery(request, "refresh_time");
        String calendarIds = request.query("calendar_ids");
        JsonArray result = new JsonArray();
        for (JsonObject schedule : schedules.values()) {
            if (!canSee(schedule, me) || schedule.get("modify_time").getAsLong() <= refreshTime) {
                continue;
            }
            JsonObject view = view(schedule, me);
            if (null != calendarIds && !calendarIds.isEmpty() && !(("," + calendarIds + ",").contains("," + str(view, "calendar_id") + ","))) {
                continue;
            }
            result.add(view);
        }
        return StubServer.Reply.ok(result);
    }

    private synchronized StubServer.Reply createSchedule(StubServer.Request request) throws StubServer.Refused {
        JsonObject me = request.requireUser();
        JsonObject body = request.json();
        if (isBlank(body, "calendar_id") || isBlank(body, "summary")) {
            return StubServer.Reply.error(StubServer.STATUS_MISSING_FIELD, "calendar_id and summary are required");
        }
        JsonObject calendar = calendarFor(me, str(body, "calendar_id"));
        JsonObject share = shareOf(calendar, me);
        if (!isOwner(calendar, me) && (null == share || !"admin".equals(str(share, "role")))) {
            throw new StubServer.Refused(403, STATUS_NOT_ALLOWED, "no right to add schedules to the calendar");
        }
        String error = checkTimes(body);
        if (null != error) {
            return StubServer.Reply.error(StubServer.STATUS_MISSING_FIELD, error);
        }
        long now = now();
        JsonObject schedule = new JsonObject();
        schedule.addProperty("schedule_id", "sch-" + ids.incrementAndGet());
        schedule.addProperty("create_time", now);
        schedule.addProperty("disabled", false);
        schedule.add("owner", person(me));
        schedule.add("creator", person(me));
        schedule.add("statuses", new JsonObject());
        applySchedule(schedule, body, now);
        if (!schedule.has("repeat_type")) {
            schedule.addProperty("repeat_type", "none");
        }
        schedule.getAsJsonObject("statuses").addProperty(userId(me), "accepted");
        schedules.put(str(schedule, "schedule_id"), schedule);
        return StubServer.Reply.ok(view(schedule, me));
    }

    private synchronized StubServer.Reply updateSchedule(StubServer.Request request) throws StubServer.Refused {
        JsonObject me = request.requireUser();
        JsonObject schedule = scheduleFor(me, request);
        requireCreator(schedule, me);
        JsonObject body = request.json();
        String error = checkTimes(merged(schedule, body));
        if (null != error) {
            return StubServer.Reply.error(StubServer.STATUS_MISSING_FIELD, error);
        }
        applySchedule(schedule, body, now());
        JsonArray result = new JsonArray();
        result.add(view(schedule, me));
        return StubServer.Reply.ok(result);
    }

    private synchronized StubServer.Reply deleteSchedule(StubServer.Request request) throws StubServer.Refused {
        JsonObject me = request.requireUser();
        JsonObject schedule = scheduleFor(me, request);
        requireCreator(schedule, me);
        schedule.addProperty("disabled", true);
        schedule.addProperty("modify_time", now());
        return StubServer.Reply.ok(null);
    }

    /** an attendee accepts ("accepted", "all_accepted"), holds ("pending") or refuses ("rejected") */
    private synchronized StubServer.Reply changeStatus(StubServer.Request request) throws StubServer.Refused {
        JsonObject me = request.requireUser();
        JsonObject schedule = scheduleFor(me, request);
        String status = request.bodyString("status");
        if (null == status || !status.matches("accepted|all_accepted|pending|rejected|all_rejected")) {
            return StubServer.Reply.error(StubServer.STATUS_MISSING_FIELD, "status must be accepted, pending or rejected");
        }
        if (!schedule.getAsJsonObject("statuses").has(userId(me))) {
            throw new StubServer.Refused(403, STATUS_NOT_ALLOWED, "not an attendee of the schedule");
        }
        schedule.getAsJsonObject("statuses").addProperty(userId(me), status);
        schedule.addProperty("modify_time", now());
        return StubServer.Reply.ok(view(schedule, me));
    }

    /** leaves out days of a repeating schedule: {excludes: [{begin_date, end_date}]} */
    private synchronized StubServer.Reply excludes(StubServer.Request request) throws StubServer.Refused {
        JsonObject me = request.requireUser();
        JsonObject schedule = scheduleFor(me, request);
        JsonObject body = request.json();
        if (!body.has("excludes") || !body.get("excludes").isJsonArray()) {
            return StubServer.Reply.error(StubServer.STATUS_MISSING_FIELD, "excludes is required");
        }
        JsonArray excludes = schedule.has("excludes") ? schedule.getAsJsonArray("excludes") : new JsonArray();
        excludes.addAll(body.getAsJsonArray("excludes"));
        schedule.add("excludes", excludes);
        schedule.addProperty("modify_time", now());
        return StubServer.Reply.ok(null);
    }

    /**
     * The schedules the members attend that overlap the asked time, {begin_time, end_time} as
     * yyyyMMddHHmm, leaving out exclude_schedule_ids; each answered as the schedule with the members
     * it concerns. A repeating schedule begun by then is answered when its hours overlap; the app
     * checks its days itself.
     */
    private synchronized StubServer.Reply conflicts(StubServer.Request request) throws StubServer.Refused {
        request.requireUser();
        JsonObject body = request.json();
        if (!body.has("members") || !body.get("members").isJsonArray() || !body.has("begin_time") || !body.has("end_time")) {
            return StubServer.Reply.error(StubServer.STATUS_MISSING_FIELD, "members, begin_time and end_time are required");
        }
        long begin = body.get("begin_time").getAsLong();
        long end = body.get("end_time").getAsLong();
        String excluded = body.has("exclude_schedule_ids") ? body.get("exclude_schedule_ids").toString() : "";
        Map<String, JsonObject> found = new LinkedHashMap<>();
        for (JsonElement element : body.getAsJsonArray("members")) {
            JsonObject user = server.users.get(str(element.getAsJsonObject(), "user_id"));
            if (null == user) {
                continue;
            }
            for (JsonObject schedule : schedules.values()) {
                if (!canSee(schedule, user) || excluded.contains("\"" + str(schedule, "schedule_id") + "\"")) {
                    continue;
                }
                long sBegin = schedule.get("begin_date").getAsLong() * 10000 + schedule.get("begin_time").getAsLong();
                long sEnd = schedule.get("end_date").getAsLong() * 10000 + schedule.get("end_time").getAsLong();
                boolean overlaps = "none".equals(str(schedule, "repeat_type"))
                        ? sBegin < end && begin < sEnd
                        : sBegin / 10000 <= end / 10000 && sBegin % 10000 < end % 10000 && begin % 10000 < sEnd % 10000;
                if (!overlaps) {
                    continue;
                }
                JsonObject conflict = found.get(str(schedule, "schedule_id"));
                if (null == conflict) {
                    conflict = schedule.deepCopy();
                    conflict.remove("statuses");
                    conflict.addProperty("id", str(schedule, "schedule_id"));
                    conflict.addProperty("conflict_begin_time", Math.max(begin, sBegin));
                    conflict.addProperty("conflict_end_time", Math.min(end, sEnd));
                    conflict.add("members", new JsonArray());
                    found.put(str(schedule, "schedule_id"), conflict);
                }
                conflict.getAsJsonArray("members").add(person(user));
            }
        }
        JsonArray result = new JsonArray();
        found.values().forEach(result::add);
        return StubServer.Reply.ok(result);
    }

    JsonObject scheduleFor(JsonObject me, StubServer.Request request) throws StubServer.Refused {
        String key = request.param("key");
        String scheduleId = "id".equals(request.param("type")) && key.contains(":") ? key.substring(0, key.indexOf(':')) : key;
        JsonObject schedule = schedules.get(scheduleId);
        if (null == schedule || !canSee(schedule, me)) {
            throw new StubServer.Refused(200, STATUS_SCHEDULE_NOT_FOUND, "no such schedule");
        }
        return schedule;
    }

    private void requireCreator(JsonObject schedule, JsonObject me) throws StubServer.Refused {
        if (!userId(me).equals(str(schedule.getAsJsonObject("owner"), "user_id"))) {
            throw new StubServer.Refused(403, STATUS_NOT_ALLOWED, "only the creator may change the schedule");
        }
    }

    private boolean canSee(JsonObject schedule, JsonObject me) {
        if (schedule.getAsJsonObject("statuses").has(userId(me))) {
            return true;
        }
        JsonObject calendar = calendars.get(str(schedule, "calendar_id"));
        return null != calendar && null != shareOf(calendar, me);
    }

    /** the schedule as the user sees it */
    JsonObject view(JsonObject schedule, JsonObject me) {
        JsonObject view = schedule.deepCopy();
        view.remove("statuses");
        String meId = userId(me);
        view.addProperty("id", str(schedule, "schedule_id") + ":" + meId);
        boolean creator = meId.equals(str(schedule.getAsJsonObject("owner"), "user_id"));
        JsonObject statuses = schedule.getAsJsonObject("statuses");
        view.addProperty("status", statuses.has(meId) ? statuses.get(meId).getAsString() : "viewer");
        view.addProperty("schedule_role", creator ? "owner" : statuses.has(meId) ? "attendee" : "viewer");
        if (!creator && statuses.has(meId) && calendars.containsKey(meId)) {
            // an invited schedule shows in the attendee's default calendar
            view.addProperty("calendar_id", meId);
        }
        view.addProperty("refresh_time", schedule.get("modify_time").getAsLong());
        JsonArray attendees = new JsonArray();
        for (Map.Entry<String, JsonElement> entry : statuses.entrySet()) {
            JsonObject user = server.users.get(entry.getKey());
            if (null != user) {
                JsonObject attendee = person(user);
                attendee.addProperty("status", entry.getValue().getAsString());
                attendees.add(attendee);
            }
        }
        view.add("attendees", attendees);
        return view;
    }

    private void applySchedule(JsonObject schedule, JsonObject body, long now) {
        for (String field : new String[]{"calendar_id", "summary", "description", "location", "repeat_type", "discussion_id"}) {
            if (body.has(field) && !body.get(field).isJsonNull()) {
                schedule.addProperty(field, body.get(field).getAsString());
            }
        }
        for (String field : new String[]{"full_time", "begin_time", "end_time", "span_days", "begin_date", "end_date", "reminder", "excludes", "attachments"}) {
            if (body.has(field) && !body.get(field).isJsonNull()) {
                schedule.add(field, body.get(field));
            }
        }
        if (body.has("attendees") && body.get("attendees").isJsonArray()) {
            JsonObject old = schedule.getAsJsonObject("statuses");
            JsonObject statuses = new JsonObject();
            String owner = str(schedule.getAsJsonObject("owner"), "user_id");
            statuses.addProperty(owner, old.has(owner) ? old.get(owner).getAsString() : "accepted");
            for (JsonElement element : body.getAsJsonArray("attendees")) {
                String attendee = str(element.getAsJsonObject(), "user_id");
                if (server.users.containsKey(attendee) && !statuses.has(attendee)) {
                    statuses.addProperty(attendee, old.has(attendee) ? old.get(attendee).getAsString() : "pending");
                }
            }
            schedule.add("statuses", statuses);
        }
        schedule.addProperty("modify_time", now);
    }

    /** null, or why the begin and end don't make a time span */
    private static String checkTimes(JsonObject body) {
        for (String field : new String[]{"begin_date", "end_date", "begin_time", "end_time"}) {
            if (!body.has(field) || body.get(field).isJsonNull()) {
                return field + " is required";
            }
        }
        long beginDate = body.get("begin_date").getAsLong();
        if (body.get("end_date").getAsLong() < beginDate) {
            return "the end is before the begin";
        }
        // end_date is the begin day of a single schedule and the last day of a repeating one; the
        // schedule itself ends span_days after the day it begins
        int spanDays = body.has("span_days") && !body.get("span_days").isJsonNull() ? body.get("span_days").getAsInt() : 0;
        long endDate = Long.parseLong(java.time.LocalDate.parse(String.valueOf(beginDate), java.time.format.DateTimeFormatter.BASIC_ISO_DATE)
                .plusDays(spanDays).format(java.time.format.DateTimeFormatter.BASIC_ISO_DATE));
        long begin = beginDate * 10000 + body.get("begin_time").getAsLong();
        long end = endDate * 10000 + body.get("end_time").getAsLong();
        return end < begin ? "the end is before the begin" : null;
    }

    private static JsonObject merged(JsonObject schedule, JsonObject body) {
        JsonObject merged = schedule.deepCopy();
        for (Map.Entry<String, JsonElement> entry : body.entrySet()) {
            merged.add(entry.getKey(), entry.getValue());
        }
        return merged;
    }

    private static JsonObject person(JsonObject user) {
        JsonObject person = new JsonObject();
        person.addProperty("user_id", userId(user));
        person.addProperty("domain_id", user.get("domain_id").getAsString());
        person.addProperty("username", user.get("username").getAsString());
        person.addProperty("name", user.get("name").getAsString());
        person.addProperty("avatar", user.has("avatar") ? user.get("avatar").getAsString() : "");
        return person;
    }

    private static String userId(JsonObject user) {
        return user.get("user_id").getAsString();
    }

    private static String str(JsonObject object, String field) {
        JsonElement value = null == object ? null : object.get(field);
        return null == value || value.isJsonNull() ? null : value.getAsString();
    }

    private static boolean isBlank(JsonObject body, String field) {
        String value = str(body, field);
        return null == value || value.trim().isEmpty();
    }

    private static long longQuery(StubServer.Request request, String name) {
        try {
            return Long.parseLong(request.query(name));
        } catch (Exception e) {
            return 0;
        }
    }

    private long now() {
        // strictly rising, so a change made right after a sync is newer than its refresh time
        long now = System.currentTimeMillis();
        synchronized (ids) {
            lastNow = Math.max(now, lastNow + 1);
            return lastNow;
        }
    }

    private long lastNow = 0;
}
