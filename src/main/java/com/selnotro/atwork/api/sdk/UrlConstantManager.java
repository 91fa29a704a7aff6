package com.selnotro.atwork.api.sdk;

import com.selnotro.atwork.infrastructure.beeworks.BeeWorks;

/**
 * The server's endpoints, each built on the API URL of the BeeWorks configuration (see
 * BeeWorks#getApiUrl). Most are String.format templates: the javadoc of each names its placeholders
 * in order; a trailing access_token placeholder takes the login user's token.
 */
public class UrlConstantManager {

    private static final UrlConstantManager sInstance = new UrlConstantManager();

    protected UrlConstantManager() {
    }

    public static UrlConstantManager getInstance() {
        return sInstance;
    }

    /** the API URL, always ending with "/" */
    public String getApiUrl() {
        String api = BeeWorks.getInstance().getApiUrl();
        if (null == api) {
            return "";
        }
        return api.endsWith("/") ? api : api + "/";
    }

    protected String api(String path) {
        return getApiUrl() + path;
    }

    /** the path on the API URL, without a token */
    protected String setupApi(String path) {
        return api(path);
    }

    /** path (holding a query already) + the access_token placeholder */
    protected String appendApiWithAccessToken(String path) {
        return api(path) + "&access_token=%s";
    }

    /** path (without a query) + the access_token placeholder */
    protected String setupApiWithAccessToken(String path) {
        return api(path) + "?access_token=%s";
    }

    // ---- login devices

    /** GET: the login user's devices; PUT/DELETE with "/device id" after it: user id, access token */
    public String getLoginDevicesUrl() {
        return api("users/%s/login-devices");
    }

    /** POST: sends a code to the phone of a user whose device needs authorization: user id, device id */
    public String postLoginDeviceSecureCodeUrl() {
        return api("users/%s/login-devices/%s/secure-codes");
    }

    /** POST: authorizes a device with the code sent to the phone: user id, device id */
    public String postLoginDeviceAuthorizationUrl() {
        return api("users/%s/login-devices/%s/authorization");
    }

    // ---- login and the login user

    /** POST: logs in with username and password; no placeholder */
    public String getLoginUrl() {
        return api("token");
    }

    /** GET: the login user: access token */
    public String getLoginUserUrl() {
        return setupApiWithAccessToken("user");
    }

    /** POST: checks the login user's password: user id, access token */
    public String getUserAuthUrl() {
        return setupApiWithAccessToken("users/%s/authentication");
    }

    /** GET: a new picture secure code for the password check, the picture as base64 PNG: user id */
    public String getUserAuthSecureCodeUrl() {
        return setupApiWithAccessToken("users/%s/authentication/secure-code");
    }

    /** DELETE: logs the token out: access token */
    public String getLogoutUrl() {
        return setupApiWithAccessToken("token");
    }

    /** GET: the settings of a domain: domain id, access token */
    public String getDomainSettingsUrl() {
        return setupApiWithAccessToken("domains/%s/settings");
    }

    /** GET: device public key: user id, access token */
    public String getDevicePublicKeyUrl() {
        return setupApiWithAccessToken("users/%s/device-public-key");
    }

    /** POST: domain authentication: access token */
    public String getDomainAuthUrl() {
        return setupApiWithAccessToken("domain-auth");
    }

    // ---- organizations and friends (pages opened in the web view)

    /** org code */
    public String getOrgManagerUrl() {
        return api("organizations/%s/managers");
    }

    /** org code, domain id */
    public String getApplyOrgsUrl() {
        return api("organizations/%s/applying?domain_id=%s");
    }

    public String getNewOrgUrl() {
        return api("organizations/new");
    }

    public String getSearchOrgsUrl() {
        return api("organizations/search");
    }

    /** POST: sends a chat message: access token */
    public String getSendMessageUrl() {
        return setupApiWithAccessToken("messages");
    }

    /** POST: read receipts of a session's messages: access token */
    public String getMessageReceiptsUrl() {
        return setupApiWithAccessToken("messages/receipts");
    }

    /** POST: which of some users are online: access token */
    public String getUsersOnlineStatusUrl() {
        return setupApiWithAccessToken("users/online-status");
    }

    public String getSearchFriendsWebUrl() {
        return api("friends/search");
    }

    public String getColleagueCircleUrl(String orgCode) {
        return api("organizations/" + orgCode + "/colleague-circle");
    }

    // ---- media

    /** media id, access token */
    public String V2_getDownloadUrl() {
        return setupApiWithAccessToken("medias/%s");
    }

    /** media id, access token */
    public String getMp3Voice() {
        return api("medias/%s?type=mp3&access_token=%s");
    }

    /** access token */
    public String getOctUrl() {
        return setupApiWithAccessToken("ocr");
    }

    // ---- app and client

    /** org code, profile, app version name, access token */
    public String getSkinThemeInfoUrl() {
        return api("organizations/%s/skin-themes?profile=%s&version=%s&access_token=%s");
    }

