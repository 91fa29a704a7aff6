package com.selnotro.atwork.modules.file.service

import com.selnotro.atwork.R
import com.selnotro.atwork.infrastructure.BaseApplicationLike
import com.selnotro.atwork.infrastructure.model.user.User
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo

/**
 * The file transfer assistant: the chat in which the login user sends files to their own devices.
 * It is the login user's chat with the assistant's fixed id.
 */
object FileTransferService {

    const val FILE_TRANSFER_ID = "file-transfer"

    /** The assistant, as a contact to open its chat. */
    fun getFileTransferItem(): User {
        val context = BaseApplicationLike.baseApplication
        return User(FILE_TRANSFER_ID, LoginUserInfo.getInstance().getLoginUserDomainId(context)).apply {
            mName = context.getString(R.string.file_transfer_assistant)
        }
    }

    /** The assistant when its name holds value, else null. */
    fun search(searchKey: String, value: String?, listener: OnSearchListener) {
        val item = getFileTransferItem()
        val found = !value.isNullOrBlank() && (item.mName ?: "").contains(value.trim(), ignoreCase = true)
        listener.onResult(searchKey, if (found) item else null)
    }
}
