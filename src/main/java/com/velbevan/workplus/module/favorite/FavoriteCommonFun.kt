/*
 * Turns saved favorites into on-screen actions and into chat messages that can be forwarded. A tap
 * goes through showFavoriteByType, which picks a viewer by the favorite's type string and parses
 * its data with Gson or JSONObject. A long press goes through popupSelection: the chosen label is
 * matched back to an action in popupItemSelected, which either starts forwarding or tells the
 * caller's Handler by message code. File favorites keep state in their extension JSON, where a
 * finished download writes the local path and status that the next open reads back. Gson turns
 * every JSON number into a Double, so numbers and flags are read through their string form
 * throughout.
 */
package com.velbevan.workplus.module.favorite

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Handler
import android.os.Parcelable
import android.text.TextUtils
import androidx.fragment.app.FragmentManager
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.selnotro.atwork.R
import com.selnotro.atwork.api.sdk.favorite.model.FavoriteCallbackModel
import com.selnotro.atwork.infrastructure.BaseApplicationLike
import com.selnotro.atwork.infrastructure.manager.DomainSettingsManager
import com.selnotro.atwork.infrastructure.model.Session
import com.selnotro.atwork.infrastructure.model.SessionType
import com.selnotro.atwork.infrastructure.model.WebViewControlAction
import com.selnotro.atwork.infrastructure.model.file.FileData
import com.selnotro.atwork.infrastructure.model.user.User
import com.selnotro.atwork.infrastructure.newmessage.messageEnum.BodyType
import com.selnotro.atwork.infrastructure.newmessage.messageEnum.ParticipantType
import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage
import com.selnotro.atwork.infrastructure.newmessage.post.chat.ArticleItem
import com.selnotro.atwork.infrastructure.newmessage.post.chat.FileStatus
import com.selnotro.atwork.infrastructure.newmessage.post.chat.FileTransferChatMessage
import com.selnotro.atwork.infrastructure.newmessage.post.chat.ImageChatMessage
import com.selnotro.atwork.infrastructure.newmessage.post.chat.MicroVideoChatMessage
import com.selnotro.atwork.infrastructure.newmessage.post.chat.MultipartChatMessage
import com.selnotro.atwork.infrastructure.newmessage.post.chat.MultipartType
import com.selnotro.atwork.infrastructure.newmessage.post.chat.ShareChatMessage
import com.selnotro.atwork.infrastructure.newmessage.post.chat.TextChatMessage
import com.selnotro.atwork.infrastructure.newmessage.post.chat.VoiceChatMessage
import com.selnotro.atwork.infrastructure.support.AtworkConfig
import com.selnotro.atwork.infrastructure.utils.AtWorkDirUtils
import com.selnotro.atwork.infrastructure.utils.CloneUtil
import com.selnotro.atwork.infrastructure.utils.FileUtil
import com.selnotro.atwork.infrastructure.utils.ListUtil
import com.selnotro.atwork.infrastructure.utils.TimeUtil
import com.selnotro.atwork.infrastructure.utils.encryption.Base64Util
import com.selnotro.atwork.manager.FavoriteManager
import com.selnotro.atwork.modules.app.activity.WebViewActivity
import com.selnotro.atwork.modules.chat.activity.MultiPartDetailActivity
import com.selnotro.atwork.modules.chat.util.MessageItemPopUpHelp
import com.selnotro.atwork.modules.file.fragement.CommonFileStatusFragment
import com.selnotro.atwork.modules.group.activity.TransferMessageActivity
import com.selnotro.atwork.modules.group.module.TransferMessageControlAction
import com.selnotro.atwork.modules.group.module.TransferMessageMode
import com.selnotro.atwork.modules.image.activity.ImageSwitchInChatActivity
import com.velbevan.workplus.module.chat.activity.ShowLocationActivity
import com.velbevan.workplus.module.favorite.activity.FavoriteDetailActivity
import com.velbevan.workplus.module.favorite.activity.FavoriteTagsActivity
import com.velbevan.workplus.module.favorite.component.FavoriteItemViewBuild
import com.velbevan.workplus.ui.component.dialogFragment.AtworkAlertDialog
import com.velbevan.workplus.ui.component.dialogFragment.CommonPopSelectData
import com.velbevan.workplus.ui.component.skin.SkinW6sSelectDialogFragment
import com.google.gson.Gson
import com.google.gson.internal.LinkedTreeMap
import com.w6s.FavoriteType
import com.w6s.model.favorite.Favorite
import com.w6s.model.favorite.FavoriteFile
import org.json.JSONObject

