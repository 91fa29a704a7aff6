/*
 * Wraps the calendar and schedule REST endpoints as static blocking calls that each return an
 * HttpResult. Each method reads the login access token from LoginUserInfo, fills a URL template
 * from UrlConstantManager with String.format, and may append extra query parameters. It then
 * serializes any request object with JsonUtil and sends it through the shared
 * HttpURLConnectionComponent with GET, POST or DELETE. Only when the HttpResult reports network
 * success is its raw result text parsed by NetGsonHelper into the endpoint's response type and
 * passed back into the same HttpResult through result(...); otherwise the HttpResult is returned
 * untouched, so callers check isNetSuccess before reading a parsed response.
 */
package com.selnotro.atwork.api.sdk.calendar;

import android.content.Context;
import android.text.TextUtils;

import com.selnotro.atwork.api.sdk.UrlConstantManager;
import com.selnotro.atwork.api.sdk.calendar.model.CalendarDetailResponse;
import com.selnotro.atwork.api.sdk.calendar.model.CalendarListResponse;
import com.selnotro.atwork.api.sdk.calendar.model.CalendarRequest;
import com.selnotro.atwork.api.sdk.calendar.model.NewCalendarDataRequest;
import com.selnotro.atwork.api.sdk.calendar.model.NewSchedulesRequest;
import com.selnotro.atwork.api.sdk.calendar.model.RebuildSchedulesRequest;
import com.selnotro.atwork.api.sdk.calendar.model.ScheduleConflictsRequestData;
import com.selnotro.atwork.api.sdk.calendar.model.ScheduleConflictsResponse;
import com.selnotro.atwork.api.sdk.calendar.model.ScheduleTipsResponse;
import com.selnotro.atwork.api.sdk.calendar.model.SchedulesDetailResponse;
import com.selnotro.atwork.api.sdk.calendar.model.SchedulesListResponse;
import com.selnotro.atwork.api.sdk.calendar.model.SchedulesRequest;
import com.selnotro.atwork.api.sdk.calendar.model.StatusScheduleRequest;
import com.selnotro.atwork.api.sdk.discussion.responseJson.CreateDiscussionResponseJson;
import com.selnotro.atwork.api.sdk.model.BasicResponseJSON;
import com.selnotro.atwork.api.sdk.net.HttpResult;
import com.selnotro.atwork.api.sdk.net.HttpURLConnectionComponent;
import com.selnotro.atwork.api.sdk.util.NetGsonHelper;
import com.selnotro.atwork.infrastructure.model.calendar.ExcludeBaseData;
import com.selnotro.atwork.infrastructure.model.calendar.ExcludesData;
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo;
import com.selnotro.atwork.infrastructure.utils.JsonUtil;

import java.util.ArrayList;

/**
 * Holds static request methods only, with no fields, so nothing is cached between calls and the
 * calls have no required order.
 */
public class CalendarSyncNetService {

    /**
     * Fetches one page of calendars; skip and limit page through the list and refreshTime is
     * forwarded as the third URL argument.
     */
    public static HttpResult getCalendarList(Context context, CalendarRequest calendarRequest) {
        // The access token is always the last format argument, so every URL template is expected
        // to end with the token placeholder.
        String accessToken = LoginUserInfo.getInstance().getLoginUserAccessToken(context);
        // String.format fills placeholders strictly by position, so the template must take skip,
        // limit, refreshTime and the token in that order. Too few placeholders would silently drop
        // the token, and too many would throw MissingFormatArgumentException. A null token is
        // written by %s as the text null.
        String url = String.format(UrlConstantManager.getInstance().getCalendarListUrl(), calendarRequest.skip, calendarRequest.limit, calendarRequest.refreshTime, accessToken);
        HttpResult result = HttpURLConnectionComponent.getInstance().getHttp(url);
        // Parsing is attempted only on network success; a failed request returns the HttpResult
        // with whatever the HTTP component put in it.
        if (result.isNetSuccess()) {
            CalendarListResponse calendarListResponse = NetGsonHelper.fromNetJson(result.result, true, CalendarListResponse.class);
            result.result(calendarListResponse);
        }
        return result;
    }

