package com.selnotro.atwork.utils;

import android.content.Context;
import android.text.TextUtils;

import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage;
import com.selnotro.atwork.infrastructure.utils.ImageShowHelper;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;

/** GIF checks of the chat: whether a file is a GIF (by its header), and the GIF bytes of a message. */
public class GifChatHelper {

    /** True when the file starts with the GIF signature ("GIF87a" or "GIF89a"). */
    public static boolean isGif(String path) {
        if (TextUtils.isEmpty(path) || !new File(path).isFile()) {
            return false;
        }
        byte[] head = new byte[6];
        try (InputStream in = new FileInputStream(path)) {
            if (in.read(head) != 6) {
                return false;
            }
        } catch (IOException e) {
            return false;
        }
        String signature = new String(head);
        return "GIF87a".equals(signature) || "GIF89a".equals(signature);
    }

    /** The bytes of the message's GIF once it is on disk, else null. */
    public static byte[] getChatMsgGifByte(Context context, ChatPostMessage chatPostMessage) {
        String gifPath = ImageShowHelper.getChatMsgGifPath(context, chatPostMessage);
        if (!isGif(gifPath)) {
            return null;
        }
        try {
            return Files.readAllBytes(new File(gifPath).toPath());
        } catch (IOException e) {
            return null;
        }
    }
}