/**
 * Dispatches on the favorite's type, compared as the string from StringValueOf. FILE and ANNO_FILE
 * share one handler, and any type not listed opens FavoriteDetailActivity.
 */
fun Activity?.showFavoriteByType(fragmentManager: FragmentManager?, favorite: Favorite) {

    // A view type of -1 marks a favorite with no list layout, so nothing is opened for it;
    // canForward refuses the same case.
    if (-1 == FavoriteItemViewBuild.getItemViewType(favorite)) {
        return
    }

    when(favorite.type) {


        FavoriteType.CHAT_RECODE.StringValueOf() -> {
            handleFavouriteChatRecordShow(this, favorite)
        }

        FavoriteType.FILE.StringValueOf() -> {
            handleFavouriteFileShow(this, favorite, fragmentManager)
        }

        FavoriteType.ANNO_FILE.StringValueOf() -> {
            handleFavouriteFileShow(this, favorite, fragmentManager)
        }

        FavoriteType.LINK.StringValueOf() -> {
            handleFavouriteLinkShow(this, favorite)
        }

        else -> {
            this?.startActivity(FavoriteDetailActivity.getIntent(this, favorite))
        }
    }


}

/**
 * Rebuilds a merged chat-record message so MultiPartDetailActivity can show it. The message is
 * addressed to the favorite's sourceId, in the configured domain, with the participant type
 * derived from sourceType.
 */
private fun handleFavouriteChatRecordShow(activity: Activity?, favorite: Favorite) {
    val multipartChatMessage = MultipartChatMessage.Builder().setTo(favorite.sourceId)
        .setToDomainId(AtworkConfig.DOMAIN_ID)
        .setToType(ParticipantType.toParticipantType((favorite.sourceType))).build()

    // favorite.data must be a JSON object. Each field is read through a string template, so a
    // number arrives in Gson's Double form; for example, 3 becomes "3.0".
    val mapData = Gson().fromJson<HashMap<*, *>>(favorite.data, HashMap::class.java)

    mapData.run {

        multipartChatMessage.run {
            mFileId = "${get("file_id")}"
            mMyName = "${get("my_name")}"
            mTitle = "${get("title")}"
            // participators is only replaced when the key is present, and the cast expects a JSON
            // array of strings.
            if (get("participators") != null) {
                mParticipators = get("participators") as ArrayList<String>
            }
            mDisplayName = "${get("display_name")}"
            mContent = "${get("content")}"
            mMyAvatar = "${get("my_avatar")}"
            // parseBoolean accepts "1", the Gson Double form "1.0" and "true" as enabled.
            mWatermarkEnable = "${get("watermark_enable")}".parseBoolean()
            multipartType = MultipartType.FAVORITE
        }

    }

    activity?.startActivity(MultiPartDetailActivity.getIntent(activity, multipartChatMessage))

}

/**
 * Opens a file favorite, either in the image viewer or in a file status dialog. The local path and
 * status come first from the extension JSON written by the download listener below. Without them,
 * they fall back to a file located by name in the app's files directory and to NOT_DOWNLOAD.
 */
