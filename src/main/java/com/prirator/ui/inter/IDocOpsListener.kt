/*
 * Callbacks for document operations: sending a built chat file message, and opening a rename
 * dialog for a document given the calling component type.
 */
package com.prirator.ui.inter

import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage
import com.prirator.model.DocShower

interface IDocOpsListener {

    /**
     * 发送文件消息
     */
     fun onSendDocMessage(chatPostMessage: ChatPostMessage)

    /**
     * 重命名文件
     * @param componentType, 当前所在组件类型
     */
    fun renameFileDialog(docShower: DocShower, componentType: String)

}
