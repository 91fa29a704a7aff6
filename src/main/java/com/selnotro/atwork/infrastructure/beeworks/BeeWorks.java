package com.selnotro.atwork.infrastructure.beeworks;

import android.content.Context;

import com.google.gson.annotations.SerializedName;
import com.selnotro.atwork.infrastructure.BaseApplicationLike;
import com.selnotro.atwork.infrastructure.shared.dev.BeeWorksTestApiData;
import com.selnotro.atwork.infrastructure.utils.JsonUtil;
import com.selnotro.atwork.infrastructure.utils.LogUtil;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

/**
 * The BeeWorks configuration of this build, read from the app's assets (beeworks.json): the
 * server's API URL and domain among it. The system property atwork.api.url, when set, overrides
 * the API URL (tests and the start runner point it at the server stand-in).
 */
public class BeeWorks {

    public static final String ASSET_NAME = "beeworks.json";

    public static final String API_URL_PROPERTY = "atwork.api.url";

    private static BeeWorks sInstance;

    @SerializedName("config")
    public BeeWorksConfig config = new BeeWorksConfig();

    @SerializedName("serviceAppHistoricalMessage")
    public BeeworksServiceAppHistoricalMessage mBeeworksServiceAppHistoricalMessage;

    public static synchronized BeeWorks getInstance() {
        if (null == sInstance) {
            if (null == BaseApplicationLike.baseApplication) {
                // read before the Application started: not kept, the assets can't be read yet
                return load(null);
            }
            sInstance = load(BaseApplicationLike.baseApplication);
        }
        return sInstance;
    }

    /** reads the configuration again, e.g. after the API settings were changed */
    public synchronized void reInitBeeWorks(Context context) {
        BeeWorks loaded = load(context);
        this.config = loaded.config;
        this.mBeeworksServiceAppHistoricalMessage = loaded.mBeeworksServiceAppHistoricalMessage;
    }

    /** the configuration as the assets hold it */
    public static String getBeeWorksJson() {
        return readAsset(BaseApplicationLike.baseApplication);
    }

    /** the API URL: the system property atwork.api.url when set, else the configuration's */
    public String getApiUrl() {
        String apiUrl = System.getProperty(API_URL_PROPERTY);
        return null == apiUrl || apiUrl.isEmpty() ? config.apiUrl : apiUrl;
    }

    public boolean isBeeWorksFaceBioSettingEnable() {
        return null != config.beeWorksSetting && null != config.beeWorksSetting.faceBioSetting
                && config.beeWorksSetting.faceBioSetting.enable;
    }

    private static BeeWorks load(Context context) {
        BeeWorks beeWorks = JsonUtil.fromJson(configJson(context), BeeWorks.class);
        if (null == beeWorks) {
            beeWorks = new BeeWorks();
        }
        if (null == beeWorks.config) {
            beeWorks.config = new BeeWorksConfig();
        }
        String apiUrl = System.getProperty(API_URL_PROPERTY);
        if (null != apiUrl && !apiUrl.isEmpty()) {
            beeWorks.config.apiUrl = apiUrl;
        }
        return beeWorks;
    }

    /** the configuration chosen on the API setting screen (developers' tools), else the assets' */
    private static String configJson(Context context) {
        if (null != context) {
            BeeWorksTestApiData testApiData = BeeWorksTestApiData.getInstance();
            String json = testApiData.getBeeWorksTestApiData(context, testApiData.getCurrentTestApiDataKeyShow(context));
            if (!json.isEmpty()) {
                return json;
            }
        }
        return readAsset(context);
    }

    private static String readAsset(Context context) {
        if (null == context) {
            return null;
        }
        try (InputStream in = context.getAssets().open(ASSET_NAME)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return out.toString("UTF-8");
        } catch (Exception e) {
            LogUtil.e("BeeWorks", "no " + ASSET_NAME + " in the assets: " + e);
            return null;
        }
    }
}
