package com.selnotro.atwork.manager.share;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.selnotro.atwork.R;
import com.selnotro.atwork.infrastructure.model.share.ExternalShareType;
import com.velbevan.workplus.ui.component.AtworkToast;

/**
 * Shares to an app outside (WeChat, QQ): the text goes to that app's send screen; when the app is
 * not installed the user is told so and nothing is sent.
 */
public class ShareFactory {

    public static ExternalShare factory(Activity activity, ExternalShareType.ShareType type) {
        return new ExternalShare(activity, type);
    }

    public static class ExternalShare {
        private final Activity mActivity;
        private final ExternalShareType.ShareType mType;

        ExternalShare(Activity activity, ExternalShareType.ShareType type) {
            this.mActivity = activity;
            this.mType = type;
        }

        public boolean isAppInstalled() {
            try {
                mActivity.getPackageManager().getPackageInfo(mType.packageName, 0);
                return true;
            } catch (PackageManager.NameNotFoundException e) {
                return false;
            }
        }

        /** hands the text to the app; false when it is not installed */
        public boolean shareTxt(String text) {
            if (!isAppInstalled()) {
                AtworkToast.showToast(mActivity.getString(R.string.share_app_not_installed));
                return false;
            }
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("text/plain");
            intent.putExtra(Intent.EXTRA_TEXT, text);
            intent.setPackage(mType.packageName);
            mActivity.startActivity(intent);
            return true;
        }
    }
}
