package com.selnotro.atwork.infrastructure.support;

import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;

import com.selnotro.atwork.infrastructure.beeworks.BeeWorks;
import com.selnotro.atwork.infrastructure.beeworks.BeeWorksConfig;
import com.selnotro.atwork.infrastructure.shared.CommonShareInfo;
import com.selnotro.atwork.infrastructure.utils.LogUtil;

import java.io.InputStream;
import java.util.Properties;
import java.util.UUID;

/**
 * The app's configuration, read once at the start (init): the server settings of the BeeWorks
 * configuration, the switches of assets/atwork_config.properties, and this device's id.
 */
public class AtworkConfig {

    public static final String PROPERTIES_ASSET = "atwork_config.properties";

    /** the server's API URL (BeeWorks apiUrl) */
    public static String API_URL = "";

    public static String ADMIN_URL = "";

    public static String DOMAIN_ID = "";

    public static String PROFILE = "";

    public static boolean OPEN_LOGIN_ENCRYPTION = false;

    /** files of the app are kept encrypted on the disk (then pictures are not saved to the gallery) */
    public static boolean OPEN_DISK_ENCRYPTION = false;

    /** a chat picture file larger than this (bytes) is shown scaled down */
    public static long CHAT_IMG_SHOW_LIMIT = 2 * 1024 * 1024;

    public static String DEVICE_ID = "";

    /** the WeChat app id this app registers with (WX_APP_ID of the properties) */
    public static String WX_APP_ID = "";

    public static String CHANNEL_ID = "atwork";

    /** the folder of the app's files on the device's storage */
    public static String APP_FOLDER = "atwork";

    /** the urgent "bing" messages have their entry on the main screen */
    public static boolean BING_ENTRY = true;

    public static boolean BING_SHOW_IN_CHAT_VIEW = true;

    public static boolean USE_V2_COLLEAGUE_CIRCLE = false;

    /** the schedule light app's address, which the Environment plugin tells light apps */
    public static String CORDOVA_SCHEDULE_URL = "";

    /** the largest size in bytes of an image's thumbnail sent with a chat or bing message */
    public static int CHAT_THUMB_SIZE = 20 * 1024;

    /** how many offline messages one sync request asks for */
    public static int COUNT_SYNC_MESSAGE_BATCH = 100;

    /** whether the cloud disk (dropbox) is offered, as a source of attachments among others */
    public static boolean OPEN_DROPBOX = false;

    public static final MainFabBottomPopConfig MAIN_FAB_BOTTOM_POP_CONFIG = new MainFabBottomPopConfig();

    public static final DiscussionConfig DISSCUSSION_CONFIG = new DiscussionConfig();

    public static final ZoomConfig ZOOM_CONFIG = new ZoomConfig();

    public static final YmtcCiscoConfig YMTC_CISCO_CONFIG = new YmtcCiscoConfig();

    public static final VoiceConfig VOICE_CONFIG = new VoiceConfig();

    /** the text translation of the BeeWorks configuration; null when it is off */
    public static com.selnotro.atwork.infrastructure.beeworks.BeeWorksTextTranslate TEXT_TRANSLATE_SDK = null;

    public static final SearchConfig SEARCH_CONFIG = new SearchConfig();

    public static final FavoriteConfig FAVORITE_CONFIG = new FavoriteConfig();

    public static final AppConfig APP_CONFIG = new AppConfig();

    public static final EncryptConfig ENCRYPT_CONFIG = new EncryptConfig();

    public static final BuglyConfig BUGLY_CONFIG = new BuglyConfig();

    public static final TestModeConfig TEST_MODE_CONFIG = new TestModeConfig();

    /** the app key of the usage statistics (Umeng); empty: none are sent */
    public static String UMENG_APPKEY = "";

    /** whether usage statistics are kept at all (Umeng) */
    public static boolean UMENG_ANALITICS = false;

    /** the address that the YMTC mapping rules rewrite matching links to */
    public static String YMTC_URL = "";

    public static final AssetConfig ASSET_CONFIG = new AssetConfig();

    public static final VpnConfig VPN_CONFIG = new VpnConfig();

    public static final BehaviorLogConfig BEHAVIOR_LOG_CONFIG = new BehaviorLogConfig();

    public static final BiometricAuthenticationConfig BIOMETRICAUTHENTICATION_CONFIG = new BiometricAuthenticationConfig();

    private static final BaseConfig[] CONFIGS = {MAIN_FAB_BOTTOM_POP_CONFIG, DISSCUSSION_CONFIG, ZOOM_CONFIG, YMTC_CISCO_CONFIG, VOICE_CONFIG,
            SEARCH_CONFIG, FAVORITE_CONFIG, APP_CONFIG, ENCRYPT_CONFIG, BUGLY_CONFIG, TEST_MODE_CONFIG, ASSET_CONFIG, VPN_CONFIG, BEHAVIOR_LOG_CONFIG,
            BIOMETRICAUTHENTICATION_CONFIG};

