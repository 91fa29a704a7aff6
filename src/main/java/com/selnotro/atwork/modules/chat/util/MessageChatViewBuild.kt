/*
 * Maps each chat message to one integer view type for the message list. A withdrawn message
 * becomes UNDO; otherwise the chat type picks a kind, and for most kinds whether the current user
 * sent it picks the right or left variant. Shared messages are split further by the upper-cased
 * share_type in their body, images by whether they are GIFs, and replies by the kind of message
 * they quote, through getReferenceViewType. Notices, articles and any chat type not listed take a
 * single type with no side.
 */
package com.selnotro.atwork.modules.chat.util

import android.content.Context
import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage
import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage.ChatType
import com.selnotro.atwork.infrastructure.newmessage.post.chat.ArticleChatMessage
import com.selnotro.atwork.infrastructure.newmessage.post.chat.ImageChatMessage
import com.selnotro.atwork.infrastructure.newmessage.post.chat.reference.ReferenceMessage

/**
 * The view types of a chat's message list (one number each, used by MessageChatViewFactory) and
 * the type of a message: by its kind, and left or right by whether the login user sent it.
 */
object MessageChatViewBuild {

    const val UNDO = 0
    const val RIGHT_BURN = 1
    const val LEFT_BURN = 2
    const val RIGHT_FILE = 3
    const val LEFT_FILE = 4
    const val RIGHT_TEXT = 5
    const val LEFT_TEXT = 6
    const val RIGHT_IMAGE = 7
    const val LEFT_IMAGE = 8
    const val RIGHT_GIF = 9
    const val LEFT_GIF = 10
    const val RIGHT_STICKER = 11
    const val LEFT_STICKER = 12
    /**
     * Pairs are not always right then left: DOC and SCHEDULE_SHARE list left first, so choose a
     * constant by its name, never by whether its value is odd or even.
     */
    const val LEFT_DOC = 13
    const val RIGHT_DOC = 14
    const val SYSTEM = 15
    const val HISTORY_DIVIDER = 16
    const val RIGHT_VOICE = 17
    const val LEFT_VOICE = 18
    const val SINGLE_ARTICLES = 19
    const val MULTI_ARTICLES = 20
    const val RIGHT_SHARE_LINK = 21
    const val LEFT_SHARE_LINK = 22
    const val RIGHT_SHARE_CARE = 23
    const val LEFT_SHARE_CARD = 24
    const val RIGHT_SHARE_ORG = 25
    const val LEFT_SHARE_ORG = 26
    const val RIGHT_SHARE_LOCATION = 27
    const val LEFT_SHARE_LOCATION = 28
    const val RIGHT_MICRO_VIDEO = 29
    const val LEFT_MICRO_VIDEO = 30
    const val RIGHT_AUDIO_CONF = 31
    const val LEFT_AUDIO_CONF = 32
    const val RIGHT_VOIP_MEETING = 33
    const val LEFT_VOIP_MEETING = 34
    const val RIGHT_MULTIPART = 35
    const val LEFT_MULTIPART = 36
    const val TEMPLATE = 37
    const val RIGHT_BING_TEXT = 38
    const val LEFT_BING_TEXT = 39
    const val RIGHT_BING_VOICE = 40
    const val LEFT_BING_VOICE = 41
    const val RIGHT_FILE_ANNO = 42
    const val LEFT_FILE_ANNO = 43
    const val RIGHT_IMAGE_ANNO = 44
    const val LEFT_IMAGE_ANNO = 45
    const val RIGHT_REFERENCED_TEXT = 46
    const val LEFT_REFERENCED_TEXT = 47
    const val RIGHT_REFERENCED_REFERENCED = 48
    const val LEFT_REFERENCED_REFERENCED = 49
    const val RIGHT_REFERENCED_GIF = 50
    const val LEFT_REFERENCED_GIF = 51
    const val RIGHT_REFERENCED_IMAGE = 52
    const val LEFT_REFERENCED_IMAGE = 53
    const val RIGHT_REFERENCED_IMAGE_ANNO = 54
    const val LEFT_REFERENCED_IMAGE_ANNO = 55
    const val RIGHT_REFERENCED_STICKER = 56
    const val LEFT_REFERENCED_STICKER = 57
    const val RIGHT_REFERENCED_VOICE = 58
    const val LEFT_REFERENCED_VOICE = 59
    const val RIGHT_REFERENCED_FILE_ANNO = 60
    const val LEFT_REFERENCED_FILE_ANNO = 61
    const val RIGHT_REFERENCED_FILE = 62
    const val LEFT_REFERENCED_FILE = 63
    const val RIGHT_REFERENCED_SHARE_LINK = 64
    const val LEFT_REFERENCED_SHARE_LINK = 65
    const val RIGHT_REFERENCED_BUSINESS_CARD = 66
    const val LEFT_REFERENCED_BUSINESS_CARD = 67
    const val RIGHT_REFERENCED_LOCATION = 68
    const val LEFT_REFERENCED_LOCATION = 69
    const val RIGHT_REFERENCED_MICRO_VIDEO = 70
    const val LEFT_REFERENCED_MICRO_VIDEO = 71
    const val RIGHT_REFERENCED_MULTIPART = 72
    const val LEFT_REFERENCED_MULTIPART = 73
    const val MEETING_NOTICE = 74
    const val RIGHT_MEETING_NOTICE = 75
    const val LEFT_MEETING_NOTICE = 76
    const val RIGHT_RED_ENVELOPE = 77
    const val LEFT_RED_ENVELOPE = 78
    const val RED_ENVELOPE_NOTICE = 79
    const val RED_ENVELOPE_ROLLBACK_NOTICE = 80
    const val LEFT_SCHEDULE_SHARE = 81
    const val RIGHT_SCHEDULE_SHARE = 82
    const val CALENDAR_TEXT_NOTICE = 83
    const val SCHEDULE_TEXT_NOTICE = 84
    const val SCHEDULE_INVITE_NOTICE = 85
    const val RIGHT_CISCO_VOIP_MEETING = 86
    /**
     * Values run from 0 to 87 with no gap, which is why TYPE_COUNT below is 88; a new type must
     * take 88 and raise the count with it, as adapter view types must stay below the count.
     */
    const val LEFT_CISCO_VOIP_MEETING = 87

