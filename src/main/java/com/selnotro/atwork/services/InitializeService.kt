/*
 * Runs the app's startup setup on a background worker: startService sends an intent tagged
 * ACTION_INIT_APPLICATION, and onHandleIntent runs init only for that action. init then sets up
 * logging, debug tools, web engines, saved API overrides, crash reporting, directories, analytics,
 * maps, location, translation, notifications, push, monitoring, the Zebra plugin and optional
 * speed-up in a fixed sequence. Most steps read shared state from BaseApplicationLike,
 * AtworkConfig, BeeWorks and the share-info singletons. changeApi writes saved settings back into
 * AtworkConfig and the BeeWorks config early, before the remaining steps run.
 */
package com.selnotro.atwork.services

import android.app.IntentService
import android.content.Context
import android.content.Intent
import android.text.TextUtils
import com.didichuxing.doraemonkit.DoraemonKit
import com.velbevan.webview.WebkitSdkUtil
import com.velbevan.webview.X5EngineUtil
import com.velbevan.workplus.amap.AmapManager
import com.velbevan.workplus.amap.WorkPlusLocationManager
import com.velbevan.workplus.notification.UpsManager
import com.selnotro.atwork.crash.CrashExceptionHandler
import com.selnotro.atwork.infrastructure.BaseApplicationLike
import com.selnotro.atwork.infrastructure.beeworks.BeeWorks
import com.selnotro.atwork.infrastructure.manager.speedUp.SpeedUpManager
import com.selnotro.atwork.infrastructure.model.speedUp.SpeedUpSdk
import com.selnotro.atwork.infrastructure.shared.ApiSettingInfo
import com.selnotro.atwork.infrastructure.shared.PersonalShareInfo
import com.selnotro.atwork.infrastructure.shared.dev.DevCommonShareInfo
import com.selnotro.atwork.infrastructure.support.AtworkConfig
import com.selnotro.atwork.infrastructure.utils.AtWorkDirUtils
import com.selnotro.atwork.infrastructure.utils.CustomerHelper
import com.selnotro.atwork.infrastructure.utils.DensityUtil
import com.selnotro.atwork.infrastructure.utils.LogUtil
import com.selnotro.atwork.infrastructure.utils.Logger
import com.selnotro.atwork.infrastructure.utils.StringUtils
import com.selnotro.atwork.infrastructure.utils.encryption.EncryptCacheDisk
import com.selnotro.atwork.listener.AppActivityLifecycleListener
import com.selnotro.atwork.manager.BasicNotificationManager
import com.selnotro.atwork.manager.IESInflaterManager
import com.selnotro.atwork.manager.UMengAnalyticManager
import com.selnotro.atwork.manager.WorkplusUpdateManager
import com.selnotro.atwork.modules.advertisement.manager.BootAdvertisementManager
import com.selnotro.atwork.modules.chat.util.ApplicationHelper
import com.selnotro.atwork.modules.monitor.tingyun.TingyunManager
import com.selnotro.atwork.modules.zebra.manager.ZebraManager
import com.selnotro.atwork.services.support.AlarmMangerHelper
import com.selnotro.translate.Translator
import com.jakewharton.threetenabp.AndroidThreeTen
import com.squareup.leakcanary.LeakCanary
import com.tencent.bugly.crashreport.CrashReport
import com.w6s.face_bio_lib.FaceBioStrategyImpl
import com.w6s.handyfloat.HandyFloat

/**
 * IntentService handles queued intents one at a time on a single worker thread, so a second
 * startService call runs init again after the first run finishes rather than alongside it.
 */
class InitializeService : IntentService("InitializeService") {

    /**
     * A null intent makes intent?.action null, which never equals the constant, so it is ignored
     * like any other action.
     */
    override fun onHandleIntent(intent: Intent?) {
        if (ACTION_INIT_APPLICATION == intent?.action) {
            init()
        }


    }