    /** org code, kind, access token */
    public String getAdvertisements() {
        return api("organizations/%s/advertisements?kind=%s&access_token=%s");
    }

    /** access token */
    public String postAdvertisementsEvent() {
        return setupApiWithAccessToken("advertisements/events");
    }

    /** access token */
    public String clientReleaseLogsUrl() {
        return setupApiWithAccessToken("client-release-logs");
    }

    /** apk md5 */
    public String getApkVerifyInfoUrl() {
        return api("apk-verify-info/%s");
    }

    // ---- messages and pins

    /** client id, begin timestamp, count, access token */
    public String V2_queryOfflineMessages() {
        return api("users/%s/messages?begin=%s&limit=%s&access_token=%s");
    }

    /** session type, session id, include types, order, begin, end, limit, access token */
    public String getRoamingMessagesUrl() {
        return api("sessions/%s/%s/messages?include_types=%s&order=%s&begin=%s&end=%s&limit=%s&access_token=%s");
    }

    /** the url (encoded), access token */
    public String getParseUrlForShareUrl() {
        return api("url-info?url=%s&access_token=%s");
    }

    /** access token */
    public String pinMessage() {
        return setupApiWithAccessToken("pin-messages");
    }

    /** session id, session type, scope, skip, limit, access token */
    public String getPinMessages() {
        return api("pin-messages?session_id=%s&session_type=%s&scope=%s&skip=%s&limit=%s&access_token=%s");
    }

    /** message id, access token */
    public String deletePinMessage() {
        return setupApiWithAccessToken("pin-messages/%s");
    }

    // ---- bing

    /** access token */
    public String getPostBingUrl() {
        return setupApiWithAccessToken("bings");
    }

    /** bing id, access token */
    public String getHandleBingUrl() {
        return setupApiWithAccessToken("bings/%s");
    }

    /** timestamp, count, access token */
    public String getLoadMoreBingUrl() {
        return api("bings?end=%s&limit=%s&access_token=%s");
    }

    // ---- favorites

    /** user id, access token */
    public String getFavoriteUsage() {
        return setupApiWithAccessToken("users/%s/favorites/usage");
    }

    /** user id, access token */
    public String getFavoritesTagsUrl() {
        return setupApiWithAccessToken("users/%s/favorites/tags");
    }

    /** user id, offset, limit, timestamp, access token */
    public String getFavoritesUrl() {
        return api("users/%s/favorites?skip=%s&limit=%s&refresh_time=%s&access_token=%s");
    }

    /** user id, access token */
    public String postFavoritesUrl() {
        return setupApiWithAccessToken("users/%s/favorites");
    }

    /** user id, favorite id, access token */
    public String modifyFavoritesUrl() {
        return setupApiWithAccessToken("users/%s/favorites/%s");
    }

    /** user id, access token */
    public String deleteFavoritesUrl() {
        return api("users/%s/favorites?ops=delete&access_token=%s");
    }

    // ---- calendar and schedules

    /** skip, limit, refresh time, access token */
    public String getCalendarListUrl() {
        return api("calendars?skip=%s&limit=%s&refresh_time=%s&access_token=%s");
    }

    /** access token */
    public String postNewCalendarUrl() {
        return setupApiWithAccessToken("calendars");
    }

    /** calendar id, access token */
    public String postUpdateCalendarUrl() {
        return setupApiWithAccessToken("calendars/%s");
    }

    /** calendar id, access token */
    public String getCalendarDetailUrl() {
        return setupApiWithAccessToken("calendars/%s");
    }

    /** calendar id, access token */
    public String deleteCalendarUrl() {
        return setupApiWithAccessToken("calendars/%s");
    }

    /** calendar id, access token */
    public String quitCalendarUrl() {
        return setupApiWithAccessToken("calendars/%s/quit");
    }

    /** skip, limit, refresh time, access token */
    public String getSchedulesListUrl() {
        return api("schedules?skip=%s&limit=%s&refresh_time=%s&access_token=%s");
    }

    /** calendar id, schedule id, access token */
    public String getSchedulesDetailUrl() {
        return setupApiWithAccessToken("calendars/%s/schedules/%s");
    }

    /** access token */
    public String postNewScheduleUrl() {
        return setupApiWithAccessToken("schedules");
    }

    /** calendar id, schedule id, access token */
    public String postUpdateScheduleUrl() {
        return setupApiWithAccessToken("calendars/%s/schedules/%s");
    }

    /** calendar id, access token */
    public String postRebuildScheduleUrl() {
        return setupApiWithAccessToken("calendars/%s/schedules/rebuild");
    }

    /** calendar id, schedule id, access token */
    public String postChangeScheduleStatusUrl() {
        return setupApiWithAccessToken("calendars/%s/schedules/%s/status");
    }

    /** schedule id, access token */
    public String postChangeScheduleCalendarUrl() {
        return setupApiWithAccessToken("schedules/%s/calendar");
    }

    /** calendar id, schedule id, access token */
    public String deleteSchedulesUrl() {
        return setupApiWithAccessToken("calendars/%s/schedules/%s");
    }

