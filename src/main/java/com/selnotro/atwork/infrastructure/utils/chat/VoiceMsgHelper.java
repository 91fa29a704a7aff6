/*
 * Loads a voice chat message's audio as bytes: VoiceChatMessage turns the media id into a file
 * path, and FileStreamHelper reads that file whole.
 */
package com.selnotro.atwork.infrastructure.utils.chat;

import android.content.Context;

import com.selnotro.atwork.infrastructure.newmessage.post.chat.VoiceChatMessage;
import com.selnotro.atwork.infrastructure.utils.file.FileStreamHelper;

public class VoiceMsgHelper {

    public static byte[] readAudioContent(Context context, String audioMediaId){
        return FileStreamHelper.readFile(VoiceChatMessage.getAudioPath(context, audioMediaId));
    }

}
