package com.selnotro.atwork.infrastructure.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.selnotro.atwork.infrastructure.shared.LoginUserInfo;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

/** Short videos of the chat: saving one into the login user's gallery folder. */
public class MicroVideoHelper {

    /**
     * Copies the video at path into the gallery folder (under name, else its own file name) and
     * tells the media scanner; the new path, or null when it could not be copied.
     */
    public static String saveVideoToGalleryAndGetPath(Context context, String name, String path) {
        if (null == context || TextUtils.isEmpty(path) || !new File(path).isFile()) {
            return null;
        }
        String dir = AtWorkDirUtils.getInstance().getGalleryDir(LoginUserInfo.getInstance().getLoginUserUserName(context));
        File target = new File(dir, TextUtils.isEmpty(name) ? new File(path).getName() : name);
        try {
            if (null != target.getParentFile()) {
                target.getParentFile().mkdirs();
            }
            Files.copy(new File(path).toPath(), target.toPath(), StandardCopyOption.REPLACE_EXISTING);
        } catch (IOException e) {
            LogUtil.e("MicroVideoHelper", "save fail: " + e.getMessage());
            return null;
        }
        context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(target)));
        return target.getAbsolutePath();
    }
}
