package com.selnotro.atwork.modules.app.dao;

import android.text.TextUtils;

import com.selnotro.atwork.infrastructure.BaseApplicationLike;
import com.selnotro.atwork.infrastructure.model.app.App;
import com.selnotro.atwork.modules.app.manager.AppManager;
import com.velbevan.db.service.BaseDbService;

import java.util.ArrayList;
import java.util.List;

/** Searches of the apps known on the device, run on the db thread and answered on the main thread. */
public class AppDaoService extends BaseDbService {

    private static final AppDaoService sInstance = new AppDaoService();

    public static AppDaoService getInstance() {
        return sInstance;
    }

    /**
     * The apps whose title (or its English or pinyin form) holds value, less those of excludeIds
     * (may be null); searchKey comes back with the answer.
     */
    public void searchApps(String searchKey, String value, List<String> excludeIds, SearchAppListener listener) {
        mDbExecutor.execute(() -> {
            List<App> found = new ArrayList<>();
            String key = null == value ? "" : value.toLowerCase();
            for (App app : AppManager.getInstance().getKnownApps()) {
                if (null != excludeIds && excludeIds.contains(app.mAppId)) {
                    continue;
                }
                if (!TextUtils.isEmpty(key) && (contains(app.mTitle, key) || contains(app.mTitleEn, key) || contains(app.mTitlePinyin, key))) {
                    found.add(app);
                }
            }
            BaseApplicationLike.runOnMainThread(() -> listener.searchSuccess(searchKey, found));
        });
    }

    private static boolean contains(String text, String key) {
        return null != text && text.toLowerCase().contains(key);
    }

    public interface SearchAppListener {
        void searchSuccess(String searchKey, List<App> appList);
    }
}