    public static boolean openTextTranslate() {
        return null != TEXT_TRANSLATE_SDK && com.selnotro.atwork.infrastructure.model.translate.TextTranslateSdkType.UNKNOWN != TEXT_TRANSLATE_SDK.getSdkType();
    }

    public static boolean openVoiceTranslate() {
        return VOICE_CONFIG.isEnabled() && VoiceTypeSdk.UNKNOWN != VOICE_CONFIG.getSdk();
    }

    public static void init(Context context) {
        Properties properties = new Properties();
        try (InputStream in = context.getAssets().open(PROPERTIES_ASSET)) {
            properties.load(in);
        } catch (Exception e) {
            LogUtil.e("AtworkConfig", "no " + PROPERTIES_ASSET + ", defaults kept");
        }
        BING_ENTRY = Boolean.parseBoolean(properties.getProperty("BING_ENTRY", String.valueOf(BING_ENTRY)));
        BING_SHOW_IN_CHAT_VIEW = Boolean.parseBoolean(properties.getProperty("BING_SHOW_IN_CHAT_VIEW", String.valueOf(BING_SHOW_IN_CHAT_VIEW)));
        USE_V2_COLLEAGUE_CIRCLE = Boolean.parseBoolean(properties.getProperty("USE_V2_COLLEAGUE_CIRCLE", String.valueOf(USE_V2_COLLEAGUE_CIRCLE)));
        CHANNEL_ID = properties.getProperty("CHANNEL_ID", CHANNEL_ID);
        CORDOVA_SCHEDULE_URL = properties.getProperty("CORDOVA_SCHEDULE_URL", CORDOVA_SCHEDULE_URL);
        APP_FOLDER = properties.getProperty("APP_FOLDER", APP_FOLDER);
        WX_APP_ID = properties.getProperty("WX_APP_ID", WX_APP_ID);
        UMENG_APPKEY = properties.getProperty("UMENG_APPKEY", UMENG_APPKEY);
        YMTC_URL = properties.getProperty("YMTC_URL", YMTC_URL);
        UMENG_ANALITICS = Boolean.parseBoolean(properties.getProperty("UMENG_ANALITICS", String.valueOf(UMENG_ANALITICS)));
        OPEN_DISK_ENCRYPTION = Boolean.parseBoolean(properties.getProperty("OPEN_DISK_ENCRYPTION", String.valueOf(OPEN_DISK_ENCRYPTION)));
        CHAT_IMG_SHOW_LIMIT = Long.parseLong(properties.getProperty("CHAT_IMG_SHOW_LIMIT", String.valueOf(CHAT_IMG_SHOW_LIMIT)));
        COUNT_SYNC_MESSAGE_BATCH = Integer.parseInt(properties.getProperty("COUNT_SYNC_MESSAGE_BATCH", String.valueOf(COUNT_SYNC_MESSAGE_BATCH)));

        BeeWorksConfig config = BeeWorks.getInstance().config;
        API_URL = nonNull(config.apiUrl);
        ADMIN_URL = nonNull(config.adminUrl);
        DOMAIN_ID = nonNull(config.domainId);
        PROFILE = nonNull(config.profile);
        OPEN_LOGIN_ENCRYPTION = null != config.beeWorkEncryption && config.beeWorkEncryption.mLogin;
        TEXT_TRANSLATE_SDK = null != config.beeWorkTextTranslate && config.beeWorkTextTranslate.mEnable ? config.beeWorkTextTranslate : null;

        for (BaseConfig baseConfig : CONFIGS) {
            baseConfig.parse(properties);
            baseConfig.parse();
        }
        DEVICE_ID = getDeviceId(context);
    }

    /** this device's id: the one kept, else the Android id, else a new random one; kept for later */
    public static String getDeviceId(Context context) {
        String deviceId = CommonShareInfo.getDeviceId(context);
        if (TextUtils.isEmpty(deviceId)) {
            deviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            if (TextUtils.isEmpty(deviceId)) {
                deviceId = UUID.randomUUID().toString().replace("-", "");
            }
            CommonShareInfo.setDeviceId(context, deviceId);
        }
        return deviceId;
    }

    public static String getDeviceId() {
        if (TextUtils.isEmpty(DEVICE_ID) && null != com.selnotro.atwork.infrastructure.BaseApplicationLike.baseApplication) {
            DEVICE_ID = getDeviceId(com.selnotro.atwork.infrastructure.BaseApplicationLike.baseApplication);
        }
        return DEVICE_ID;
    }

    private static String nonNull(String value) {
        return null == value ? "" : value;
    }
}