    private const val SHARE_LOCATION = "LOCATION"
    private const val SHARE_SCHEDULE_INVITE = "SCHEDULE_INVITE"

    /** The kind of a shared message ("LINK", "LOCATION", "SCHEDULE_INVITE"), as its body names it. */
    private fun shareType(message: ChatPostMessage): String? = message.chatBody?.get("share_type")?.toString()?.uppercase()

    /** How many view types there are (a list adapter's type count). */
    const val TYPE_COUNT = 88

    @JvmStatic
    fun getMsgViewType(context: Context, message: ChatPostMessage): Int {
        // Checked before the side and the chat type, so a withdrawn message of any kind shows the
        // same UNDO row.
        if (message.isUndo) {
            return UNDO
        }
        // True selects the right-hand variant in every side call below.
        val right = message.isSender(context)
        fun side(rightType: Int, leftType: Int) = if (right) rightType else leftType
        return when (message.chatType) {
            // Burn takes precedence over plain text, so a burn text message never gets RIGHT_TEXT
            // or LEFT_TEXT.
            ChatType.TEXT -> if (message.mBurn) side(RIGHT_BURN, LEFT_BURN) else side(RIGHT_TEXT, LEFT_TEXT)
            // Because of the safe cast, an IMAGE message of another class, or one not flagged as a
            // GIF, falls back to the still-image types.
            ChatType.IMAGE -> if ((message as? ImageChatMessage)?.isGif == true) side(RIGHT_GIF, LEFT_GIF) else side(RIGHT_IMAGE, LEFT_IMAGE)
            ChatType.STICKER -> side(RIGHT_STICKER, LEFT_STICKER)
            ChatType.VOICE -> side(RIGHT_VOICE, LEFT_VOICE)
            ChatType.VIDEO -> side(RIGHT_MICRO_VIDEO, LEFT_MICRO_VIDEO)
            ChatType.FILE -> side(RIGHT_FILE, LEFT_FILE)
            ChatType.DOC -> side(RIGHT_DOC, LEFT_DOC)
            // Articles have no side; single or multi is the only choice.
            ChatType.ARTICLE -> if ((message as? ArticleChatMessage)?.isMultiArticles == true) MULTI_ARTICLES else SINGLE_ARTICLES
            ChatType.MULTIPART -> side(RIGHT_MULTIPART, LEFT_MULTIPART)
            // shareType upper-cases the body value, so "location" and "LOCATION" match alike; a
            // null or unknown value, and "LINK", fall to the share-link types.
            ChatType.SHARE -> when (shareType(message)) {
                SHARE_LOCATION -> side(RIGHT_SHARE_LOCATION, LEFT_SHARE_LOCATION)
                SHARE_SCHEDULE_INVITE -> side(RIGHT_SCHEDULE_SHARE, LEFT_SCHEDULE_SHARE)
                else -> side(RIGHT_SHARE_LINK, LEFT_SHARE_LINK)
            }
            // The cast requires every REFERENCE message to be a ReferenceMessage; any other class
            // would throw ClassCastException here.
            ChatType.REFERENCE -> getReferenceViewType(message as ReferenceMessage, right)
            ChatType.BING_TEXT -> side(RIGHT_BING_TEXT, LEFT_BING_TEXT)
            ChatType.BING_VOICE -> side(RIGHT_BING_VOICE, LEFT_BING_VOICE)
            ChatType.RED_ENVELOP -> side(RIGHT_RED_ENVELOPE, LEFT_RED_ENVELOPE)
            // Red-envelope grab and rollback notices have a single type whoever sent them.
            ChatType.RED_ENVELOP_GRABBED -> RED_ENVELOPE_NOTICE
            ChatType.RED_ENVELOP_ROLLBACK -> RED_ENVELOPE_ROLLBACK_NOTICE
            ChatType.VOIP_YMTC_CISCO -> side(RIGHT_CISCO_VOIP_MEETING, LEFT_CISCO_VOIP_MEETING)
            ChatType.CALENDAR_TEXT_NOTICE -> CALENDAR_TEXT_NOTICE
            ChatType.SCHEDULE_TEXT_NOTICE -> SCHEDULE_TEXT_NOTICE
            ChatType.SCHEDULE_INVITE_NOTICE -> SCHEDULE_INVITE_NOTICE
            else -> SYSTEM
        }
    }

