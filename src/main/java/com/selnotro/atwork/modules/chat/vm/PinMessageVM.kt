package com.selnotro.atwork.modules.chat.vm

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage
import com.selnotro.atwork.modules.chat.util.PinRepository

/** The pinned messages of the session the pin screen shows, as the repository last fetched them. */
class PinMessageVM : ViewModel() {

    val pinMessages: LiveData<ArrayList<ChatPostMessage>> = PinRepository.instant.pinMessages
}
