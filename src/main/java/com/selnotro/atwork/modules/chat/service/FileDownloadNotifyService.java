package com.selnotro.atwork.modules.chat.service;

import com.selnotro.atwork.infrastructure.newmessage.post.chat.FileStatus;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.FileTransferChatMessage;
import com.selnotro.atwork.modules.chat.dao.ChatDaoService;
import com.selnotro.atwork.modules.chat.util.ChatDetailExposeBroadcastSender;
import com.velbevan.threadGear.AsyncTaskThreadPool;

/** A chat file is on the device now: its message is kept as downloaded and the chat redraws it. */
public class FileDownloadNotifyService {

    public static void handleFileDownloadSuccessfullyNotify(FileTransferChatMessage message) {
        message.fileStatus = FileStatus.DOWNLOADED;
        AsyncTaskThreadPool.getInstance().execute(() -> {
            ChatDaoService.getInstance().updateMessage(message);
            ChatDetailExposeBroadcastSender.refreshMessageListViewUI();
        });
    }
}
