package com.selnotro.atwork.infrastructure.utils;

import android.content.Context;

import com.selnotro.atwork.infrastructure.BaseApplicationLike;
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo;
import com.selnotro.atwork.infrastructure.support.AtworkConfig;

import java.io.File;

/**
 * The app's folders on the device: <app storage>/<APP_FOLDER>/ holds log/ and one folder a user
 * (files, images, gallery, docs, VPN profiles). Every getter makes its folder when missing.
 */
public class AtWorkDirUtils {

    private static final AtWorkDirUtils sInstance = new AtWorkDirUtils();

    private String mRoot;

    /** the log folder, set by initialAtworkDirPath */
    public String LOG;

    public static AtWorkDirUtils getInstance() {
        return sInstance;
    }

    public synchronized void initialAtworkDirPath(Context context) {
        File base = context.getExternalFilesDir(null);
        if (null == base) {
            base = context.getFilesDir();
        }
        mRoot = new File(base, AtworkConfig.APP_FOLDER).getPath() + File.separator;
        LOG = dir(mRoot + "log" + File.separator);
    }

    private synchronized String root() {
        if (null == mRoot) {
            initialAtworkDirPath(BaseApplicationLike.baseApplication);
        }
        return mRoot;
    }

    private static String dir(String path) {
        FileUtil.createDir(path);
        return path;
    }

    private String userDir(String username, String name) {
        return dir(root() + username + File.separator + name + File.separator);
    }

    public String getFiles(Context context) {
        return userDir(LoginUserInfo.getInstance().getLoginUserUserName(context), "files");
    }

    public String getImageDir(Context context) {
        return userDir(LoginUserInfo.getInstance().getLoginUserUserName(context), "image");
    }

    public String getAudioDir(Context context) {
        return userDir(LoginUserInfo.getInstance().getLoginUserUserName(context), "audio");
    }

    public String getVpnDir(Context context, String orgId) {
        return dir(userDir(LoginUserInfo.getInstance().getLoginUserUserName(context), "vpn") + orgId + File.separator);
    }

    public String getGalleryDir(String username) {
        return userDir(username, "gallery");
    }

    /** the folder of a doc under the user's docs: docPath is the doc's folder path in its volume */
    public String getDocDir(String username, String docPath) {
        String relative = null == docPath ? "" : docPath.startsWith(File.separator) ? docPath.substring(1) : docPath;
        return dir(userDir(username, "doc") + relative + (relative.isEmpty() || relative.endsWith(File.separator) ? "" : File.separator));
    }
}
