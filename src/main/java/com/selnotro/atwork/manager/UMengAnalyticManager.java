/*
 * Wraps the Umeng MobclickAgent analytics SDK in a shared instance whose public methods, apart
 * from getInstance, first check a flag read from AtworkConfig.UMENG_ANALITICS when the instance is
 * built; if the flag is false they return without calling the SDK. Callers run init with an app
 * key and channel, then forward activity resume and pause, page start and end, process kill and
 * custom events.
 */
package com.selnotro.atwork.manager;

import android.content.Context;

import com.selnotro.atwork.infrastructure.BaseApplicationLike;
import com.selnotro.atwork.infrastructure.support.AtworkConfig;
import com.selnotro.atwork.infrastructure.utils.LogUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

/**
 * 友盟统计
 */

public class UMengAnalyticManager {

    /**
     * Also used as the lock object in getInstance.
     */
    public static final String TAG = UMengAnalyticManager.class.getSimpleName();

    /**
     * Created eagerly, so getInstance only builds a new instance if this public field has been set
     * to null.
     */
    public static UMengAnalyticManager sInstance = new UMengAnalyticManager();

    private boolean mIsAnalyticsConfig;

    public static UMengAnalyticManager getInstance() {
        synchronized (TAG) {
            if (null == sInstance) {
                sInstance = new UMengAnalyticManager();
            }
            return sInstance;
        }
    }

    public UMengAnalyticManager() {
        // Read once, so later changes to the config value do not affect an existing instance.
        this.mIsAnalyticsConfig = AtworkConfig.UMENG_ANALITICS;
    }

    public void init(String appKey, String channel) {

        if (!mIsAnalyticsConfig) {
            return;
        }

        // Uses the application object rather than a caller's context, so
        // BaseApplicationLike.baseApplication must be set before init runs.
        MobclickAgent.UMAnalyticsConfig uMAnalyticsConfig = new MobclickAgent.UMAnalyticsConfig(BaseApplicationLike.baseApplication, appKey, channel);
        MobclickAgent.startWithConfigure(uMAnalyticsConfig);

        //是否统计页面，设置为false时代表不追踪页面
        UMengAnalyticManager.getInstance().setUMengDurationTrack(false);

        // Enables crash capture only after the SDK has been started with its configuration.
        MobclickAgent.setCatchUncaughtExceptions(true);
    }


    public void setUMengDurationTrack(boolean isTrack) {
        if (!mIsAnalyticsConfig) {
            return;
        }

        MobclickAgent.openActivityDurationTrack(isTrack);
    }

    public void onUMengResume(Context context) {
        if (!mIsAnalyticsConfig) {
            return;
        }

        MobclickAgent.onResume(context);
        // Logs the context on each resume, but only when analytics is enabled.
        LogUtil.i("Resume", "show  " + context);
    }

    public void onUMengPause(Context context) {
        if (!mIsAnalyticsConfig) {
            return;
        }

        MobclickAgent.onPause(context);
    }

    public void onUMengPageStart(String context) {
        if (!mIsAnalyticsConfig) {
            return;
        }

        MobclickAgent.onPageStart(context);
    }

    public void onUMengPageEnd(String context) {

        if (!mIsAnalyticsConfig) {
            return;
        }

        MobclickAgent.onPageEnd(context);
    }

    public void onUMengKillProcess(Context context) {
        if (!mIsAnalyticsConfig) {
            return;
        }

        MobclickAgent.onKillProcess(context);
    }

    /**
     * @param eventID 用于标识此事件的字符串
     */
    public void onUMengEvent(Context context, String eventID) {

        if (!mIsAnalyticsConfig) {
            return;
        }

        MobclickAgent.onEvent(context, eventID);
    }

    /**
     * @param eventID 自定义事件 ID；
     * @param map     key-value 参数列表；
     */
    public void onUMengEvent(Context context, String eventID, HashMap<String, String> map) {
        if (!mIsAnalyticsConfig) {
            return;
        }

        MobclickAgent.onEvent(context, eventID, map);
    }

    /**
     * @param eventID   自定义事件 ID；
     * @param m         用户自定义的属性和取值；
     * @param themeName 自定义事件的计数；
     */
    public void onUMengEventValue(Context context, String eventID, Map<String, String> m, int themeName) {

        if (!mIsAnalyticsConfig) {
            return;
        }

        // The int is passed as the event's numeric value, and each call is also logged under the
        // event ID.
        MobclickAgent.onEventValue(context, eventID, m, themeName);
        LogUtil.i("eventvalue", "event show " + eventID);
    }
}
