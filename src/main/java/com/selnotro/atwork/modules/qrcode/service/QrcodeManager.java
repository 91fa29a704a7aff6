package com.selnotro.atwork.modules.qrcode.service;

import android.app.Activity;
import android.text.TextUtils;

import com.selnotro.atwork.infrastructure.model.WebViewControlAction;
import com.selnotro.atwork.modules.app.route.UrlRouteHelper;
import com.velbevan.workplus.ui.component.AtworkToast;

/** What a scanned QR code does: a link or one of the app's own routes is opened, other text is shown. */
public class QrcodeManager {

    private static final QrcodeManager sInstance = new QrcodeManager();

    public static QrcodeManager getInstance() {
        return sInstance;
    }

    public void handleSelfProtocol(Activity activity, String result) {
        if (TextUtils.isEmpty(result)) {
            return;
        }
        if (result.contains("://") || result.startsWith("tel:")) {
            UrlRouteHelper.routeUrl(activity, WebViewControlAction.newAction().setUrl(result));
        } else {
            AtworkToast.showToast(result);
        }
    }
}
