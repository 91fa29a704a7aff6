/*
 * Defines a document item that a listing can show, plus default conversions to other forms.
 * Implementers supply the accessors. The default methods read those accessors on each call and
 * copy the values into a new Doc, a DocIntentParams, or an outgoing chat message in either doc or
 * plain-file form. No state is kept between calls, so every conversion reflects the accessor
 * values at the moment it runs.
 */
package com.prirator.model

import com.selnotro.atwork.infrastructure.model.file.FileData
import com.selnotro.atwork.infrastructure.newmessage.ChatStatus
import com.selnotro.atwork.infrastructure.newmessage.messageEnum.BodyType
import com.selnotro.atwork.infrastructure.newmessage.messageEnum.ChatSendType
import com.selnotro.atwork.infrastructure.newmessage.post.chat.DocChatMessage
import com.selnotro.atwork.infrastructure.newmessage.post.chat.FileStatus
import com.selnotro.atwork.infrastructure.newmessage.post.chat.FileTransferChatMessage
import com.prirator.api.request.DocIntentParams

// 文档近期使用
const val CollectionRecentlyUsageType = "recently_usage"
// 文档收藏
const val CollectionFavoriteType = "favorite"
// 回收站
const val CollectionTrashType = "trash"

/**
 * 文档展示
 */
interface DocShower {

    /**
     * Every conversion below uses this as the item id.
     */
    val itemId: String

    fun collectionId(): String

    fun collectionType(): String

    fun volumeId(): String

    fun volumeType(): String

    fun ownerCode(): String

    /**
     * This setter overload sits beside the getter of the same name, so implementers must hold a
     * writable owner code.
     */
    fun ownerCode(ownerCode: String)

    fun docDisplayName(): String

    fun docName(): String

    fun fileType(): String

    fun docType(): String

    fun fileExtension(): String

    fun md5(): String

    fun fileSize(): Long

    fun expireTime(): Long

    fun createTime(): Long

    fun modifyTime(): Long

    fun owner(): DocOwner

    fun downloads(): Int

    fun visits(): Int

    fun docItemOwnerId(): String

    fun ownerName(): String

    fun docPin(): Boolean

    /**
     * 返回远程path
     */
    fun docRemotePath(): String

    fun parentId(): String

    /**
     * 是否文件分享
     */
    fun isFileShared(): Boolean

    fun reachable(): Boolean

    fun acl(): Int

    fun isFavorite(): Boolean

    /**
     * Sets id, volume, owner code, name, types, size, md5 and pin, and writes owner id and name
     * into the existing d.owner. Anything not set here, such as parentId, stays as Doc() leaves
     * it.
     */
    fun convertDoc(): Doc {
        val d = Doc()
        d.id = itemId
        d.volumeId = volumeId()
        d.volumeType = volumeType()
        d.ownerCode = ownerCode()
        d.docDisplayName = docDisplayName()
        d.fileType = fileType()
        d.docType = docType()
        d.size = fileSize()
        d.owner.userId = docItemOwnerId()
        d.owner.name = ownerName()
        d.pin = docPin()
        d.md5 = md5()
        return d
    }

    /**
     * Copies the values needed to identify and open the item, including parentId, which convertDoc
     * leaves out.
     */
    fun convertDocParams(): DocIntentParams {
        val params = DocIntentParams()
        params.itemId = itemId
        params.volumeId = volumeId()
        params.volumeType = volumeType()
        params.displayName = docDisplayName()
        params.parentId = parentId()
        params.ownerCode = ownerCode()
        params.pin = docPin()
        return params
    }

    /**
     * 构造待发送的文档消息
     */
    fun newSendDocMessage(sendType: String, mediaId: String): DocChatMessage {
        // Builds the message in the Sending state as the sender, with mediaId and sendType passed
        // through unchanged.
        val sendMessage = DocChatMessage()
        sendMessage.mBodyType = BodyType.Doc
        sendMessage.chatSendType = ChatSendType.SENDER
        sendMessage.chatStatus = ChatStatus.Sending
        sendMessage.volumeId = volumeId()
        sendMessage.volumeType = volumeType()
        sendMessage.ownerCode = ownerCode()
        sendMessage.id = itemId
        sendMessage.parentId = parentId()
        sendMessage.name = docDisplayName()
        sendMessage.namePath = docRemotePath()
        sendMessage.size = fileSize()
        sendMessage.shareType = sendType
        sendMessage.itemType = fileType()
        // The match is exact and case-sensitive, so only the value "directory" marks the item as a
        // folder.
        sendMessage.isDir = docType() == "directory"
        sendMessage.mediaId = mediaId
        return sendMessage
    }

    /**
     * 转换成文件消息
     */
    fun convertDocToFileMessage(sendType: String, mediaId: String): FileTransferChatMessage {
        // Carries only name, size and mediaId; volume, owner and parent details are dropped.
        val messageFile = FileTransferChatMessage()
        messageFile.mBodyType = BodyType.File
        messageFile.chatSendType = ChatSendType.SENDER
        messageFile.chatStatus = ChatStatus.Sending
        messageFile.name = docDisplayName()
        messageFile.size = fileSize()
        messageFile.mediaId = mediaId
        // The file type comes from the display name, not from fileType(), so a name without a
        // recognised extension decides the result.
        messageFile.fileType = FileData.getFileType(docDisplayName())
        messageFile.fileStatus = FileStatus.SENDING
        return messageFile
    }
}