private fun handleFavouriteFileShow(activity: Activity?, favorite: Favorite, fragmentManager: FragmentManager?) {
    val extension = favorite.extension
    val mapExtension = Gson().fromJson<HashMap<*, *>>(extension, HashMap::class.java)
    // A parsed extension without local_file_path yields null here, so filePath falls back to
    // destFile.filePath.
    val localFilePath = if (mapExtension == null) "" else mapExtension["local_file_path"]
    val localFileStatus = if (mapExtension == null) null else mapExtension["local_file_status"]

    val data = favorite.data
    val mapData = Gson().fromJson<HashMap<*, *>>(data, HashMap::class.java)

    val name = "${mapData["name"]}"
    val fileType = FileData.getFileType(name)
    val destFile = FileUtil.getFileInfoByChecking(name, AtWorkDirUtils.getInstance().getFiles(activity))

    val filePath: String = localFilePath?.toString() ?: destFile.filePath
    // Status stays NOT_DOWNLOAD until a download has been recorded; after that it is parsed back
    // from the string that fileStatus.toString() wrote.
    val fileStatus: FileStatus = if (localFileStatus == null) {
        FileStatus.NOT_DOWNLOAD
    } else {
        FileStatus.fromString(localFileStatus.toString())
    }

    val mediaId: String = "${mapData["media_id"]}"
    // size goes through Float because Gson gives a Double: 20480 in the JSON arrives as "20480.0",
    // becomes 20480.0f and then 20480L.
    val size = "${mapData["size"]}".toFloat().toLong()

    var favoriteFile: FavoriteFile? = FavoriteFile(favorite, mediaId, name, size, fileStatus, filePath, 0)

    if (fileType == FileData.FileType.File_Image || fileType == FileData.FileType.File_Gif) {

        // The viewer reads this static list, so clearing it first leaves this favorite's image as
        // its only entry.
        ImageSwitchInChatActivity.sImageChatMessageList.clear()

        val isGif = fileType == FileData.FileType.File_Gif
        val imageChatMessage = ImageChatMessage()
        imageChatMessage.mBodyType = BodyType.Image
        // A favorite without a messageId uses its sourceId as the delivery id.
        imageChatMessage.deliveryId = if (favorite.messageId == null) favorite.sourceId else favorite.messageId
        imageChatMessage.mediaId = mediaId
        imageChatMessage.isGif = isGif

        val imageInfo = ImageChatMessage.ImageInfo()
        imageInfo.size = size

        imageChatMessage.info = imageInfo

        ImageSwitchInChatActivity.sImageChatMessageList.add(imageChatMessage)

        val intent = Intent()
        intent.putExtra("image_count", 0)
        // The intent targets the application context but is started from activity, so a null
        // activity opens nothing.
        intent.setClass(BaseApplicationLike.baseApplication, ImageSwitchInChatActivity::class.java)

        val session = Session()
        session.identifier = favorite.sourceId
        // The session is always typed User with the favorite's source id, whatever sourceType
        // holds.
        session.type = SessionType.User
        intent.putExtra("session", session as Parcelable)

        activity?.startActivity(intent)
    } else {
        val commonFileStatusFragment = CommonFileStatusFragment()
        commonFileStatusFragment.initBundle(favorite.favoriteId, favoriteFile)
        // Runs when the dialog reports new file data, and only a finished download is saved. The
        // favorite is reloaded by keyId and its extension is replaced by a JSON object holding
        // just the path and status. It is then written to the database, and a local broadcast asks
        // favorite lists to refresh, so the next open reads this path and DOWNLOADED above.
        commonFileStatusFragment.setUpdateFileDataListener {
            if (it.fileStatus == FileStatus.DOWNLOADED) {
                val targetFavorite = FavoriteManager.getInstance().getLocalFavoriteInSync(it.keyId)

                val extension = JSONObject()
                extension.put("local_file_path", it.path)
                extension.put("local_file_status", it.fileStatus.toString())
                targetFavorite.extension = extension.toString()

                val favoriteCallbackModel = FavoriteCallbackModel()
                favoriteCallbackModel.mFavoriteList.add(targetFavorite)
                FavoriteManager.getInstance().updateFavoritesDB(favoriteCallbackModel, null)

                // activity must be non-null here, since its application context is forced with !!.
                sendRefreshFavoriteListBroadcast(activity?.applicationContext!!)
            }
        }
        // nothing to do when the file view finishes
        commonFileStatusFragment.setOnFileViewLifecycle {

        }
        // Without a fragment manager the dialog is built but never shown.
        fragmentManager?.let {
            commonFileStatusFragment.show(it, "FILE_DIALOG")
        }
    }


}

/**
 * favorite.data must parse as a JSON object that holds a share_message object. Location shares
 * open the map screen; everything else opens the url in the web view with sharing turned on.
 */