    private fun init() {

        LogUtil.init(BaseApplicationLike.sIsDebug);

        // This start timestamp and the end timestamp logged at the bottom of init bracket the
        // whole sequence, so their difference in the log is its duration.
        Logger.d(InitializeService::class.java.name, "start init app config: " + System.currentTimeMillis())

        handleLeakCanaryInstall()

        WebkitSdkUtil.init(BaseApplicationLike.baseApplication);
        // The Webkit SDK above is initialised in every case, while the X5 engine is skipped when
        // CustomerHelper reports the rfchina customer.
        if (!CustomerHelper.isRfchina(BaseApplicationLike.baseApplication)) {
            X5EngineUtil.init(BaseApplicationLike.baseApplication)
        }

        //modify security url
        changeApi()

        //modify crash log handle
        configCrashLog()

        //generate constant vars
        DensityUtil.DP_1O_TO_PX = DensityUtil.dip2px(10f).toFloat()

        DensityUtil.DP_8_TO_PX = DensityUtil.dip2px(8f).toFloat()

        AlarmMangerHelper.initServiceGuardAlarm(BaseApplicationLike.baseApplication)

        ApplicationHelper.refreshSystemInstalledApps()

        // Runs before Logger.setLogFilePath below, which reads its LOG path from the same
        // AtWorkDirUtils instance.
        AtWorkDirUtils.getInstance().initialAtworkDirPath(BaseApplicationLike.baseApplication);

        initUmeng()

        Logger.setLogFilePath(AtWorkDirUtils.getInstance().LOG);


        IESInflaterManager.getInstance().initIES(BaseApplicationLike.baseApplication);

        //initialize high-de map
        AmapManager.getInstance().init(BaseApplicationLike.baseApplication);


        WorkPlusLocationManager.getInstance().init(BaseApplicationLike.baseApplication);

        FaceBioStrategyImpl.instance.init(BaseApplicationLike.baseApplication);


        //init debug tools
        initChromeStetho()

        if (AtworkConfig.openVoiceTranslate()) {
        }

        // setSdk runs before getTranslator() so that the translator fetched on the next line comes
        // after the SDK choice; its key comes from the same TEXT_TRANSLATE_SDK config.
        if (AtworkConfig.openTextTranslate()) {
            Translator.getInstance().setSdk(AtworkConfig.TEXT_TRANSLATE_SDK.sdkType)
            Translator.getInstance().getTranslator().init(BaseApplicationLike.baseApplication, AtworkConfig.TEXT_TRANSLATE_SDK.getKey())
        }

        val currentOrg = PersonalShareInfo.getInstance().getCurrentOrg(BaseApplicationLike.baseApplication)
        // TextUtils.isEmpty treats both null and "" as empty, so the last ad-view time is cleared
        // only when a current org is stored.
        if (!TextUtils.isEmpty(currentOrg)) {
            BootAdvertisementManager.getInstance().clearLastViewAdTime(BaseApplicationLike.baseApplication, currentOrg)
        }

        BasicNotificationManager.createNotificationChannels(BaseApplicationLike.baseApplication)

        // A new listener instance is registered on each run of init.
        BaseApplicationLike.baseApplication.registerActivityLifecycleCallbacks(AppActivityLifecycleListener())

        UpsManager.getInstance().startUpsPush(BaseApplicationLike.baseApplication);

        handleInitTingyun()


        //zebra bar code reader plugin
        ZebraManager.init(BaseApplicationLike.baseApplication)

        HandyFloat.init(BaseApplicationLike.baseApplication)
        WorkplusUpdateManager.initTipFloatStatus()

        EncryptCacheDisk.getInstance().revertNamePure = AtworkConfig.ENCRYPT_CONFIG.isRevertNamePure
        ApplicationHelper.modifyDeviceSettings()

        //doraemonkit
        if (DevCommonShareInfo.isOpenDoraemonKit(BaseApplicationLike.baseApplication)) {
            DoraemonKit.install(BaseApplicationLike.baseApplication);
        }

        //wangsu sce
        if (DevCommonShareInfo.isOpenWangsuSce(BaseApplicationLike.baseApplication)) {
            SpeedUpManager.setSdk(SpeedUpSdk.WANGSU)
            SpeedUpManager.init(BaseApplicationLike.baseApplication)
        }


        AndroidThreeTen.init(BaseApplicationLike.baseApplication)


        Logger.d(InitializeService::class.java.name, "end init app config: " + System.currentTimeMillis())
    }


    /**
     * Installs CrashExceptionHandler as the process-wide default for uncaught exceptions,
     * replacing any earlier default. Bugly is then initialised only when its config is enabled.
     * The false arguments turn off Bugly's debug mode and mark this device as not a development
     * device.
     */
    private fun configCrashLog() {

        //配置
        Thread.setDefaultUncaughtExceptionHandler(CrashExceptionHandler())

        if (AtworkConfig.BUGLY_CONFIG.enabled) {
            //for bugly
            val context: Context = BaseApplicationLike.baseApplication
            CrashReport.initCrashReport(context, AtworkConfig.BUGLY_CONFIG.appId, false)
            CrashReport.setIsDevelopmentDevice(context, false)
        }
    }

