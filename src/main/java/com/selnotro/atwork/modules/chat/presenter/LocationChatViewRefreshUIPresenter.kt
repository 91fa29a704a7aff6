package com.selnotro.atwork.modules.chat.presenter

import com.selnotro.atwork.infrastructure.newmessage.post.chat.ShareChatMessage
import com.selnotro.atwork.modules.chat.component.chat.definition.ILocationChatView

/** Shows a shared place: its name and address under the map picture of the row. */
class LocationChatViewRefreshUIPresenter(private val locationChatView: ILocationChatView) : IChatViewRefreshUIPresenter<ShareChatMessage> {

    override fun refreshItemView(chatPostMessage: ShareChatMessage) {
        val location = chatPostMessage.mLocationBody ?: return
        locationChatView.descView().text =
            listOfNotNull(location.mName, location.mAddress).filter { it.isNotEmpty() }.joinToString("\n")
    }
}
