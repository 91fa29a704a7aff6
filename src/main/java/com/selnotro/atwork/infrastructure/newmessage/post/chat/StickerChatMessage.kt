/*
 * Carries a sticker message: the sticker's name, its original image name, its shown name and its
 * pixel size, sent in the chat body under name, origin_name, show_name, width and height. The
 * companion builds one for sending by filling the shared envelope first and then the sticker
 * fields. It also rebuilds one from a received map by reading the post fields, then the body's
 * chat fields, then the sticker fields. getChatBody writes the same keys the parser reads, so a
 * sticker survives a round trip through a map.
 */
package com.selnotro.atwork.infrastructure.newmessage.post.chat

import android.content.Context
import com.google.gson.annotations.Expose
import com.selnotro.atwork.infrastructure.newmessage.messageEnum.BodyType
import com.selnotro.atwork.infrastructure.newmessage.messageEnum.ParticipantType
import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage

/** A sticker of an album: the sticker's name, the name of its original image, its shown name and size. */
class StickerChatMessage : ChatPostMessage() {

    @Expose
    var stickerName: String? = null

    @Expose
    var originName: String? = null

    @Expose
    var showName: String? = null

    @Expose
    var width: Int = 0

    @Expose
    var height: Int = 0

    init {
        // Every instance, whether built for sending or parsed, is tagged as a sticker body before
        // anything else sets it up.
        mBodyType = BodyType.Sticker
    }

    /** An animated sticker: its original image is a gif. */
    fun isGif(): Boolean = originName?.endsWith(".gif", true) == true || stickerName?.endsWith(".gif", true) == true

    /**
     * Puts the sticker fields into a fresh map and then lets the base class add its shared chat
     * fields; width and height are written even while still 0.
     */
    override fun getChatBody(): MutableMap<String, Any?> {
        val body = HashMap<String, Any?>()
        body["name"] = stickerName
        body["origin_name"] = originName
        body["show_name"] = showName
        body["width"] = width
        body["height"] = height
        @Suppress("UNCHECKED_CAST")
        setBasicChatBody(body as MutableMap<String, Any>)
        return body
    }

    override fun needCount(): Boolean = true

    override fun needNotify(): Boolean = true

    override fun getChatType(): ChatType = ChatType.STICKER

    /**
     * The session list shows a fixed prefix followed by the shown name; with a null showName only
     * the prefix remains.
     */
    override fun getSessionShowTitle(): String = "[表情]" + (showName ?: "")

    /**
     * Returning null leaves stickers out of text search.
     */
    override fun getSearchAbleString(): String? = null

    companion object {

        @JvmStatic
        fun newSendStickerMessage(context: Context?, stickerName: String?, originName: String?, showName: String?, width: Int, height: Int,
                                  to: String?, toDomainId: String?, toType: ParticipantType?, orgId: String?, displayName: String?,
                                  burn: Boolean, readTime: Long, deletionTime: Long, sponsorId: String?): StickerChatMessage {
            // The envelope is filled first, with a User sender type and no sender object; the
            // sticker fields are set after the fill returns.
            val message = SendEnvelope.fill(StickerChatMessage(), context, null, to, ParticipantType.User, toType, toDomainId,
                    BodyType.Sticker, orgId, displayName, burn, readTime, deletionTime, sponsorId)
            message.stickerName = stickerName
            message.originName = originName
            message.showName = showName
            message.width = width
            message.height = height
            return message
        }

        @JvmStatic
        fun getStickerChatMessageFromJson(map: Map<String, Any?>): StickerChatMessage {
            @Suppress("UNCHECKED_CAST")
            val all = map as Map<String, Any>
            val message = StickerChatMessage()
            message.initPostTypeMessageValue(all)
            // TextChatMessage.body yields an empty map when the body entry is missing or not a
            // map, so the reads below always run on a map.
            val body = TextChatMessage.body(all)
            message.initChatTypeMessageValue(body)
            message.stickerName = getString(body, "name")
            message.originName = getString(body, "origin_name")
            message.showName = getString(body, "show_name")
            message.width = getInt(body, "width")
            message.height = getInt(body, "height")
            return message
        }
    }
}