private fun handleFavouriteLinkShow(activity: Activity?, favorite: Favorite) {
    val obj = JSONObject(favorite.data)
    val shareMessage = obj.optJSONObject("share_message")

    // share_type is compared with ShareType.Loc's string form while ignoring case.
    if (ShareChatMessage.ShareType.Loc.toString().equals(obj.optString("share_type"), ignoreCase = true)) {
        val body = ShareChatMessage.LocationBody().apply {
            mAddress = shareMessage.optString("address")
            mName = shareMessage.optString("name")
            // optDouble gives NaN when a coordinate is missing.
            mLatitude = shareMessage.optDouble("latitude")
            mLongitude = shareMessage.optDouble("longitude")
        }
        // The stored message is passed only when dataMessage is a ChatPostMessage, and then as the
        // CloneUtil.cloneTo result; otherwise the screen gets null.
        val postMessage: ChatPostMessage? =
            if ((favorite.dataMessage != null) && (favorite.dataMessage is ChatPostMessage)) {
                CloneUtil.cloneTo(favorite.dataMessage as ChatPostMessage)
            } else {
                null
            }

        // This branch needs a non-null activity.
        ShowLocationActivity.startActivity(activity!!, "", postMessage, body)
    } else {
        // A missing title or url defaults to an empty string.
        val title = shareMessage.optString("title", "")
        val url = shareMessage.optString("url", "")
        val action = WebViewControlAction.newAction()
            .setUrl(url)
            .setTitle(title)
            .setNeedShare(true)
            .setFrom(4)

        if (activity != null) {
            activity.startActivity(WebViewActivity.getIntent(activity, action))
        }
    }

}


/**
 * Collects, in input order, the CloneUtil.cloneTo result for each favorite that passes canForward
 * and holds a ChatPostMessage, then hands the list to forwardFavoritesAsMessage. When a
 * multi-select forward drops some favorites, a dialog shows a tip first. In that case forwarding
 * and handler code 6 happen only when its confirm button is pressed.
 */
public fun multiForwardFavorite(context: Activity, favorites: List<Favorite>, isSingleForward: Boolean, handler: Handler) {

    val postMessageList = ArrayList<ChatPostMessage>()
    favorites.forEach {
        if (canForward(it) && (it.dataMessage) is ChatPostMessage) {
            postMessageList.add(CloneUtil.cloneTo(it.dataMessage as ChatPostMessage))
        }
    }

    var tips = ""
    // A size mismatch is the only sign that a favorite was left out. For example, 3 selected
    // favorites with one failing canForward give 2 messages and set the tip.
    if (favorites.size != postMessageList.size) {
        tips = context.getString(R.string.delete_file_auth_close_tip)
    }

    // Single forwards skip the dialog. If their only favorite was dropped, the list is empty and
    // forwardFavoritesAsMessage does nothing, but code 6 is still sent.
    if (!TextUtils.isEmpty(tips) && !isSingleForward) {
        val alertDialog = AtworkAlertDialog(context)
        alertDialog.setContent(tips)
        alertDialog.setBrightBtnText(com.velbevan.webview.R.string.ok)

        alertDialog.setClickBrightColorListener {
            forwardFavoritesAsMessage(context, postMessageList)
            // Code 6 is the same code sent when the delete dialog is cancelled.
            handler.obtainMessage(6).sendToTarget()
            alertDialog.dismiss()
        }

        alertDialog.show()
    } else {
        handler.obtainMessage(6).sendToTarget()
        forwardFavoritesAsMessage(context, postMessageList)
    }

}

/**
 * An empty list returns before any screen is started. Otherwise the messages go to
 * TransferMessageActivity in SEND mode; the intent is built from the application context but
 * launched from the given activity.
 */
public fun forwardFavoritesAsMessage(context: Activity, list: List<ChatPostMessage>) {
    if (ListUtil.isEmpty(list)) {
        return
    }

    val action = TransferMessageControlAction()
    action.setSendMessageList(list)
    action.setSendMode(TransferMessageMode.SEND)

    context.startActivity(TransferMessageActivity.getIntent(BaseApplicationLike.baseApplication, action))
}


/**
 * The broadcast goes through LocalBroadcastManager, so only receivers registered in this process
 * for ACTION_REFRESH_FAVORITE_LIST see it.
 */
fun sendRefreshFavoriteListBroadcast(context: Context) {
    val intent = Intent("ACTION_REFRESH_FAVORITE_LIST")
    LocalBroadcastManager.getInstance(context).sendBroadcast(intent)
}


/**
 * Shows the long-press menu for one favorite. The forward entry comes first, and only when
 * canForward allows it, followed by the entries of favorite_item_long_click. activity must be
 * non-null because resources is forced with !!, and nothing is shown without a fragment manager.
 */