    /**
     * Creates a calendar: the whole request object is serialized to JSON as the POST body, and the
     * reply is read as a CalendarDetailResponse, the same type getCalendarDetail and
     * postUpdateCalendar use.
     */
    public static HttpResult postNewCalendar(Context context, NewCalendarDataRequest calendarRequestData) {
        String accessToken = LoginUserInfo.getInstance().getLoginUserAccessToken(context);
        String url = String.format(UrlConstantManager.getInstance().postNewCalendarUrl(), accessToken);

        String post = JsonUtil.toJson(calendarRequestData);
        HttpResult result = HttpURLConnectionComponent.getInstance().postHttp(url, post);
        if (result.isNetSuccess()) {
            CalendarDetailResponse calendarCreateResponse = NetGsonHelper.fromNetJson(result.result, true, CalendarDetailResponse.class);
            result.result(calendarCreateResponse);
        }
        return result;
    }

    /**
     * Updates the calendar named by calendarId; the id goes into the URL before the token, and the
     * body carries the same request type used for creation.
     */
    public static HttpResult postUpdateCalendar(Context context, String calendarId, NewCalendarDataRequest updateCalendarRequest) {
        String accessToken = LoginUserInfo.getInstance().getLoginUserAccessToken(context);
        String url = String.format(UrlConstantManager.getInstance().postUpdateCalendarUrl(), calendarId, accessToken);

        String post = JsonUtil.toJson(updateCalendarRequest);

        HttpResult result = HttpURLConnectionComponent.getInstance().postHttp(url, post);
        if (result.isNetSuccess()) {
            CalendarDetailResponse calendarCreateResponse = NetGsonHelper.fromNetJson(result.result, true, CalendarDetailResponse.class);
            result.result(calendarCreateResponse);
        }
        return result;
    }

    /**
     * Reads one calendar by id with a GET whose only URL arguments are calendarId and the token.
     */
    public static HttpResult getCalendarDetail(Context context, String calendarId) {
        String accessToken = LoginUserInfo.getInstance().getLoginUserAccessToken(context);
        String url = String.format(UrlConstantManager.getInstance().getCalendarDetailUrl(), calendarId, accessToken);
        HttpResult result = HttpURLConnectionComponent.getInstance().getHttp(url);
        if (result.isNetSuccess()) {
            CalendarDetailResponse calendarListResponse = NetGsonHelper.fromNetJson(result.result, true, CalendarDetailResponse.class);
            result.result(calendarListResponse);
        }
        return result;
    }

    /**
     * Removes a calendar with an HTTP DELETE; the reply is read only as a BasicResponseJSON, so
     * callers get a status-style result and no calendar data.
     */
    public static HttpResult deleteCalendar(Context context, String calendarId) {
        String accessToken = LoginUserInfo.getInstance().getLoginUserAccessToken(context);
        String url = String.format(UrlConstantManager.getInstance().deleteCalendarUrl(), calendarId, accessToken);
        HttpResult result = HttpURLConnectionComponent.getInstance().deleteHttp(url);
        if (result.isNetSuccess()) {
            BasicResponseJSON res =
                    NetGsonHelper.fromNetJson(result.result, true, BasicResponseJSON.class);
            result.result(res);
        }
        return result;
    }

    /**
     * Uses a POST to a quit URL rather than a DELETE; no request object is serialized, and the
     * calendar is identified only by the id in the URL.
     */
    public static HttpResult quitCalendar(Context context, String calendarId) {
        String accessToken = LoginUserInfo.getInstance().getLoginUserAccessToken(context);
        String url = String.format(UrlConstantManager.getInstance().quitCalendarUrl(), calendarId, accessToken);
        HttpResult result = HttpURLConnectionComponent.getInstance().postHttp(url, "");
        if (result.isNetSuccess()) {
            BasicResponseJSON res =
                    NetGsonHelper.fromNetJson(result.result, true, BasicResponseJSON.class);
            result.result(res);
        }
        return result;
    }