    /** calendar id, schedule id, access token */
    public String excludesSchedulesUrl() {
        return setupApiWithAccessToken("calendars/%s/schedules/%s/excludes");
    }

    /** access token */
    public String postScheduleConflictsUrl() {
        return setupApiWithAccessToken("schedules/conflicts");
    }

    /** calendar id, access token */
    public String createdScheduleDiscussionUrl() {
        return setupApiWithAccessToken("calendars/%s/discussions");
    }

    /** access token */
    public String scheduleTips() {
        return setupApiWithAccessToken("schedules/tips");
    }

    // ---- ymtc mappings

    public String getYmtcDomainMap() {
        return api("ymtc/domain-map");
    }

    public String getYmtcDomainMapping() {
        return api("ymtc/domain-mapping");
    }

    public String getYmtcSharePointMapping() {
        return api("ymtc/sharepoint-mapping");
    }

    public String getEmpPhoneNum() {
        return api("ymtc/employee-phones");
    }

    // ---- face login

    /** GET: is face login on: username; no access token (asked before login) */
    public String getFaceBioAuthStatusUrl() {
        return api("face-bio/status?username=%s");
    }

    /** POST: enrols the login user's face: user id, access token */
    public String getFaceBioFilmUrl() {
        return setupApiWithAccessToken("users/%s/face-bio/film");
    }

    /** POST: turns face login on (enable) or off (disable): user id, "enable" or "disable", access token */
    public String getFaceBioToggleUrl() {
        return setupApiWithAccessToken("users/%s/face-bio/%s");
    }

    /** GET: a face-detection token for the login user: access token */
    public String getFaceBioBizTokenUrl() {
        return setupApiWithAccessToken("face-bio/biz-token");
    }

    /** GET: a face-detection token for a username before login; no access token */
    public String getFaceBioUnAuthorizeTokenUrl() {
        return api("face-bio/token?username=%s");
    }

    /** POST: verifies detected face data against the enrolled face: access token */
    public String getFaceBioVerifyUrl() {
        return setupApiWithAccessToken("face-bio/verify");
    }

    // ---- workbench

    /** GET: the items of a list card of the organization's workbench: org code, card id, access token */
    public String getWorkbenchCardContentUrl() {
        return api("organizations/%s/workbench/cards/%s/content?access_token=%s");
    }

    // ---- wallet and red envelopes

    /** GET: the login user's wallet account: access token */
    public String getWalletAccountUrl() {
        return setupApiWithAccessToken("wallet/account");
    }

    /** POST: sends a secure code to a mobile: access token */
    public String getWalletSendMobileSecureCodeUrl() {
        return setupApiWithAccessToken("wallet/mobile/secure-codes");
    }

    /** POST: verifies a mobile secure code, answering a captcha key: access token */
    public String getWalletVerifyMobileSecureCodeUrl() {
        return setupApiWithAccessToken("wallet/mobile/secure-codes/verification");
    }

    /** POST: binds the wallet to the verified mobile: access token */
    public String getWalletModifyMobileUrl() {
        return setupApiWithAccessToken("wallet/mobile");
    }

    /** POST: changes the pay password (old one given): access token */
    public String getWalletModifyPayPasswordUrl() {
        return setupApiWithAccessToken("wallet/password");
    }

    /** POST: sets the pay password with a captcha key: access token */
    public String getWalletForcedSetPayPasswordUrl() {
        return setupApiWithAccessToken("wallet/password/forced");
    }

    /** POST: gives a red envelope: access token */
    public String getGiveRedEnvelopeUrl() {
        return setupApiWithAccessToken("wallet/red-envelopes");
    }

    /** POST: gives a red envelope to each of several discussions: access token */
    public String getGiveMultiDiscussionRedEnvelopeUrl() {
        return setupApiWithAccessToken("wallet/red-envelopes/discussions");
    }

    /** POST: grabs a red envelope: envelope id, access token */
    public String getGrabRedEnvelopeUrl() {
        return setupApiWithAccessToken("wallet/red-envelopes/%s/grab");
    }

    /** GET: a red envelope and its grabs: envelope id, access token */
    public String getRedEnvelopeGainDetailUrl() {
        return setupApiWithAccessToken("wallet/red-envelopes/%s");
    }

    /** POST: pays a light app's transaction: access token */
    public String getWalletMakeTransactionUrl() {
        return setupApiWithAccessToken("wallet/transactions");
    }

    // ---- core: robots, light-app auth, domain properties

    /** GET: robot instructions changed since: updated time, skip, limit, access token */
    public String getRobotInstructionsUrl() {
        return api("robots/instructions?updated=%s&skip=%s&limit=%s&access_token=%s");
    }

    /** GET: a user token for a light app: access token */
    public String getUserTokenUrl() {
        return setupApiWithAccessToken("user/user-token");
    }

    /** GET: a one-off user ticket for a light app: access token */
    public String getUserTicketUrl() {
        return setupApiWithAccessToken("user/ticket");
    }
}