    /**
     * Monitoring starts only when the BeeWorks tingyun config exists, its enalbed flag is true and
     * its appKey is non-empty. The first check that fails returns before anything is logged or
     * started.
     */
    private fun handleInitTingyun() {
        BeeWorks.getInstance().config.beeWorksTinYun ?: return
        if (!BeeWorks.getInstance().config.beeWorksTinYun.enalbed) return
        if (StringUtils.isEmpty(BeeWorks.getInstance().config.beeWorksTinYun.appKey)) return

        LogUtil.e("tingyun enable -> " + BeeWorks.getInstance().config.beeWorksTinYun.enalbed)

        //初始化听云
        TingyunManager.setLicenseKey(BeeWorks.getInstance().config.beeWorksTinYun.appKey)
            .withLocationServiceEnabled(true)
            .start(application)
    }


    /**
     * Applies the locally saved API settings over the configured ones
     */
    @Deprecated("")
    private fun changeApi() {
        // Each saved setting overrides both AtworkConfig and the BeeWorks config only when it is
        // non-empty, so an unset value leaves the configured one in place.
        val url = ApiSettingInfo.getInstance().getApiUrl(application)
        val adminUrl = ApiSettingInfo.getInstance().getAdminUrl(application)
        val domainId = ApiSettingInfo.getInstance().getDomainId(application)
        val profile = ApiSettingInfo.getInstance().getProfile(application)
        val encrypt = ApiSettingInfo.getInstance().getLoginEncrypt(application)

        if (!StringUtils.isEmpty(url)) {
            AtworkConfig.API_URL = url
            BeeWorks.getInstance().config.apiUrl = url
        }
        if (!StringUtils.isEmpty(adminUrl)) {
            AtworkConfig.ADMIN_URL = adminUrl
            BeeWorks.getInstance().config.adminUrl = adminUrl
        }
        if (!StringUtils.isEmpty(domainId)) {
            AtworkConfig.DOMAIN_ID = domainId
            BeeWorks.getInstance().config.domainId = domainId
        }
        if (!StringUtils.isEmpty(profile)) {
            AtworkConfig.PROFILE = profile
            BeeWorks.getInstance().config.profile = profile
        }
        // A stored value of -1 skips this override. Any other value lets isLoginEncrypt decide the
        // flag written to both configs.
        if (-1 != encrypt) {
            val isEncrypt = ApiSettingInfo.getInstance().isLoginEncrypt(application)
            AtworkConfig.OPEN_LOGIN_ENCRYPTION = isEncrypt
            BeeWorks.getInstance().config.beeWorkEncryption.mLogin = isEncrypt
        }
    }

    /**
     * 处理是否安装以及调试模式下的内存泄漏检测工具
     */
    private fun handleLeakCanaryInstall() {
        //内存检测
        if (DevCommonShareInfo.isOpenLeakCanary(application)) {
            // LeakCanary is installed only when its developer switch is on.
            LeakCanary.install(application)
        }
    }


    /**
     * Registers analytics with the configured app key and channel id.
     */
    private fun initUmeng() {
        // 注册友盟
        UMengAnalyticManager.getInstance().init(AtworkConfig.UMENG_APPKEY, AtworkConfig.CHANNEL_ID)
    }

    /**
     * Runs only in test mode. Stetho is looked up by name, so if the class or method is absent,
     * the exception is caught and printed and init carries on. invoke(null, ...) calls the static
     * initializeWithDefaults(Context).
     */
    fun initChromeStetho() {
        if (AtworkConfig.TEST_MODE_CONFIG.isTestMode) {
            try {
                val stethoClazz = Class.forName("com.facebook.stetho.Stetho")
                val method = stethoClazz.getDeclaredMethod("initializeWithDefaults", Context::class.java)
                method.invoke(null, BaseApplicationLike.baseApplication)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    companion object {


        /**
         * Starts this service to perform action initApplication with the given parameters. If
         * the service is already performing a task this action will be queued.

         */
        fun startService(context: Context) {
            // Builds an explicit intent for this service tagged with ACTION_INIT_APPLICATION, the
            // only action onHandleIntent acts on.
            val intent = Intent(context, InitializeService::class.java)
            intent.action = ACTION_INIT_APPLICATION
            context.startService(intent)
        }
    }
}