public fun popupSelection(activity: Activity?, fragmentManager: FragmentManager?, favorite: Favorite, handler: Handler) {
    val itemList = ArrayList<String>()
    val arrays = activity?.resources!!.getStringArray(R.array.favorite_item_long_click)

    if (canForward(favorite)) {
        itemList.add(activity.getString(R.string.forwarding_item))
    }
    itemList.addAll(arrays)

    val popupListDialog = SkinW6sSelectDialogFragment()

    fragmentManager?.let {
        popupListDialog.setData(CommonPopSelectData(itemList, null))
            .setDialogWidth(140)
            .setTextContentCenter(true)
            .setOnClickItemListener { index, tittle ->
                popupItemSelected(activity, itemList[index], favorite, handler)
            }
            .show(it, "w6sSelectDialogFragment")
    }

}

/**
 * Text messages may always be forwarded, before any domain setting is checked. Every other kind
 * needs four things: the domain's chat file transfer switch, a supported item view type, a
 * ChatPostMessage payload and approval from MessageItemPopUpHelp.canForward. Anything else,
 * including a null dataMessage, is refused.
 */
private fun canForward(favorite: Favorite): Boolean {
    if (favorite.dataMessage is TextChatMessage) return true

    if (!DomainSettingsManager.getInstance().handleChatFileTransferEnabled()) {
        return false
    }

    if (-1 == FavoriteItemViewBuild.getItemViewType(favorite)) {
        return false
    }

    if (favorite.dataMessage is ChatPostMessage) {
        val postMessage = favorite.dataMessage as ChatPostMessage
        if (MessageItemPopUpHelp.canForward(postMessage, true, true)) {
            return true
        }
    }
    return false
}

/**
 * Builds the menu by favorite type rather than through canForward. Chat records get forwarding
 * when file transfer is on or when their medias list is missing or empty. Files, images and videos
 * get it only when file transfer is on, voice never does, and every other type always does. The
 * array entries follow in every case.
 */
@Deprecated("更换了实现")
private fun Activity.handleItemListV0(
    favorite: Favorite,
    itemList: ArrayList<String>,
    arrays: Array<String>
) {
    val handleChatFileTransferEnabled =
        DomainSettingsManager.getInstance().handleChatFileTransferEnabled()
    when (favorite.type) {
        FavoriteType.CHAT_RECODE.StringValueOf() -> {

            var hasMedia = false

            val mapData = Gson().fromJson<HashMap<*, *>>(favorite.data, HashMap::class.java)
            if (mapData["medias"] != null) {
                val medias = mapData["medias"] as ArrayList<*>
                if (!ListUtil.isEmpty(medias)) {
                    hasMedia = true
                }
            }

            if (handleChatFileTransferEnabled || !hasMedia) {
                itemList.add(getString(R.string.forwarding_item))
            }
            itemList.addAll(arrays)
        }


        FavoriteType.FILE.StringValueOf(), FavoriteType.IMAGE.StringValueOf(), FavoriteType.VIDEO.StringValueOf() -> {
            if (handleChatFileTransferEnabled) {
                itemList.add(getString(R.string.forwarding_item))
            }
            itemList.addAll(arrays)
        }

        FavoriteType.VOICE.StringValueOf() -> {
            itemList.addAll(arrays)
        }

        else -> {
            itemList.add(getString(R.string.forwarding_item))
            itemList.addAll(arrays)
        }
    }
}


/**
 * Asks for confirmation before deleting the favorites with the given ids. Confirming passes the
 * ids and the handler to FavoriteManager.deleteFavorites and sends no code here; cancelling sends
 * code 6. Either button closes the dialog.
 */
fun showDeleteFavTips(
    context: Activity?,
    ids: List<String>,
    handler: Handler
) {
    val alertDialog = AtworkAlertDialog(context)
    alertDialog.setTitleText(R.string.delete_fav)
    alertDialog.setContent(R.string.delete_fav_tip)
    alertDialog.setBrightBtnText(R.string.delete)
    alertDialog.setDeadBtnText(de.blinkt.openvpn.R.string.cancel)

    alertDialog.setClickBrightColorListener {
        FavoriteManager.getInstance().deleteFavorites(context, ids, handler)
        alertDialog.dismiss()
    }

    alertDialog.setClickDeadColorListener {
        handler.obtainMessage(6).sendToTarget()
        alertDialog.dismiss()
    }

    alertDialog.show()
}


