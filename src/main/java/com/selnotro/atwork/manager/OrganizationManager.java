package com.selnotro.atwork.manager;

import android.content.Context;

import com.selnotro.atwork.api.sdk.UrlConstantManager;
import com.selnotro.atwork.api.sdk.net.HttpResult;
import com.selnotro.atwork.api.sdk.net.HttpURLConnectionComponent;
import com.selnotro.atwork.api.sdk.util.NetWorkHttpResultHelper;
import com.selnotro.atwork.db.daoService.OrganizationDaoService;
import com.selnotro.atwork.infrastructure.BaseApplicationLike;
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo;
import com.velbevan.threadGear.AsyncTaskThreadPool;

import org.json.JSONArray;

import java.util.ArrayList;
import java.util.List;

/** The login user's organizations: those kept on the device, and those the user administers. */
public class OrganizationManager {

    private static final OrganizationManager sInstance = new OrganizationManager();

    public static OrganizationManager getInstance() {
        return sInstance;
    }

    public interface OnQueryLoginAdminOrgSyncListener {
        void onSuccess(List<String> orgCodeList);
    }

    /** the org codes of the login user's organizations kept on the device */
    public List<String> getLoginOrgCodeListSync() {
        return OrganizationDaoService.getInstance().queryLoginOrgCodeListSync(BaseApplicationLike.baseApplication);
    }

    /**
     * The login user's organizations that the user administers (GET users/{id}/admin-organizations,
     * kept to those the user is logged into), told on the main thread; empty when they can't be had.
     */
    public void queryLoginAdminOrg(Context context, OnQueryLoginAdminOrgSyncListener listener) {
        Context appContext = context.getApplicationContext();
        AsyncTaskThreadPool.getInstance().execute(() -> {
            String url = UrlConstantManager.getInstance().getApiUrl() + "users/" + LoginUserInfo.getInstance().getLoginUserId(appContext)
                    + "/admin-organizations?access_token=" + LoginUserInfo.getInstance().getLoginUserAccessToken(appContext);
            HttpResult httpResult = HttpURLConnectionComponent.getInstance().getHttp(url);
            List<String> adminOrgCodes = new ArrayList<>();
            if (httpResult.isNetSuccess() && 0 == NetWorkHttpResultHelper.getResultStatus(httpResult.result)) {
                List<String> loginOrgCodes = OrganizationDaoService.getInstance().queryLoginOrgCodeListSync(appContext);
                try {
                    JSONArray codes = new JSONArray(NetWorkHttpResultHelper.getResultText(httpResult.result));
                    for (int i = 0; i < codes.length(); i++) {
                        if (loginOrgCodes.contains(codes.getString(i))) {
                            adminOrgCodes.add(codes.getString(i));
                        }
                    }
                } catch (Exception e) {
                    adminOrgCodes.clear();
                }
            }
            BaseApplicationLike.runOnMainThread(() -> listener.onSuccess(adminOrgCodes));
        });
    }
}