    /**
     * Fetches one page of schedules with the same skip, limit and refreshTime paging as
     * getCalendarList, optionally narrowed by schedulesRequest.calendarId.
     */
    public static HttpResult getSchedulesList(Context context, SchedulesRequest schedulesRequest) {
        String accessToken = LoginUserInfo.getInstance().getLoginUserAccessToken(context);
        String url = String.format(UrlConstantManager.getInstance().getSchedulesListUrl(), schedulesRequest.skip, schedulesRequest.limit,
                schedulesRequest.refreshTime, accessToken);
        // An empty or null calendarId adds no filter, so the server gets the unfiltered list. The
        // parameter starts with an ampersand, so it relies on the formatted URL already having a
        // query string. The id text is concatenated as given, so c1 gives a URL ending in
        // &calendar_ids=c1.
        if (!TextUtils.isEmpty(schedulesRequest.calendarId)) {
            url = url + "&calendar_ids=" + schedulesRequest.calendarId;
        }
        HttpResult result = HttpURLConnectionComponent.getInstance().getHttp(url);
        if (result.isNetSuccess()) {
            SchedulesListResponse schedulesListResponse = NetGsonHelper.fromNetJson(result.result, true, SchedulesListResponse.class);
            result.result(schedulesListResponse);
        }
        return result;
    }

    /**
     * Reads one schedule addressed by calendarId then scheduleId; the date argument is only sent
     * when it is positive.
     */
    public static HttpResult getSchedulesDetail(Context context, String calendarId, long date, String scheduleId) {
        String accessToken = LoginUserInfo.getInstance().getLoginUserAccessToken(context);
        String url = String.format(UrlConstantManager.getInstance().getSchedulesDetailUrl(), calendarId, scheduleId, accessToken);
        // Zero or a negative date leaves the date parameter off entirely, so callers pass 0 to
        // omit it.
        if (date > 0) {
            url = url + "&date=" + date;
        }
        HttpResult result = HttpURLConnectionComponent.getInstance().getHttp(url);
        if (result.isNetSuccess()) {
            SchedulesDetailResponse schedulesDetailResponse = NetGsonHelper.fromNetJson(result.result, true, SchedulesDetailResponse.class);
            result.result(schedulesDetailResponse);
        }
        return result;
    }

    /**
     * Creates a schedule from the serialized NewSchedulesRequest; the URL carries only the token,
     * so no calendar or schedule id appears in it.
     */
    public static HttpResult postNewSchedules(Context context, NewSchedulesRequest newSchedulesRequest) {
        String accessToken = LoginUserInfo.getInstance().getLoginUserAccessToken(context);
        String url = String.format(UrlConstantManager.getInstance().postNewScheduleUrl(), accessToken);

        String post = JsonUtil.toJson(newSchedulesRequest);
        HttpResult result = HttpURLConnectionComponent.getInstance().postHttp(url, post);
        if (result.isNetSuccess()) {
            SchedulesDetailResponse schedulesDetailResponse = NetGsonHelper.fromNetJson(result.result, true, SchedulesDetailResponse.class);
            result.result(schedulesDetailResponse);
        }
        return result;
    }

    /**
     * Updates a schedule addressed by both calendarId and scheduleId, in that URL order, with the
     * same request type used for creation.
     */
    public static HttpResult postUpdateSchedules(Context context, String calendarId, String scheduleId, NewSchedulesRequest updateSchedulesRequest) {
        String accessToken = LoginUserInfo.getInstance().getLoginUserAccessToken(context);
        String url = String.format(UrlConstantManager.getInstance().postUpdateScheduleUrl(), calendarId, scheduleId, accessToken);

        String post = JsonUtil.toJson(updateSchedulesRequest);

        HttpResult result = HttpURLConnectionComponent.getInstance().postHttp(url, post);
        if (result.isNetSuccess()) {
            // The reply of this update is parsed as a SchedulesListResponse, unlike the
            // SchedulesDetailResponse returned by creation, so callers read the attached result as
            // the list type.
            SchedulesListResponse schedulesListResponse = NetGsonHelper.fromNetJson(result.result, true, SchedulesListResponse.class);
            result.result(schedulesListResponse);
        }
        return result;
    }

