/*
 * Keeps the documents chosen for sending: doc ids grouped by an identifier, one forward-copy chat
 * message per doc id shared across all identifiers, and a running total of sizes. addDoc and
 * removeDoc update all three, and clear resets them.
 */
package com.prirator

import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage
import com.prirator.model.Doc

class SendDocsManager {

    companion object {
        val instance = SendDocsManager()
        /**
         * A function named getInstance would clash on the JVM with the getter of instance, so it
         * is renamed instanceOf.
         */
        @JvmName("instanceOf") fun getInstance() = instance
    }

    //key 消息id
    private val sendDocList = hashMapOf<String, ArrayList<String>>() //云盘文件id 列表
    private val sendDocMessageMap = hashMapOf<String, ChatPostMessage>() //云盘文件消息体列表
    private var selectDocSize = 0L


    fun addDoc(identifier: String, doc: Doc, mediaId: String) {

        // A new list is stored only when the identifier has none; an existing one is changed in
        // place.
        var selectedList = sendDocList[identifier] ?: arrayListOf()
        if (!selectedList.contains(doc.id)) {
            selectedList.add(doc.id)
        }
        sendDocList[identifier] = selectedList

        selectDocSize += doc.size
        // Messages are keyed by doc id, so adding the same doc again replaces its message.
        sendDocMessageMap[doc.id] = doc.convertDocToFileMessage(SendDocTypeForwardCopy, mediaId)

    }

    fun removeDoc(identifier: String, doc: Doc) {
        val selectedList = sendDocList[identifier]
        if (selectedList != null) {
            if (selectedList.contains(doc.id)) {
                selectedList.remove(doc.id)
                sendDocMessageMap.remove(doc.id)
            }
            selectDocSize -= doc.size
        }
    }

    fun getDocList(identifier: String): ArrayList<String> {
        // Returns the stored list itself, so changes by the caller alter the selection; an
        // identifier with no list gets a fresh empty one that is not stored.
        return sendDocList[identifier] ?: arrayListOf()
    }

    fun getSelectDocsSize(): Long = selectDocSize

    fun getSendMessages(): ArrayList<ChatPostMessage> {
        return arrayListOf<ChatPostMessage>().apply {
            // A new list each time, so later adds or removes leave the returned one unchanged.
            addAll(sendDocMessageMap.values)
        }
    }

    fun clear() {
        selectDocSize = 0
        sendDocList.clear()
        sendDocMessageMap.clear()
    }
}
