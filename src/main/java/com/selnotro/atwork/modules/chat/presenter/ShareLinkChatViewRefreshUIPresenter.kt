/*
 * Fills a shared-link row from the message's article item, and loads the cover through the app's
 * image cache with its default options.
 */
package com.selnotro.atwork.modules.chat.presenter

import com.selnotro.atwork.infrastructure.newmessage.post.chat.ShareChatMessage
import com.selnotro.atwork.modules.chat.component.chat.definition.IShareLinkChatView
import com.selnotro.atwork.utils.ImageCacheHelper

/** Shows a shared link: the article's title, summary (its url when it has none) and cover. */
class ShareLinkChatViewRefreshUIPresenter(private val shareLinkChatView: IShareLinkChatView) : IChatViewRefreshUIPresenter<ShareChatMessage> {

    override fun refreshItemView(chatPostMessage: ShareChatMessage) {
        // Without an article, the row's views keep exactly what they showed before.
        val article = chatPostMessage.mArticleItem ?: return
        shareLinkChatView.titleView().text = article.title
        shareLinkChatView.summaryView().text = if (article.summary.isNullOrEmpty()) article.url else article.summary
        // An empty cover url skips loading, so the cover view keeps its current image.
        if (!article.mCoverUrl.isNullOrEmpty()) {
            ImageCacheHelper.displayImage(article.mCoverUrl, shareLinkChatView.coverView(), ImageCacheHelper.getImageOptions())
        }
    }
}