    /**
     * Posts a NewSchedulesRequest to the rebuild endpoint; the URL carries calendarId but no
     * scheduleId, and the reply is read as a SchedulesListResponse like an update.
     */
    public static HttpResult postRebuildSchedules(Context context, String calendarId, NewSchedulesRequest rebuildSchedulesRequest) {
        String accessToken = LoginUserInfo.getInstance().getLoginUserAccessToken(context);
        String url = String.format(UrlConstantManager.getInstance().postRebuildScheduleUrl(), calendarId, accessToken);

        String post = JsonUtil.toJson(rebuildSchedulesRequest);

        HttpResult result = HttpURLConnectionComponent.getInstance().postHttp(url, post);
        if (result.isNetSuccess()) {
            SchedulesListResponse schedulesListResponse = NetGsonHelper.fromNetJson(result.result, true, SchedulesListResponse.class);
            result.result(schedulesListResponse);
        }
        return result;
    }


    /**
     * Posts a StatusScheduleRequest to the calendar-and-schedule URL and reads the reply as a
     * SchedulesDetailResponse. Despite the Url suffix in its name, it performs the request and
     * returns the HttpResult, not a URL.
     */
    public static HttpResult postChangeScheduleStatusUrl(Context context, String calendarId, String scheduleId, StatusScheduleRequest changeStatusScheduleRequest) {
        String accessToken = LoginUserInfo.getInstance().getLoginUserAccessToken(context);
        String url = String.format(UrlConstantManager.getInstance().postChangeScheduleStatusUrl(), calendarId, scheduleId, accessToken);

        String post = JsonUtil.toJson(changeStatusScheduleRequest);

        HttpResult result = HttpURLConnectionComponent.getInstance().postHttp(url, post);
        if (result.isNetSuccess()) {
            SchedulesDetailResponse schedulesDetailResponse = NetGsonHelper.fromNetJson(result.result, true, SchedulesDetailResponse.class);
            result.result(schedulesDetailResponse);
        }
        return result;
    }


    /**
     * Posts a RebuildSchedulesRequest to the schedule-calendar change endpoint and reads the reply
     * as a SchedulesDetailResponse.
     */
    public static HttpResult postChangeCalendarSchedules(Context context, String scheduleId, RebuildSchedulesRequest changeSchedulesRequest) {
        String accessToken = LoginUserInfo.getInstance().getLoginUserAccessToken(context);
        // Only scheduleId and the token are formatted in, so this template must have exactly those
        // two placeholders in that order.
        String url = String.format(UrlConstantManager.getInstance().postChangeScheduleCalendarUrl(), scheduleId, accessToken);

        String post = JsonUtil.toJson(changeSchedulesRequest);

        HttpResult result = HttpURLConnectionComponent.getInstance().postHttp(url, post);
        if (result.isNetSuccess()) {
            SchedulesDetailResponse schedulesDetailResponse = NetGsonHelper.fromNetJson(result.result, true, SchedulesDetailResponse.class);
            result.result(schedulesDetailResponse);
        }
        return result;
    }

    /**
     * Deletes a schedule with HTTP DELETE, addressed by calendarId then scheduleId; the reply is a
     * BasicResponseJSON.
     */
    public static HttpResult deleteSchedules(Context context, String calendarId, String scheduleId) {
        String accessToken = LoginUserInfo.getInstance().getLoginUserAccessToken(context);
        String url = String.format(UrlConstantManager.getInstance().deleteSchedulesUrl(), calendarId, scheduleId, accessToken);
        HttpResult result = HttpURLConnectionComponent.getInstance().deleteHttp(url);
        if (result.isNetSuccess()) {
            BasicResponseJSON res =
                    NetGsonHelper.fromNetJson(result.result, true, BasicResponseJSON.class);
            result.result(res);
        }
        return result;
    }

