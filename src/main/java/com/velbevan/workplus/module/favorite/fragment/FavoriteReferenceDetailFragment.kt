/*
 * Shows the detail screen for a favorited quoted message. The Favorite in the fragment arguments
 * holds a ReferenceMessage, and the type of the message it quotes picks which detail view is
 * built. onViewCreated runs in order: it loads the Favorite, attaches the chosen detail view into
 * flCarrier, fills the title, source, date and tag row, then wires the back arrow. findViews must
 * have bound the lateinit views before refreshUI and registerListener use them.
 */
package com.velbevan.workplus.module.favorite.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import com.velbevan.workplus.module.favorite.component.detail.FavoriteReferenceAnnoFileDetailView
import com.velbevan.workplus.module.favorite.component.detail.FavoriteReferenceAnnoImageDetailView
import com.velbevan.workplus.module.favorite.component.detail.FavoriteReferenceDetailBasicView
import com.velbevan.workplus.module.favorite.component.detail.FavoriteReferenceFileDetailView
import com.velbevan.workplus.module.favorite.component.detail.FavoriteReferenceGifDetailView
import com.velbevan.workplus.module.favorite.component.detail.FavoriteReferenceImageDetailView
import com.velbevan.workplus.module.favorite.component.detail.FavoriteReferenceLocationDetailView
import com.velbevan.workplus.module.favorite.component.detail.FavoriteReferenceMicroVideoDetailView
import com.velbevan.workplus.module.favorite.component.detail.FavoriteReferenceMultipartDetailView
import com.velbevan.workplus.module.favorite.component.detail.FavoriteReferenceShareLinkDetailView
import com.velbevan.workplus.module.favorite.component.detail.FavoriteReferenceStickerDetailView
import com.velbevan.workplus.module.favorite.component.detail.FavoriteReferenceTextDetailView
import com.velbevan.workplus.module.favorite.component.detail.FavoriteReferenceVoiceDetailView
import com.selnotro.atwork.AtworkApplicationLike
import com.selnotro.atwork.R
import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage
import com.selnotro.atwork.infrastructure.newmessage.post.chat.FileTransferChatMessage
import com.selnotro.atwork.infrastructure.newmessage.post.chat.ImageChatMessage
import com.selnotro.atwork.infrastructure.newmessage.post.chat.MicroVideoChatMessage
import com.selnotro.atwork.infrastructure.newmessage.post.chat.MultipartChatMessage
import com.selnotro.atwork.infrastructure.newmessage.post.chat.ShareChatMessage
import com.selnotro.atwork.infrastructure.newmessage.post.chat.StickerChatMessage
import com.selnotro.atwork.infrastructure.newmessage.post.chat.TextChatMessage
import com.selnotro.atwork.infrastructure.newmessage.post.chat.VoiceChatMessage
import com.selnotro.atwork.infrastructure.newmessage.post.chat.anno.AnnoFileTransferChatMessage
import com.selnotro.atwork.infrastructure.newmessage.post.chat.anno.AnnoImageChatMessage
import com.selnotro.atwork.infrastructure.newmessage.post.chat.reference.ReferenceMessage
import com.selnotro.atwork.infrastructure.utils.ListUtil
import com.selnotro.atwork.infrastructure.utils.TimeUtil
import com.selnotro.atwork.support.BackHandledFragment
import com.w6s.model.favorite.Favorite

import java.text.SimpleDateFormat

class FavoriteReferenceDetailFragment: BackHandledFragment() {


