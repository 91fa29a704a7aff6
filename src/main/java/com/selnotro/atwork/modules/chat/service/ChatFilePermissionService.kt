package com.selnotro.atwork.modules.chat.service

import com.selnotro.atwork.infrastructure.manager.DomainSettingsManager

/** Whether a file of a chat may be saved elsewhere, by the domain's settings. */
object ChatFilePermissionService {

    /** Saving to the dropbox: files of chats may be downloaded, and the chat is with someone. */
    fun checkDropboxSave(userId: String?): Boolean =
            !userId.isNullOrEmpty() && DomainSettingsManager.getInstance().handleChatFileDownloadEnabled()

    /** Saving to the docs center: as the dropbox, and the docs volumes are on. */
    fun checkDocCenterSave(userId: String?): Boolean =
            checkDropboxSave(userId) && !DomainSettingsManager.getInstance().disableVolume()
}
