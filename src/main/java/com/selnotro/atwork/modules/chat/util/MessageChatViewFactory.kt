/*
 * Maps an integer row type to a newly built chat row view. The single method, getMsgChatView, runs
 * one when over constants held in MessageChatViewBuild and constructs the matching item view
 * around the given Activity. Most message kinds come as a Right and Left pair, while notices,
 * dividers and templates have one view each. A few views need more than the Activity: plain text
 * rows get the session identifier, article and template rows get the whole Session, and the Left
 * location row gets the saved instance state. No state is kept between calls, so each call builds
 * a new view, and any type without a branch falls back to the system row.
 */
package com.selnotro.atwork.modules.chat.util

import android.app.Activity
import android.os.Bundle
import android.view.View

import com.selnotro.atwork.infrastructure.model.Session
import com.selnotro.atwork.modules.chat.component.LeftStickerChatItemView
import com.selnotro.atwork.modules.chat.component.chat.HistoryDividerView
import com.selnotro.atwork.modules.chat.component.chat.LeftBingTextChatItemView
import com.selnotro.atwork.modules.chat.component.chat.LeftBingVoiceChatItemView
import com.selnotro.atwork.modules.chat.component.chat.LeftBurnChatItemView
import com.selnotro.atwork.modules.chat.component.chat.LeftBusinessCardShareChatItemView
import com.selnotro.atwork.modules.chat.component.chat.LeftDocChatItemView
import com.selnotro.atwork.modules.chat.component.chat.LeftESpaceChatItemView
import com.selnotro.atwork.modules.chat.component.chat.LeftFileChatDetailView
import com.selnotro.atwork.modules.chat.component.chat.LeftGifChatItemView
import com.selnotro.atwork.modules.chat.component.chat.LeftImageChatItemView
import com.selnotro.atwork.modules.chat.component.chat.LeftLinkShareChatItemView
import com.selnotro.atwork.modules.chat.component.chat.LeftMeetingNoticeChatItemView
import com.selnotro.atwork.modules.chat.component.chat.LeftMicroVideoChatItemView
import com.selnotro.atwork.modules.chat.component.chat.LeftMultipartChatItemView
import com.selnotro.atwork.modules.chat.component.chat.LeftOrgInviteShareChatItemView
import com.selnotro.atwork.modules.chat.component.chat.LeftRedEnvelopeChatItemView
import com.selnotro.atwork.modules.chat.component.chat.LeftShareLocationView
import com.selnotro.atwork.modules.chat.component.chat.LeftTextChatItemView
import com.selnotro.atwork.modules.chat.component.chat.LeftVoiceChatItemView
import com.selnotro.atwork.modules.chat.component.chat.LeftVoipChatItemView
import com.selnotro.atwork.modules.chat.component.chat.LeftVoipYmtcCiscoChatItemView
import com.selnotro.atwork.modules.chat.component.chat.MeetingNoticeItemView
import com.selnotro.atwork.modules.chat.component.chat.MultiImageArticleItemView
import com.selnotro.atwork.modules.chat.component.chat.RedEnvelopeNoticeChatItemView
import com.selnotro.atwork.modules.chat.component.chat.RedEnvelopeRollbackNoticeView
import com.selnotro.atwork.modules.chat.component.chat.RightBingTextChatItemView
import com.selnotro.atwork.modules.chat.component.chat.RightBingVoiceChatItemView
import com.selnotro.atwork.modules.chat.component.chat.RightBurnChatItemView
import com.selnotro.atwork.modules.chat.component.chat.RightBusinessCardShareChatItemView
import com.selnotro.atwork.modules.chat.component.chat.RightDocChatItemView
import com.selnotro.atwork.modules.chat.component.chat.RightESpaceChatItemView
import com.selnotro.atwork.modules.chat.component.chat.RightFileChatDetailItemView
import com.selnotro.atwork.modules.chat.component.chat.RightGifChatItemView
import com.selnotro.atwork.modules.chat.component.chat.RightImageChatItemView
import com.selnotro.atwork.modules.chat.component.chat.RightLinkShareChatItemView
import com.selnotro.atwork.modules.chat.component.chat.RightMeetingNoticeChatItemView
import com.selnotro.atwork.modules.chat.component.chat.RightMicroVideoChatItemView
import com.selnotro.atwork.modules.chat.component.chat.RightMultipartChatItemView
import com.selnotro.atwork.modules.chat.component.chat.RightOrgInviteShareChatItemView
import com.selnotro.atwork.modules.chat.component.chat.RightRedEnvelopeChatItemView
import com.selnotro.atwork.modules.chat.component.chat.RightShareLocationView
import com.selnotro.atwork.modules.chat.component.chat.RightStickerChatItemView
import com.selnotro.atwork.modules.chat.component.chat.RightTextChatItemView
import com.selnotro.atwork.modules.chat.component.chat.RightVoiceChatItemView
import com.selnotro.atwork.modules.chat.component.chat.RightVoipChatItemView
import com.selnotro.atwork.modules.chat.component.chat.RightVoipYmtcCiscoChatItemView
import com.selnotro.atwork.modules.chat.component.chat.SingleImageArticleItemView
import com.selnotro.atwork.modules.chat.component.chat.SystemChatItemView
import com.selnotro.atwork.modules.chat.component.chat.TemplateMessageView
import com.selnotro.atwork.modules.chat.component.chat.UndoMessageItemView
import com.selnotro.atwork.modules.chat.component.chat.anno.LeftAnnoFileChatDetailView
import com.selnotro.atwork.modules.chat.component.chat.anno.LeftAnnoImageChatItemView
import com.selnotro.atwork.modules.chat.component.chat.anno.RightAnnoFileChatDetailItemView
import com.selnotro.atwork.modules.chat.component.chat.anno.RightAnnoImageChatItemView
import com.selnotro.atwork.modules.chat.component.chat.calendar.LeftCalendarTextItem
import com.selnotro.atwork.modules.chat.component.chat.calendar.LeftScheduleInviteItem
import com.selnotro.atwork.modules.chat.component.chat.calendar.LeftScheduleShareChatItemView
import com.selnotro.atwork.modules.chat.component.chat.calendar.RightScheduleShareChatItemView
import com.selnotro.atwork.modules.chat.component.chat.reference.LeftReferencedAnnoImageMessageChatItemView
import com.selnotro.atwork.modules.chat.component.chat.reference.LeftReferencedBusinessCardMessageChatItemView
import com.selnotro.atwork.modules.chat.component.chat.reference.LeftReferencedFileMessageChatItemView
import com.selnotro.atwork.modules.chat.component.chat.reference.LeftReferencedGifMessageChatItemView
import com.selnotro.atwork.modules.chat.component.chat.reference.LeftReferencedImageMessageChatItemView
import com.selnotro.atwork.modules.chat.component.chat.reference.LeftReferencedLocationMessageChatItemView
import com.selnotro.atwork.modules.chat.component.chat.reference.LeftReferencedMicroVideoMessageChatItemView
import com.selnotro.atwork.modules.chat.component.chat.reference.LeftReferencedMultipartMessageChatItemView
import com.selnotro.atwork.modules.chat.component.chat.reference.LeftReferencedShareLinkMessageChatItemView
import com.selnotro.atwork.modules.chat.component.chat.reference.LeftReferencedStickerMessageChatItemView
import com.selnotro.atwork.modules.chat.component.chat.reference.LeftReferencedTextMessageChatItemView
import com.selnotro.atwork.modules.chat.component.chat.reference.LeftReferencedVoiceMessageChatItemView
import com.selnotro.atwork.modules.chat.component.chat.reference.RightReferencedAnnoFileMessageChatItemView
import com.selnotro.atwork.modules.chat.component.chat.reference.RightReferencedAnnoImageMessageChatItemView
import com.selnotro.atwork.modules.chat.component.chat.reference.RightReferencedBusinessCardMessageChatItemView
import com.selnotro.atwork.modules.chat.component.chat.reference.RightReferencedFileMessageChatItemView
import com.selnotro.atwork.modules.chat.component.chat.reference.RightReferencedGifMessageChatItemView
import com.selnotro.atwork.modules.chat.component.chat.reference.RightReferencedImageMessageChatItemView
import com.selnotro.atwork.modules.chat.component.chat.reference.RightReferencedLocationMessageChatItemView
import com.selnotro.atwork.modules.chat.component.chat.reference.RightReferencedMicroVideoMessageChatItemView
import com.selnotro.atwork.modules.chat.component.chat.reference.RightReferencedMultipartMessageChatItemView
import com.selnotro.atwork.modules.chat.component.chat.reference.RightReferencedShareLinkMessageChatItemView
import com.selnotro.atwork.modules.chat.component.chat.reference.RightReferencedStickerMessageChatItemView
import com.selnotro.atwork.modules.chat.component.chat.reference.RightReferencedTextMessageChatItemView
import com.selnotro.atwork.modules.chat.component.chat.reference.RightReferencedVoiceMessageChatItemView