    /**
     * Set only by initData; reading it before onViewCreated calls initData throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var favorite: Favorite
    private lateinit var tvTitle: TextView
    private lateinit var ivBack: ImageView
    private lateinit var tvFavoriteSource: TextView
    private lateinit var tvFavoriteDate: TextView
    private lateinit var ivFavoriteTag: ImageView


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_favorite_reference_detail, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // This must come first, because every later step here reads favorite.
        initData()

        // This throws ClassCastException when the favorite's dataMessage is not a
        // ReferenceMessage.
        val referenceMessage: ReferenceMessage = favorite.dataMessage as ReferenceMessage

        val chatPostMessage: ChatPostMessage? = referenceMessage.mReferencingMessage

        // Branches are tried top to bottom and the first matching type wins, so the anno file and
        // image cases are checked before the plain ones. Any unlisted type, or a null quoted
        // message, gives null.
        val favoriteReferenceDetailBasicView: FavoriteReferenceDetailBasicView<*>? = when (chatPostMessage) {
            is TextChatMessage -> {
                // activity!! throws NullPointerException if the fragment is detached, and every
                // branch below does the same.
                FavoriteReferenceTextDetailView(activity!!)
            }

            is ReferenceMessage -> { //引用的引用
                // A quote of a quote has no view of its own, so it is shown with the text detail
                // view.
                FavoriteReferenceTextDetailView(activity!!)
            }

            is StickerChatMessage -> {
                FavoriteReferenceStickerDetailView(activity!!)
            }

            is MicroVideoChatMessage -> {
                FavoriteReferenceMicroVideoDetailView(activity!!)
            }

            is AnnoFileTransferChatMessage -> {
                FavoriteReferenceAnnoFileDetailView(activity!!)
            }

            is AnnoImageChatMessage -> {
                FavoriteReferenceAnnoImageDetailView(activity!!)
            }

            is FileTransferChatMessage -> {
                FavoriteReferenceFileDetailView(activity!!)
            }

            is VoiceChatMessage -> {
                FavoriteReferenceVoiceDetailView(activity!!)
            }

            is MultipartChatMessage -> {
                FavoriteReferenceMultipartDetailView(activity!!)
            }


            is ImageChatMessage -> {
                // isGif true gives the GIF view and false gives the still image view.
                if (chatPostMessage.isGif) {
                    FavoriteReferenceGifDetailView(activity!!)
                } else {
                    FavoriteReferenceImageDetailView(activity!!)
                }
            }
            is ShareChatMessage -> {
                // shareType is compared, ignoring case, with the string form of ShareType.Link, so
                // a value that differs only in letter case still matches.
                if (ShareChatMessage.ShareType.Link.toString().equals(chatPostMessage.shareType, true)) {
                    FavoriteReferenceShareLinkDetailView(activity!!)

                } else if (ShareChatMessage.ShareType.Loc.toString().equals(chatPostMessage.shareType, true)) {
                    FavoriteReferenceLocationDetailView(activity!!)

                } else {
                    // Any other shareType, including null, yields no detail view.
                    null
                }
            }
            else -> {
                null
            }
        }

        // With no detail view, flCarrier is left as inflated but the header is still filled.
        favoriteReferenceDetailBasicView?.let {

            requireView().findViewById<FrameLayout>(R.id.flCarrier).removeAllViews()
            requireView().findViewById<FrameLayout>(R.id.flCarrier).addView(it)

            // This passes the ReferenceMessage itself, not only mReferencingMessage.
            it.refreshReferenceUI(favorite.dataMessage as ReferenceMessage)
        }

        refreshUI()
        registerListener()
    }

    override fun findViews(view: View) {
        tvTitle = view.findViewById(com.velbevan.webview.R.id.title_bar_common_title)
        ivBack = view.findViewById(com.velbevan.webview.R.id.title_bar_common_back)
        // These use requireView() rather than the view parameter, so they throw
        // IllegalStateException if no view has been created yet.
        tvFavoriteSource =  requireView().findViewById(R.id.favorite_srouce)
        tvFavoriteDate =  requireView().findViewById(R.id.favorite_date)
        ivFavoriteTag = requireView().findViewById(R.id.favorite_tag_icon)
    }

    private fun refreshUI() {
        tvTitle.setText(R.string.detail)
        tvFavoriteSource.text = favorite.source
        val sdf = SimpleDateFormat(TimeUtil.getTimeFormat3(AtworkApplicationLike.baseApplication))
        tvFavoriteDate.text = sdf.format(favorite.date)
        // The tag icon is hidden when ListUtil.isEmpty reports no tags and shown otherwise.
        ivFavoriteTag.visibility = if(ListUtil.isEmpty(favorite.tags)) View.GONE else View.VISIBLE
    }

    private fun initData() {
        // This throws if ARGUMENT_FAVORITE is missing or is not a Favorite, because the non-null
        // cast rejects null.
        favorite = arguments?.get("ARGUMENT_FAVORITE") as Favorite
    }

    private fun registerListener() {
        // The back arrow reuses onBackPressed, so tapping it goes through the same finish call.
        ivBack.setOnClickListener {
            onBackPressed()
        }
    }

    override fun onBackPressed(): Boolean {
       finish()
        return false
    }
}