/**
 * Matches the chosen label against string resources in order, and an unmatched label does nothing.
 * With a null activity every branch value is null, so a real label matches none of them.
 */
private fun popupItemSelected(
    activity: Activity?,
    itemValue: String?,
    favorite: Favorite,
    handler: Handler
) {

    when (itemValue) {

        activity?.getString(R.string.forwarding_item) -> {
            val list = ArrayList<Favorite>()
            list.add(favorite)
            // A menu forward goes through multiForwardFavorite as a single forward, so the tip
            // dialog never appears.
            multiForwardFavorite(activity!!, list, true, handler)
        }

        activity?.getString(R.string.tag) -> {
            // The tag screen returns its result to the activity under request code 1000.
            activity!!.startActivityForResult(
                FavoriteTagsActivity.getIntent(
                    activity,
                    favorite
                ), 1000
            )
        }

        activity?.getString(R.string.delete_item) -> {
            // Deleting is left to the handler: code 5 carries the favorite as the message object.
            handler.obtainMessage(5, favorite).sendToTarget()
        }

        activity?.getString(R.string.multi_select) -> {
            // Code 4 is sent with no object attached.
            handler.obtainMessage(4).sendToTarget()
        }
    }

}

/**
 * Builds a chat message of one body type from a Gson-parsed body map, with the given user as
 * sender. Absent keys give empty strings, 0, false or null thumbnails. Numbers are parsed through
 * their string form; for example, a size of 2048 arrives as 2048.0 and ends as 2048L. Body types
 * not listed yield an empty TextChatMessage with no sender fields.
 */
