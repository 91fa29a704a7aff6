/*
 * Records app-usage behavior logs through one singleton that keeps open "recording" items in a map
 * keyed by tag. Items are written to a local repository by background tasks that hold a shared
 * lock. Most of these tasks run on the AsyncTask serial queue, so inserts and later end-time
 * updates keep their call order. A leave call takes items out of the map and writes their end
 * time. Entering the client opens the workplus visit, prunes old logs and, on a start that falls
 * outside the configured interval, uploads unuploaded logs in pages. A one-thread timer keeps
 * moving the end times of still-open items forward, and it is stopped once a leave leaves the map
 * empty.
 */
package com.selnotro.atwork.modules.log.service;

import android.content.Context;
import android.os.AsyncTask;

import com.velbevan.db.service.repository.BehaviorLogRepository;
import com.velbevan.threadGear.AsyncTaskThreadPool;
import com.velbevan.threadGear.DbThreadPoolExecutor;
import com.selnotro.atwork.AtworkApplicationLike;
import com.selnotro.atwork.api.sdk.behaviorLog.BehaviorLogSyncNetService;
import com.selnotro.atwork.api.sdk.behaviorLog.ClientReleaseLogSyncNetService;
import com.selnotro.atwork.api.sdk.behaviorLog.model.requestJson.BehaviorLogRequestJson;
import com.selnotro.atwork.api.sdk.net.HttpResult;
import com.selnotro.atwork.infrastructure.BaseApplicationLike;
import com.selnotro.atwork.infrastructure.beeworks.BeeWorksTab;
import com.selnotro.atwork.infrastructure.model.Employee;
import com.selnotro.atwork.infrastructure.model.app.App;
import com.selnotro.atwork.infrastructure.model.app.AppBundles;
import com.selnotro.atwork.infrastructure.model.log.behavior.LogItem;
import com.selnotro.atwork.infrastructure.model.log.behavior.Type;
import com.selnotro.atwork.infrastructure.plugin.behavior.IBehaviorLogManager;
import com.selnotro.atwork.infrastructure.shared.CommonShareInfo;
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo;
import com.selnotro.atwork.infrastructure.shared.PersonalShareInfo;
import com.selnotro.atwork.infrastructure.shared.dev.LogCommonShareInfo;
import com.selnotro.atwork.infrastructure.support.AtworkConfig;
import com.selnotro.atwork.infrastructure.utils.ListUtil;
import com.selnotro.atwork.infrastructure.utils.LogUtil;
import com.selnotro.atwork.infrastructure.utils.Logger;
import com.selnotro.atwork.infrastructure.utils.MapUtil;
import com.selnotro.atwork.infrastructure.utils.StringUtils;
import com.selnotro.atwork.manager.OrganizationManager;
import com.selnotro.atwork.manager.listener.BaseQueryListener;
import com.selnotro.atwork.modules.chat.util.ApplicationHelper;
import com.selnotro.atwork.utils.ErrorHandleUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * Most logging entry points return early when the behavior log config is disabled; installLog and
 * countClientVisitDurationToday do not check it.
 */
public class BehaviorLogService implements IBehaviorLogManager {
    public static final String TAG = "BehaviorLog";
    /**
     * Map key of the item that tracks the whole client visit; clear always adds it to the keys it
     * closes.
     */
    private static final String KEY_VISIT_WORKPLUS = "KEY_VISIT_WORKPLUS";

    public static final String KEY_LOCAL_EMAIL = "local_email";

    public static final String KEY_EMAIL = "email";

    public static final String KEY_MOMENTS = "moments";

    public static final String KEY_SHAKE_JUMP_URL = "KEY_SHAKE_JUMP_URL";

    /**
     * One minute in milliseconds. A new workplus item is stored with end = begin + 60000, and the
     * protect timer moves an end forward only after at least this long since the last end or
     * begin.
     */
    public static final long INIT_END_TIME_GAP = 60000L;

    /**
     * Open items keyed by mKeyTag; isLogRecording only checks for a key here, so a key must be
     * removed on leave for a later visit to start a new item.
     */
    private HashMap<String, LogItem> mRecordingLogItemMap = new HashMap<>();

    /**
     * Guards creation of the singleton and also serializes the repository writes in background
     * tasks and in the timer's end-time update.
     */
    private static final Object sLock = new Object();

    private static BehaviorLogService sInstance = null;

