package com.selnotro.atwork.utils;

import android.content.Context;

import com.selnotro.atwork.infrastructure.newmessage.post.chat.MicroVideoChatMessage;
import com.selnotro.atwork.infrastructure.utils.AtWorkDirUtils;
import com.selnotro.atwork.infrastructure.utils.FileUtil;

/** Files as the screens show them. */
public class FileHelper {

    /** a size in bytes as people read it (512B, 1.5KB ...); 0B for a negative size */
    public static String getFileSizeStr(long size) {
        return FileUtil.formatFromSize(Math.max(0, size));
    }

    /** where a new download of the message's video goes */
    public static String getMicroNewFilePath(Context context, MicroVideoChatMessage message) {
        return AtWorkDirUtils.getInstance().getFiles(context) + message.deliveryId + ".mp4";
    }

    /** the message's video on the device (by its delivery id, else its media id), null when none */
    public static String getMicroExistVideoFilePath(Context context, MicroVideoChatMessage message) {
        String byDelivery = getMicroNewFilePath(context, message);
        if (FileUtil.isExist(byDelivery)) {
            return byDelivery;
        }
        String byMedia = AtWorkDirUtils.getInstance().getFiles(context) + message.mediaId + ".mp4";
        return FileUtil.isExist(byMedia) ? byMedia : null;
    }
}