private fun makeChatPostMessage(
    body: MutableMap<String?, Any?>,
    bodyType: BodyType,
    user: User?
): ChatPostMessage {
    when (bodyType) {
        BodyType.Text -> {
            val textChatMessage = TextChatMessage()
            textChatMessage.text = if (body["content"] != null) body["content"] as String? else ""
            textChatMessage.atAll = if (body["at_all"] != null) (body["at_all"] as Boolean?)!! else false
            user.makeBasicBody(textChatMessage)

            return textChatMessage
        }

        BodyType.File -> {
            val fileTransferChatMessage = FileTransferChatMessage()
            fileTransferChatMessage.name = if (body["name"] != null) body["name"] as String? else ""
            fileTransferChatMessage.size = if (body["size"] != null) "${body["size"]}".toDouble()
                .toLong() else 0
            // When the domain turns chat file expiry on, expiredTime is set chatFileExpiredDay
            // days ahead by TimeUtil; otherwise it is -1.
            fileTransferChatMessage.expiredTime =
                if (DomainSettingsManager.getInstance().handleChatFileExpiredFeature()) TimeUtil.getTimeInMillisDaysAfter(
                    DomainSettingsManager.getInstance().chatFileExpiredDay
                ) else -1
            // thumbnail holds Base64 text, which is decoded to bytes.
            fileTransferChatMessage.thumbnail = if (body["thumbnail"] != null) Base64Util.decode(
                body["thumbnail"] as String?
            ) else null
            fileTransferChatMessage.mediaId = if (body["media_id"] != null) body["media_id"] as String? else ""
            fileTransferChatMessage.thumbnailMediaId = if (body["thumbnail_media_id"] != null) body["thumbnail_media_id"] as String? else ""
            fileTransferChatMessage.dropboxFileId = if (body["dropbox_file_id"] != null) body["dropbox_file_id"] as String? else ""
            user.makeBasicBody(fileTransferChatMessage)

            return fileTransferChatMessage
        }

        BodyType.Image -> {
            val imageChatMessage = ImageChatMessage()
            imageChatMessage.mediaId = if ((body["media_id"] != null)) "${body["media_id"]}" else ""

            imageChatMessage.fullMediaId = if (body["original_media_id"] != null)  "${body["original_media_id"]}"  else ""


            // For images the Base64 thumbnail comes from content, and the thumbnail id key is
            // thumb_media_id rather than the thumbnail_media_id used for files and videos.
            imageChatMessage.setThumbnails(if (body["content"] != null) Base64Util.decode("${body["content"]}") else null)
            imageChatMessage.thumbnailMediaId = if (body["thumb_media_id"] != null) "${body["thumb_media_id"]}" else ""
            imageChatMessage.isGif = if (body["is_gif"] != null) "${body["is_gif"]}".parseBoolean() else false
            val imageInfo = ImageChatMessage.ImageInfo()
            imageInfo.size = if (body["size"] != null) "${body["size"]}".toDouble().toLong() else 0
            imageInfo.width = if (body["width"] != null) "${body["width"]}".toDouble().toInt() else 0
            imageInfo.height = if (body["height"] != null) "${body["height"]}".toDouble().toInt() else 0
            imageChatMessage.info = imageInfo
            user.makeBasicBody(imageChatMessage)


            return imageChatMessage
        }

        BodyType.Voice -> {
            val voiceChatMessage = VoiceChatMessage()
            voiceChatMessage.duration = if (body["duration"] != null) (body["duration"] as Int?)!! else 0
            voiceChatMessage.mediaId = if (body["media_id"] != null) body["media_id"] as String? else ""
            user.makeBasicBody(voiceChatMessage)

            return voiceChatMessage
        }

        BodyType.Video -> {
            val microVideoChatMessage = MicroVideoChatMessage()
            microVideoChatMessage.mediaId = if (body["media_id"] != null) body["media_id"] as String? else ""
            microVideoChatMessage.thumbnails = if (body["content"] != null) Base64Util.decode(
                body["content"] as String?
            ) else null
            microVideoChatMessage.thumbnailMediaId = if (body["thumbnail_media_id"] != null) body["thumbnail_media_id"] as String? else ""
            user.makeBasicBody(microVideoChatMessage)

            return microVideoChatMessage
        }

        BodyType.Share -> {
            val shareChatMessage = ShareChatMessage()
            val articleItem = ArticleItem()

            if (body["share_message"] != null) {
                // Gson stores nested JSON objects as LinkedTreeMap, and only avatar, title,
                // summary and url are read from it.
                val shareMessage = body["share_message"] as LinkedTreeMap<Any?, Any?>?
                articleItem.mCoverUrl =
                    if (shareMessage!!["avatar"] != null) shareMessage["avatar"] as String? else ""
                articleItem.title =
                    if (shareMessage["title"] != null) shareMessage["title"] as String? else ""
                articleItem.summary =
                    if (shareMessage["summary"] != null) shareMessage["summary"] as String? else ""
                articleItem.url = if (shareMessage["url"] != null) shareMessage["url"] as String? else ""
            }

            shareChatMessage.mArticleItem = articleItem
            // Share bodies are always built as links, whatever the body says.
            shareChatMessage.mShareType = ShareChatMessage.ShareType.Link.toString()
            user.makeBasicBody(shareChatMessage)
            return shareChatMessage
        }

        BodyType.Multipart -> {
            val multipartChatMessage = MultipartChatMessage()
            multipartChatMessage.mFileId = if (body["file_id"] != null) body["file_id"] as String? else ""
            multipartChatMessage.mContent = if (body["content"] != null) body["content"] as String? else ""
            multipartChatMessage.mTitle = if (body["title"] != null) body["title"] as String? else ""
            // Missing participators give a new empty list.
            multipartChatMessage.mParticipators = if (body["participators"] != null) body["participators"] as ArrayList<String?>? else ArrayList<String?>()
            multipartChatMessage.mWatermarkEnable = if (body["watermark_enable"] != null) "${body["watermark_enable"]}".parseBoolean() else false
            user.makeBasicBody(multipartChatMessage)

            return multipartChatMessage
        }

        else -> return TextChatMessage()
    }
}

/**
 * Fills the sender fields from the user and puts my_name and my_avatar into chatBody. A null user
 * leaves the id, domain, name and avatar null, while the sender type is User either way.
 */
private fun User?.makeBasicBody(chatPostMessage: ChatPostMessage) {
    chatPostMessage.from = this?.getId()
    chatPostMessage.mFromDomain = this?.getDomainId()
    chatPostMessage.mFromType = ParticipantType.User
    chatPostMessage.chatBody.put("my_name", this?.showName)
    chatPostMessage.chatBody.put("my_avatar", this?.avatar)
}

/**
 * Matching is exact and case-sensitive: "1", "1.0" and "true" give true, while "0.0", "True" or
 * "yes" give false.
 */
private fun String.parseBoolean() = this == "1" || this == "1.0" || this == "true"