    /**
     * Posts the given exclude entries for one schedule, wrapped in an ExcludesData so the body is
     * an object holding the excludes list rather than a bare JSON array.
     */
    public static HttpResult excludesSchedules(Context context, String calendarId, String scheduleId, ArrayList<ExcludeBaseData> excludes) {
        String accessToken = LoginUserInfo.getInstance().getLoginUserAccessToken(context);
        ExcludesData excludesData = new ExcludesData();
        // The caller's entries are copied into the wrapper's own list before serializing; an empty
        // list still sends the request, with nothing in excludes.
        excludesData.excludes.addAll(excludes);

        String url = String.format(UrlConstantManager.getInstance().excludesSchedulesUrl(), calendarId, scheduleId, accessToken);
        String post = JsonUtil.toJson(excludesData);
        HttpResult result = HttpURLConnectionComponent.getInstance().postHttp(url, post);
        if (result.isNetSuccess()) {
            BasicResponseJSON res =
                    NetGsonHelper.fromNetJson(result.result, true, BasicResponseJSON.class);
            result.result(res);
        }
        return result;
    }

    /**
     * Posts the serialized ScheduleConflictsRequestData to the conflicts endpoint; the URL carries
     * only the token and the reply is a ScheduleConflictsResponse.
     */
    public static HttpResult postScheduleConflictsUrl(Context context, ScheduleConflictsRequestData data) {
        String accessToken = LoginUserInfo.getInstance().getLoginUserAccessToken(context);
        String url = String.format(UrlConstantManager.getInstance().postScheduleConflictsUrl(), accessToken);
        String post = JsonUtil.toJson(data);
        HttpResult result = HttpURLConnectionComponent.getInstance().postHttp(url, post);
        if (result.isNetSuccess()) {
            ScheduleConflictsResponse response = NetGsonHelper.fromNetJson(result.result, true, ScheduleConflictsResponse.class);
            result.result(response);
        }
        return result;
    }


    /**
     * Posts to the discussion URL for calendarId and reads the reply with the discussion module's
     * CreateDiscussionResponseJson instead of a calendar type.
     */
    public static HttpResult createdSchedulesDiscussion(Context context, String calendarId) {
        String accessToken = LoginUserInfo.getInstance().getLoginUserAccessToken(context);
        String url = String.format(UrlConstantManager.getInstance().createdScheduleDiscussionUrl(), calendarId, accessToken);
        // The body is JsonUtil's serialization of a string literal rather than a request object,
        // so no request fields are sent; cleanScheduleTips builds its body the same way.
        String post = JsonUtil.toJson("");
        HttpResult result = HttpURLConnectionComponent.getInstance().postHttp(url, post);
        if (result.isNetSuccess()) {
            CreateDiscussionResponseJson res =
                    NetGsonHelper.fromNetJson(result.result, true, CreateDiscussionResponseJson.class);
            result.result(res);
        }
        return result;
    }

    /**
     * Reads schedule tips with a GET, optionally limited to calendarIds, and parses them as a
     * ScheduleTipsResponse.
     */
    public static HttpResult checkScheduleTips(Context context, String calendarIds) {
        String accessToken = LoginUserInfo.getInstance().getLoginUserAccessToken(context);
        String url = String.format(UrlConstantManager.getInstance().scheduleTips(), accessToken);
        // Same rule as in getSchedulesList: empty or null calendarIds sends no filter, and
        // non-empty text is appended after an ampersand unchanged.
        if (!TextUtils.isEmpty(calendarIds)) {
            url = url + "&calendar_ids=" + calendarIds;
        }
        HttpResult result = HttpURLConnectionComponent.getInstance().getHttp(url);
        if (result.isNetSuccess()) {
            ScheduleTipsResponse res =
                    NetGsonHelper.fromNetJson(result.result, true, ScheduleTipsResponse.class);
            result.result(res);
        }
        return result;
    }

    /**
     * Formats the same scheduleTips template as checkScheduleTips, so the two calls share one
     * endpoint and differ only in GET versus POST; changing that template affects both.
     */
    public static HttpResult cleanScheduleTips(Context context) {
        String accessToken = LoginUserInfo.getInstance().getLoginUserAccessToken(context);
        String url = String.format(UrlConstantManager.getInstance().scheduleTips(), accessToken);
        String post = JsonUtil.toJson("");
        HttpResult result = HttpURLConnectionComponent.getInstance().postHttp(url, post);
        if (result.isNetSuccess()) {
            BasicResponseJSON res =
                    NetGsonHelper.fromNetJson(result.result, true, BasicResponseJSON.class);
            result.result(res);
        }
        return result;
    }
}