    /**
     * Handle of the repeating protect task; null means the timer is not scheduled, which
     * checkStartVisitTimer tests before scheduling.
     */
    private ScheduledFuture mControlRecordingWorkplusLog;

    private ScheduledExecutorService mLogProtectTimer = Executors.newScheduledThreadPool(1);

    /**
     * Wall-clock time of the last successful upload; -1 until one succeeds, so on the first start
     * the elapsed value is now + 1 and exceeds any realistic interval.
     */
    private long mLastLogRequestSuccessfullyTime = -1;

    /**
     * Lazy singleton: the second null check inside sLock stops two concurrent first calls from
     * creating two instances.
     */
    public static BehaviorLogService getInstance() {
        if (null == sInstance) {
            synchronized (sLock) {
                if (null == sInstance) {
                    sInstance = new BehaviorLogService();
                }
            }
        }

        return sInstance;
    }

    /**
     * After one successful request the flag in CommonShareInfo makes later calls return at once; a
     * failed request leaves the flag unset, so the next call retries.
     */
    public void installLog(final Context context) {
        if (CommonShareInfo.isRequestSuccessfullyInstallLog(context)) {
            return;
        }

        AsyncTaskThreadPool.getInstance().execute(() -> {
            HttpResult httpResult = new ClientReleaseLogSyncNetService().installLog(context);
            if (httpResult.isRequestSuccess()) {
                CommonShareInfo.setRequestSuccessfullyInstallLog(context);
            }
        });

    }

    public boolean isLogRecording(App app) {
        if (null == app) {
            return false;
        }

        return isLogRecording(app.getId());
    }

    public boolean isLogRecording(String keyTag) {
        return mRecordingLogItemMap.containsKey(keyTag);
    }

    /**
     * Does nothing when orgCode is already the current org. Otherwise it closes the workplus visit
     * and opens one for the new org with atStart false, so no upload happens. orgCode must not be
     * null.
     */
    public void logWorkplusSwitchOrg(String orgCode) {
        if (orgCode.equals(PersonalShareInfo.getInstance().getCurrentOrg(BaseApplicationLike.baseApplication))) {
            return;
        }

        logLeaveWorkplus();
        logEnterWorkplus(orgCode, false);
    }