/**
 * Has no fields, so the factory needs no setup before its first call and carries nothing over from
 * one call to the next.
 */
object MessageChatViewFactory {

    @JvmStatic
    fun getMsgChatView(context: Activity, savedInstanceState: Bundle?, session: Session, viewType: Int): View {

        // Kotlin checks when branches in order and takes the first whose value equals viewType, so
        // if two MessageChatViewBuild constants ever held the same number, the earlier branch
        // would win without any error. A value that matches no branch goes to else and renders as
        // a SystemChatItemView rather than throwing. Adding a new type to MessageChatViewBuild
        // therefore means adding a branch here too, or rows of that type will show the system
        // layout.
        val view: View = when (viewType) {
            // Undo has a single view with no Right/Left pair, like the system, history divider,
            // meeting notice and red envelope notice types further down.
            MessageChatViewBuild.UNDO -> UndoMessageItemView(context)
            MessageChatViewBuild.RIGHT_BURN -> RightBurnChatItemView(context)
            MessageChatViewBuild.LEFT_BURN -> LeftBurnChatItemView(context)
            MessageChatViewBuild.RIGHT_FILE -> RightFileChatDetailItemView(context)
            MessageChatViewBuild.LEFT_FILE -> LeftFileChatDetailView(context)
            // Only the two plain text rows call setSessionId. apply runs it on the new view and
            // returns that same view, so the when still yields the text view itself.
            // session.identifier is read once, when the view is built, so the session passed in
            // must be the one whose messages these rows will show.
            MessageChatViewBuild.RIGHT_TEXT -> RightTextChatItemView(context).apply { setSessionId(session.identifier) }
            MessageChatViewBuild.LEFT_TEXT -> LeftTextChatItemView(context).apply { setSessionId(session.identifier) }
            MessageChatViewBuild.RIGHT_IMAGE -> RightImageChatItemView(context)
            MessageChatViewBuild.LEFT_IMAGE -> LeftImageChatItemView(context)
            MessageChatViewBuild.RIGHT_GIF -> RightGifChatItemView(context)
            MessageChatViewBuild.LEFT_GIF -> LeftGifChatItemView(context)
            MessageChatViewBuild.RIGHT_STICKER -> RightStickerChatItemView(context)
            MessageChatViewBuild.LEFT_STICKER -> LeftStickerChatItemView(context)
            MessageChatViewBuild.LEFT_DOC -> LeftDocChatItemView(context)
            MessageChatViewBuild.RIGHT_DOC -> RightDocChatItemView(context)
            MessageChatViewBuild.SYSTEM -> SystemChatItemView(context)
            MessageChatViewBuild.HISTORY_DIVIDER -> HistoryDividerView(context)
            MessageChatViewBuild.RIGHT_VOICE -> RightVoiceChatItemView(context)
            MessageChatViewBuild.LEFT_VOICE -> LeftVoiceChatItemView(context)
            // Article rows take the whole Session in their constructor rather than just its
            // identifier; MULTI_ARTICLES on the next line does the same.
            MessageChatViewBuild.SINGLE_ARTICLES -> SingleImageArticleItemView(context, session)
            MessageChatViewBuild.MULTI_ARTICLES -> MultiImageArticleItemView(context, session)
            MessageChatViewBuild.RIGHT_SHARE_LINK -> RightLinkShareChatItemView(context)
            MessageChatViewBuild.LEFT_SHARE_LINK -> LeftLinkShareChatItemView(context)
            // RIGHT_SHARE_CARE pairs with LEFT_SHARE_CARD on the next line; both build business
            // card share views.
            MessageChatViewBuild.RIGHT_SHARE_CARE -> RightBusinessCardShareChatItemView(context)
            MessageChatViewBuild.LEFT_SHARE_CARD -> LeftBusinessCardShareChatItemView(context)
            MessageChatViewBuild.RIGHT_SHARE_ORG -> RightOrgInviteShareChatItemView(context)
            MessageChatViewBuild.LEFT_SHARE_ORG -> LeftOrgInviteShareChatItemView(context)
            MessageChatViewBuild.RIGHT_SHARE_LOCATION -> RightShareLocationView(context)
            // Only the Left location view receives savedInstanceState; the Right one on the line
            // above is built from the Activity alone. The bundle may be null, as it is when an
            // Activity is created for the first time, and it is passed through unchanged.
            MessageChatViewBuild.LEFT_SHARE_LOCATION -> LeftShareLocationView(context, savedInstanceState)
            MessageChatViewBuild.RIGHT_MICRO_VIDEO -> RightMicroVideoChatItemView(context)
            MessageChatViewBuild.LEFT_MICRO_VIDEO -> LeftMicroVideoChatItemView(context)
            // The AUDIO_CONF pair maps to the ESpace item views rather than to a view named after
            // audio conferences.
            MessageChatViewBuild.RIGHT_AUDIO_CONF -> RightESpaceChatItemView(context)
            MessageChatViewBuild.LEFT_AUDIO_CONF -> LeftESpaceChatItemView(context)
            // The plain VOIP_MEETING pair is separate from the CISCO_VOIP_MEETING pair at the end
            // of the when, which uses the YmtcCisco views.
            MessageChatViewBuild.RIGHT_VOIP_MEETING -> RightVoipChatItemView(context)
            MessageChatViewBuild.LEFT_VOIP_MEETING -> LeftVoipChatItemView(context)
            MessageChatViewBuild.RIGHT_MULTIPART -> RightMultipartChatItemView(context)
            MessageChatViewBuild.LEFT_MULTIPART -> LeftMultipartChatItemView(context)
            // Like the article rows, TEMPLATE is the one non-article type built with the full
            // Session.
            MessageChatViewBuild.TEMPLATE -> TemplateMessageView(context, session)
            // BING_TEXT and BING_VOICE have their own views and do not reuse the plain text and
            // voice views, so text rows built here get no setSessionId call.
            MessageChatViewBuild.RIGHT_BING_TEXT -> RightBingTextChatItemView(context)
            MessageChatViewBuild.LEFT_BING_TEXT -> LeftBingTextChatItemView(context)
            MessageChatViewBuild.RIGHT_BING_VOICE -> RightBingVoiceChatItemView(context)
            MessageChatViewBuild.LEFT_BING_VOICE -> LeftBingVoiceChatItemView(context)
            // Annotated files and images use the views from the anno package rather than the plain
            // file and image views above.
            MessageChatViewBuild.RIGHT_FILE_ANNO -> RightAnnoFileChatDetailItemView(context)
            MessageChatViewBuild.LEFT_FILE_ANNO -> LeftAnnoFileChatDetailView(context)
            MessageChatViewBuild.RIGHT_IMAGE_ANNO -> RightAnnoImageChatItemView(context)
            MessageChatViewBuild.LEFT_IMAGE_ANNO -> LeftAnnoImageChatItemView(context)
            // Reference types build reply rows from the reference package, one view per kind of
            // referenced content.
            MessageChatViewBuild.RIGHT_REFERENCED_TEXT -> RightReferencedTextMessageChatItemView(context)
            MessageChatViewBuild.LEFT_REFERENCED_TEXT -> LeftReferencedTextMessageChatItemView(context)
            // A reply whose referenced message is itself a reply uses the same views as
            // RIGHT_REFERENCED_TEXT and LEFT_REFERENCED_TEXT, so these two type pairs render
            // through identical classes.
            MessageChatViewBuild.RIGHT_REFERENCED_REFERENCED -> RightReferencedTextMessageChatItemView(context)
            MessageChatViewBuild.LEFT_REFERENCED_REFERENCED -> LeftReferencedTextMessageChatItemView(context)
            MessageChatViewBuild.RIGHT_REFERENCED_GIF -> RightReferencedGifMessageChatItemView(context)
            MessageChatViewBuild.LEFT_REFERENCED_GIF -> LeftReferencedGifMessageChatItemView(context)
            MessageChatViewBuild.RIGHT_REFERENCED_IMAGE -> RightReferencedImageMessageChatItemView(context)
            MessageChatViewBuild.LEFT_REFERENCED_IMAGE -> LeftReferencedImageMessageChatItemView(context)
            MessageChatViewBuild.RIGHT_REFERENCED_IMAGE_ANNO -> RightReferencedAnnoImageMessageChatItemView(context)
            MessageChatViewBuild.LEFT_REFERENCED_IMAGE_ANNO -> LeftReferencedAnnoImageMessageChatItemView(context)
            MessageChatViewBuild.RIGHT_REFERENCED_STICKER -> RightReferencedStickerMessageChatItemView(context)
            MessageChatViewBuild.LEFT_REFERENCED_STICKER -> LeftReferencedStickerMessageChatItemView(context)
            MessageChatViewBuild.RIGHT_REFERENCED_VOICE -> RightReferencedVoiceMessageChatItemView(context)
            MessageChatViewBuild.LEFT_REFERENCED_VOICE -> LeftReferencedVoiceMessageChatItemView(context)
            // The Right reply to an annotated file has its own anno view, unlike its Left
            // counterpart just below.
            MessageChatViewBuild.RIGHT_REFERENCED_FILE_ANNO -> RightReferencedAnnoFileMessageChatItemView(context)
            // A received reply to an annotated file is drawn as a received reply to a file.
            MessageChatViewBuild.LEFT_REFERENCED_FILE_ANNO -> LeftReferencedFileMessageChatItemView(context)
            MessageChatViewBuild.RIGHT_REFERENCED_FILE -> RightReferencedFileMessageChatItemView(context)
            // LEFT_REFERENCED_FILE builds the same class as LEFT_REFERENCED_FILE_ANNO above, so
            // both types yield a LeftReferencedFileMessageChatItemView.
            MessageChatViewBuild.LEFT_REFERENCED_FILE -> LeftReferencedFileMessageChatItemView(context)
            MessageChatViewBuild.RIGHT_REFERENCED_SHARE_LINK -> RightReferencedShareLinkMessageChatItemView(context)
            MessageChatViewBuild.LEFT_REFERENCED_SHARE_LINK -> LeftReferencedShareLinkMessageChatItemView(context)
            MessageChatViewBuild.RIGHT_REFERENCED_BUSINESS_CARD -> RightReferencedBusinessCardMessageChatItemView(context)
            MessageChatViewBuild.LEFT_REFERENCED_BUSINESS_CARD -> LeftReferencedBusinessCardMessageChatItemView(context)
            MessageChatViewBuild.RIGHT_REFERENCED_LOCATION -> RightReferencedLocationMessageChatItemView(context)
            MessageChatViewBuild.LEFT_REFERENCED_LOCATION -> LeftReferencedLocationMessageChatItemView(context)
            MessageChatViewBuild.RIGHT_REFERENCED_MICRO_VIDEO -> RightReferencedMicroVideoMessageChatItemView(context)
            MessageChatViewBuild.LEFT_REFERENCED_MICRO_VIDEO -> LeftReferencedMicroVideoMessageChatItemView(context)
            MessageChatViewBuild.RIGHT_REFERENCED_MULTIPART -> RightReferencedMultipartMessageChatItemView(context)
            MessageChatViewBuild.LEFT_REFERENCED_MULTIPART -> LeftReferencedMultipartMessageChatItemView(context)
            // MEETING_NOTICE builds a one-sided notice row, separate from the Right and Left
            // meeting notice chat items that follow it.
            MessageChatViewBuild.MEETING_NOTICE -> MeetingNoticeItemView(context)
            MessageChatViewBuild.RIGHT_MEETING_NOTICE -> RightMeetingNoticeChatItemView(context)
            MessageChatViewBuild.LEFT_MEETING_NOTICE -> LeftMeetingNoticeChatItemView(context)
            // Red envelope messages come as a Right/Left pair, while the two red envelope notices
            // below each have a single view with no side.
            MessageChatViewBuild.RIGHT_RED_ENVELOPE -> RightRedEnvelopeChatItemView(context)
            MessageChatViewBuild.LEFT_RED_ENVELOPE -> LeftRedEnvelopeChatItemView(context)
            MessageChatViewBuild.RED_ENVELOPE_NOTICE -> RedEnvelopeNoticeChatItemView(context)
            MessageChatViewBuild.RED_ENVELOPE_ROLLBACK_NOTICE -> RedEnvelopeRollbackNoticeView(context)
            // The schedule share pair comes from the calendar package, where the Left entry is
            // listed before the Right one; order does not matter here as long as the constant
            // values differ.
            MessageChatViewBuild.LEFT_SCHEDULE_SHARE -> LeftScheduleShareChatItemView(context)
            MessageChatViewBuild.RIGHT_SCHEDULE_SHARE -> RightScheduleShareChatItemView(context)
            // A comma lists two constants in one branch, so calendar text notices and schedule
            // text notices both build a LeftCalendarTextItem; neither has a Right view.
            MessageChatViewBuild.CALENDAR_TEXT_NOTICE,MessageChatViewBuild.SCHEDULE_TEXT_NOTICE -> LeftCalendarTextItem(context)
            // Schedule invite notices likewise have only a Left view, whatever the sender.
            MessageChatViewBuild.SCHEDULE_INVITE_NOTICE ->LeftScheduleInviteItem(context)
            // The CISCO_VOIP_MEETING pair is the last explicit mapping; any viewType below this
            // point in value order or otherwise unmatched goes to the SystemChatItemView fallback.
            MessageChatViewBuild.RIGHT_CISCO_VOIP_MEETING -> RightVoipYmtcCiscoChatItemView(context)
            MessageChatViewBuild.LEFT_CISCO_VOIP_MEETING -> LeftVoipYmtcCiscoChatItemView(context)

            else -> SystemChatItemView(context)

        }

        // The view is returned as built, typed only as View. Code that needs a method of a
        // concrete item view has to cast it, and the cast holds only for the viewType that
        // produced the view; for example, a view built for RIGHT_REFERENCED_REFERENCED is a
        // RightReferencedTextMessageChatItemView.
        return view
    }

}