    /** A reply is drawn by the kind of message it quotes. */
    private fun getReferenceViewType(message: ReferenceMessage, right: Boolean): Int {
        fun side(rightType: Int, leftType: Int) = if (right) rightType else leftType
        // A reply whose quoted message is missing is drawn as a reply to text.
        val quoted = message.mReferencingMessage ?: return side(RIGHT_REFERENCED_TEXT, LEFT_REFERENCED_TEXT)
        // Only the quoted message's kind matters, not its burn or undo state; a quoted TEXT, DOC
        // or any other unlisted kind uses the referenced-text types.
        return when (quoted.chatType) {
            ChatType.IMAGE -> if ((quoted as? ImageChatMessage)?.isGif == true) side(RIGHT_REFERENCED_GIF, LEFT_REFERENCED_GIF) else side(RIGHT_REFERENCED_IMAGE, LEFT_REFERENCED_IMAGE)
            ChatType.STICKER -> side(RIGHT_REFERENCED_STICKER, LEFT_REFERENCED_STICKER)
            ChatType.VOICE -> side(RIGHT_REFERENCED_VOICE, LEFT_REFERENCED_VOICE)
            ChatType.FILE -> side(RIGHT_REFERENCED_FILE, LEFT_REFERENCED_FILE)
            ChatType.VIDEO -> side(RIGHT_REFERENCED_MICRO_VIDEO, LEFT_REFERENCED_MICRO_VIDEO)
            ChatType.MULTIPART -> side(RIGHT_REFERENCED_MULTIPART, LEFT_REFERENCED_MULTIPART)
            // Unlike at the top level, a quoted schedule invite is not split out: any share_type
            // other than LOCATION, such as SCHEDULE_INVITE, gives the share-link reply.
            ChatType.SHARE -> if (SHARE_LOCATION == shareType(quoted)) side(RIGHT_REFERENCED_LOCATION, LEFT_REFERENCED_LOCATION) else side(RIGHT_REFERENCED_SHARE_LINK, LEFT_REFERENCED_SHARE_LINK)
            // A reply to a reply stops here and does not look at the message quoted further down.
            ChatType.REFERENCE -> side(RIGHT_REFERENCED_REFERENCED, LEFT_REFERENCED_REFERENCED)
            else -> side(RIGHT_REFERENCED_TEXT, LEFT_REFERENCED_TEXT)
        }
    }
}