    public void logEnterWorkplus(String orgCode, boolean atStart) {
        if (!AtworkConfig.BEHAVIOR_LOG_CONFIG.isEnable()) {
            return;
        }

        // If enter is called again while the workplus item is still open, only its in-memory begin
        // is reset to now; nothing new is stored or uploaded.
        if (getInstance().isLogRecording(KEY_VISIT_WORKPLUS)) {
            mRecordingLogItemMap.get(KEY_VISIT_WORKPLUS).mBegin = getCurrentTimeInMillis();
            return;
        }


        // The provisional end gives the stored row a duration before the timer or a leave call
        // updates it, e.g. begin 1,000,000 gives end 1,060,000.
        final long initTime = getCurrentTimeInMillis();

        final Context context = BaseApplicationLike.baseApplication;
        final LogItem.Builder builder = LogItemFactory.newEnterWorkplusBuilder(context)
                .setKeyTag(KEY_VISIT_WORKPLUS)
                .setType(Type.CLIENT_VISIT)
                .setBegin(initTime)
                .setEnd(initTime + INIT_END_TIME_GAP);

        if (!StringUtils.isEmpty(orgCode)) {
            builder.setClientOrgCode(orgCode);
        }

        final LogItem recordingWorkplusLogItem = builder.build();

        // Put into the map on the calling thread before the task runs. A leave call made right
        // away can find the item, and because its task is also on the serial queue, it updates the
        // row only after this insert.
        mRecordingLogItemMap.put(recordingWorkplusLogItem.mKeyTag, recordingWorkplusLogItem);

        AsyncTask<Void, Void, HttpResult> task = new AsyncTask<Void, Void, HttpResult>() {
            @Override
            protected HttpResult doInBackground(Void... params) {
                synchronized (sLock) {
                    LogUtil.e(TAG, "start logEnterWorkplus" + " key id -> " + recordingWorkplusLogItem.mKeyTag + " end ->" + recordingWorkplusLogItem.mEnd);

                    BehaviorLogRepository.clearLogsBeforeToday();

                    BehaviorLogRepository.clearLocalLogsBeforeMonth();

                    HttpResult httpResult = null;
                    // An upload needs a start entry and more than the configured interval since
                    // the last success; otherwise httpResult stays null and onPostExecute does
                    // nothing.
                    if (isLogRemoteLegal(atStart)) {
                        final long currentTime = getCurrentTimeInMillis();
                        httpResult = logRemote(currentTime);

                        LogCommonShareInfo.INSTANCE.getAllSentMsgLogs(AtworkApplicationLike.baseApplication);
                    }

                    // The visit row is inserted after any upload, then the protect timer is
                    // started if it is not already scheduled.
                    logEnterWorkplusLocal(context, recordingWorkplusLogItem);
                    checkStartVisitTimer();
                    return httpResult;
                }

            }

            @Override
            protected void onPostExecute(HttpResult httpResult) {
                // Null covers both a skipped upload and an upload query that found nothing to
                // send.
                if (null == httpResult) {
                    return;
                }

                //Remote record log
                if (httpResult.isRequestSuccess()) {
                    // Set in onPostExecute, on the main thread, so later starts within the
                    // interval skip the upload.
                    mLastLogRequestSuccessfullyTime = System.currentTimeMillis();

                } else {
                    ErrorHandleUtil.handleTokenError(httpResult.statusCode, httpResult.result);
                }

            }
        };

        // Queued on the serial executor so this insert stays ordered with the visit inserts and
        // leave updates this class also queues there.
        task.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);

    }

    /**
     * Example: with an interval of 600000 ms and the last success 300000 ms ago the result is
     * false and the upload is skipped; with atStart false it is always false.
     */
    private boolean isLogRemoteLegal(boolean atStart) {
        return atStart && AtworkConfig.BEHAVIOR_LOG_CONFIG.getLogRemoteRequestInterval(BaseApplicationLike.baseApplication) < (System.currentTimeMillis() - mLastLogRequestSuccessfullyTime);
    }

    /**
     * Opens a visit: the item goes into the map and is inserted in the background. If its key is
     * already recording, the new item is dropped, so repeat visits count as one until
     * logLeaveBehavior closes it.
     */
    public void logVisitBehavior(final LogItem visitAppLogItem) {
        if (!AtworkConfig.BEHAVIOR_LOG_CONFIG.isEnable()) {
            return;
        }

        if (getInstance().isLogRecording(visitAppLogItem.mKeyTag)) {
            return;
        }

        mRecordingLogItemMap.put(visitAppLogItem.mKeyTag, visitAppLogItem);
        LogUtil.e(TAG, "start logVisitBehavior" + " key id -> " + visitAppLogItem.mKeyTag + " end ->" + visitAppLogItem.mEnd);

        doLogInSerial(visitAppLogItem);

    }

    /**
     * Runs doLogSync under sLock on the serial executor, in order with the enter and leave tasks.
     */
    private void doLogInSerial(LogItem visitAppLogItem) {
        AsyncTask<Void, Void, Void> task = new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                synchronized (sLock) {
                    doLogSync(visitAppLogItem);
                    return null;
                }
            }
        };

        task.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);
    }

    /**
     * Runs doLogSync on the DB thread pool without sLock and outside the serial queue, so it can
     * run before tasks already queued there.
     */
    private void doLogInHighPriority(LogItem visitAppLogItem) {
        DbThreadPoolExecutor.getInstance().execute(() -> doLogSync(visitAppLogItem));

    }

    /**
     * Adds the user's positions, inserts the item, then makes sure the protect timer runs; this
     * happens even for instant items, which never enter the map.
     */
    private void doLogSync(LogItem visitAppLogItem) {
        assembleLogItemPosition(visitAppLogItem);

        Logger.e("logBehavior", "logItem -> " + visitAppLogItem);

        BehaviorLogRepository.insert(visitAppLogItem);

        checkStartVisitTimer();
    }

    /**
     * Instant items never enter the map, so leave calls and the protect timer never update them;
     * isHighPriority chooses the DB pool over the serial queue.
     */
    public void logInstantBehavior(final LogItem instantLogItem, boolean isHighPriority) {
        if (!AtworkConfig.BEHAVIOR_LOG_CONFIG.isEnable()) {
            return;
        }

        LogUtil.e(TAG, "start logInstantBehavior" + " key id -> " + instantLogItem.mKeyTag + " end ->" + instantLogItem.mEnd);

        if (isHighPriority) {
            doLogInHighPriority(instantLogItem);

        } else {
            doLogInSerial(instantLogItem);
        }

    }

    /**
     * Fills mPositions from the login employee of the current org; when no employee is found the
     * item keeps its existing positions.
     */
    private void assembleLogItemPosition(LogItem logItem) {
        Employee currentUserEmployee = ApplicationHelper.getLoginUserEmpSync(PersonalShareInfo.getInstance().getCurrentOrg(BaseApplicationLike.baseApplication));
        if (null != currentUserEmployee) {
            logItem.mPositions = currentUserEmployee.positions;
        }
    }

    public void logLeaveWorkplus() {
        logLeaveBehavior(KEY_VISIT_WORKPLUS);

    }

    /**
     * Timer body: each open item's last time is mEnd, or mBegin when mEnd is -1. The end moves to
     * now once a minute has passed; e.g. end 1,060,000 stays at now 1,100,000 and becomes
     * 1,120,000 at now 1,120,000.
     */
    private void protectToUpdateLogEnd() {
        synchronized (sLock) {
            // A copied list fixes the set of items that the loop and the batch update both work
            // on.
            final List<LogItem> recordingLogItemList = new ArrayList<>(mRecordingLogItemMap.values());
            for (LogItem logItem : recordingLogItemList) {
                if (null == logItem) {
                    continue;
                }

                final long lastTime = -1 == logItem.mEnd ? logItem.mBegin : logItem.mEnd;
                final long currentTime = getCurrentTimeInMillis();

                if (currentTime - lastTime >= INIT_END_TIME_GAP) {
                    logItem.mEnd = currentTime;
                }

                LogUtil.e(TAG, "protectToUpdateLogEnd in loop timer" + " key id -> " + logItem.mKeyTag + " end ->" + logItem.mEnd);
            }

            // Every open item is written, including those whose end was not changed.
            BehaviorLogRepository.batchUpdateEndTime(recordingLogItemList);
        }
    }

    /**
     * Schedules only when no handle exists; the first run comes one interval after scheduling and
     * then every interval, both read in milliseconds from getLogProtectTimerInterval.
     */
    private void checkStartVisitTimer() {
        if (null == mControlRecordingWorkplusLog)
            mControlRecordingWorkplusLog = mLogProtectTimer.scheduleAtFixedRate(() -> protectToUpdateLogEnd(), AtworkConfig.BEHAVIOR_LOG_CONFIG.getLogProtectTimerInterval(), AtworkConfig.BEHAVIOR_LOG_CONFIG.getLogProtectTimerInterval(), TimeUnit.MILLISECONDS);

    }

    /**
     * Keeps the timer running while any item is still recording.
     */
    public void checkStopVisitWorkplusTimer() {
        if (!MapUtil.isEmpty(mRecordingLogItemMap)) {
            return;
        }

        stopVisitWorkplusTime();
    }

    /**
     * cancel(true) also interrupts a run in progress; clearing the handle lets
     * checkStartVisitTimer schedule a new timer later.
     */
    public void stopVisitWorkplusTime() {

        if (null != mControlRecordingWorkplusLog) {
            mControlRecordingWorkplusLog.cancel(true);
            mControlRecordingWorkplusLog = null;
        }
    }

    /**
     * Each wrapper from here builds an item with LogItemFactory. It passes the item to
     * logVisitBehavior, which keeps it open until a leave call, or to logInstantBehavior, which
     * stores it once.
     */
    public void logVisitShakeUrlActivity(String visitUrl) {
        LogItem visitLogItem = LogItemFactory.newVisitShakeUrlBuilder(visitUrl).build();

        logVisitBehavior(visitLogItem);
    }

    public void logClickAppActivity(App app, String url) {
        LogItem visitLogItem = LogItemFactory.newVisitClickBuilder(app, url).build();

        logVisitBehavior(visitLogItem);
    }

    public void logClickAppBundle(AppBundles appBundle) {
        LogItem visitLogItem = LogItemFactory.newVisitClickBuilder(appBundle).build();

        logVisitBehavior(visitLogItem);
    }

    public void logVisitAppActivity(App app) {
        LogItem visitLogItem = LogItemFactory.newVisitAppBuilder(app).build();

        logVisitBehavior(visitLogItem);
    }

    /**
     * The local email items are instant and high priority, so they go to the DB pool, not the
     * serial queue.
     */
    @Override
    public void logLocalEmailLoginClick() {
        LogItem visitLogItem = LogItemFactory.newLocalEmailLoginClickBuilder().build();

        logInstantBehavior(visitLogItem, true);
    }

    @Override
    public void logLocalEmailWrite() {
        LogItem visitLogItem = LogItemFactory.newLocalEmailWriteBuilder().build();

        logInstantBehavior(visitLogItem, true);
    }

    /**
     * Email, moments and tab clicks and the email and moments visits are instant items sent
     * through the serial queue.
     */
    public void logClickEmail() {
        LogItem visitLogItem = LogItemFactory.newEmailClickBuilder().build();

        logInstantBehavior(visitLogItem, false);
    }

    public void logVisitEmail() {
        LogItem visitLogItem = LogItemFactory.newEmailVisitBuilder().build();

        logInstantBehavior(visitLogItem, false);
    }

    public void logClickMoments() {
        LogItem visitLogItem = LogItemFactory.newMomentsClickBuilder().build();

        logInstantBehavior(visitLogItem, false);
    }

    public void logVisitMoments() {
        LogItem visitLogItem = LogItemFactory.newMomentsVisitBuilder().build();

        logInstantBehavior(visitLogItem, false);
    }

    public void logClickTab(BeeWorksTab tab) {
        LogItem visitLogItem = LogItemFactory.newTabClickBuilder(tab).build();

        logInstantBehavior(visitLogItem, false);
    }
    /**
     * A tab visit, unlike a tab click, stays open as a recording visit.
     */
    public void logVisitTab(BeeWorksTab tab) {
        LogItem visitLogItem = LogItemFactory.newTabVisitBuilder(tab).build();

        logVisitBehavior(visitLogItem);
    }

    /**
     * Closes every open item and the workplus visit in one leave call. If KEY_VISIT_WORKPLUS is
     * listed twice, the second remove returns null and is skipped.
     */
    public void clear() {
        if (!AtworkConfig.BEHAVIOR_LOG_CONFIG.isEnable()) {
            return;
        }

        List<String> keyList = new ArrayList<>(mRecordingLogItemMap.keySet());
        keyList.add(KEY_VISIT_WORKPLUS);
        getInstance().logLeaveBehavior(keyList);
    }

    public void logLeaveBehavior(String keyTag) {
        List<String> keyList = ListUtil.makeSingleList(keyTag);
        logLeaveBehavior(keyList);
    }

    /**
     * Schedules nothing unless at least one key is recording. The end time is taken on the calling
     * thread, so it reflects when leave was called, not when the queued task runs.
     */
    public void logLeaveBehavior(final List<String> keyList) {
        if (!AtworkConfig.BEHAVIOR_LOG_CONFIG.isEnable()) {
            return;
        }

        boolean flag = false;
        for (String key : keyList) {
            if (getInstance().isLogRecording(key)) {
                flag = true;
                break;
            }
        }

        if (!flag) {
            return;
        }

        final long end = getCurrentTimeInMillis();

        // Keys are removed on the calling thread, so after this call none of the given keys is
        // still recording and a following enter or visit starts a new recording.
        final List<LogItem> logItemList = new ArrayList<>();
        for (String key : keyList) {
            LogItem logItem = mRecordingLogItemMap.remove(key);
            if (null != logItem) {
                logItemList.add(logItem);
            }
        }

        AsyncTask<Void, Void, Void> task = new AsyncTask<Void, Void, Void>() {

            @Override
            protected Void doInBackground(Void... voids) {
                synchronized (sLock) {
                    for (LogItem logItem : logItemList) {
                        logItem.mEnd = end;

                        LogUtil.e(TAG, "start logLeaveBehavior" + " key id -> " + logItem.mKeyTag + " end ->" + logItem.mEnd);
                    }

                    // Returns without a write when none of the keys could be removed from the map.
                    if (ListUtil.isEmpty(logItemList)) {
                        return null;
                    }


                    // One batch writes the new end times to rows that were inserted earlier on the
                    // same serial queue.
                    BehaviorLogRepository.batchUpdateEndTime(logItemList);

                    // Checked after the update; the timer is stopped only when the map is now
                    // empty.
                    checkStopVisitWorkplusTimer();

                    return null;
                }

            }
        };

        task.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);
    }

    /**
     * Uploads the unuploaded logs that the repository returns for millis, then on success marks
     * them uploaded. A page of 100 or more makes it recurse from the last item's mBegin. The value
     * returned comes from the deepest call, which is null when that call's query finds nothing.
     */
    private HttpResult logRemote(long millis) {
        final List<LogItem> logItemList = BehaviorLogRepository.queryRecentUnUploadLogs(BaseApplicationLike.baseApplication, millis);
        if (ListUtil.isEmpty(logItemList)) {
            return null;
        }

        final BehaviorLogRequestJson behaviorLogRequestJson = BehaviorLogRequestJson.newBuilder()
                .setLogItemList(logItemList)
                .build();

        final HttpResult httpResult = BehaviorLogSyncNetService.behaviorLog(BaseApplicationLike.baseApplication, behaviorLogRequestJson);

        if (httpResult.isRequestSuccess()) {
            //Mark the uploaded logs in the local db
            BehaviorLogRepository.batchUpdateUploadStatus(logItemList);

            // Example: a page of 100 rows whose last mBegin is 5,000 leads to a second query with
            // millis 5,000; a page of 99 stops the paging.
            if (100 <= logItemList.size()) {
                return logRemote(logItemList.get(logItemList.size() -1).mBegin);
            }

        }
        return httpResult;

    }

    /**
     * Before the visit row is inserted, adds one client-open row per login org if no such row
     * exists for today.
     */
    private void logEnterWorkplusLocal(Context context, LogItem logItem) {
        handleLogOpenWorkplusLocal(context, logItem);

        assembleLogItemPosition(logItem);

        Logger.e("logBehavior", "logItem -> " + logItem);
        BehaviorLogRepository.insert(logItem);

    }

    /**
     * With no open row for today, builds one CLIENT_CLICK item per login org code, each with the
     * visit's begin. It returns early only when the org list is empty and org sync status is
     * false; an empty list after sync inserts nothing.
     */
    private void handleLogOpenWorkplusLocal(Context context, LogItem enterWorkPlusLogItem) {
        boolean isTodayClientOpened = BehaviorLogRepository.isTodayClientOpened();
        if (!isTodayClientOpened) {
            List<String> curOrgCodeList = OrganizationManager.getInstance().getLoginOrgCodeListSync();

            if (ListUtil.isEmpty(curOrgCodeList) && !LoginUserInfo.getInstance().isOrganizationSyncStatus(context)) {
                return;
            }

            List<LogItem> orgLogItemList = new ArrayList<>();
            for (String code : curOrgCodeList) {
                LogItem logItem = LogItemFactory.newEnterWorkplusBuilder(context)
                        .setBegin(enterWorkPlusLogItem.mBegin)
                        .setType(Type.CLIENT_CLICK)
                        .setClientOrgCode(code)
                        .build();

                orgLogItemList.add(logItem);
            }

            if(!ListUtil.isEmpty(orgLogItemList)) {
                BehaviorLogRepository.batchInsert(orgLogItemList);
            }


        }

    }

    /**
     * Adds today's stored visit duration to the time since an open workplus visit began. It runs
     * on the DB pool and reports on the main thread; e.g. 3,600,000 stored plus a visit begun
     * 120,000 ms ago gives 3,720,000.
     */
    public void countClientVisitDurationToday(BaseQueryListener<Long> listener) {

        AsyncTask<Void, Void, Long> task = new AsyncTask<Void, Void, Long>() {
            @Override
            protected Long doInBackground(Void... params) {
                long initTime = BehaviorLogRepository.countClientVisitDurationTodayInDb();

                LogItem enterWorkplusLogItem = mRecordingLogItemMap.get(KEY_VISIT_WORKPLUS);
                if (null != enterWorkplusLogItem) {

                    long serving = getCurrentTimeInMillis() - enterWorkplusLogItem.mBegin;
                    return initTime + serving;
                }

                return initTime;
            }

            @Override
            protected void onPostExecute(Long time) {
                listener.onSuccess(time);
            }
        };

        task.executeOnExecutor(DbThreadPoolExecutor.getInstance());
    }


    /**
     * Gives "now" for begin, end and elapsed values here; isLogRemoteLegal and onPostExecute call
     * System.currentTimeMillis directly instead.
     */
    public long getCurrentTimeInMillis() {
        return System.currentTimeMillis();
    }


}
