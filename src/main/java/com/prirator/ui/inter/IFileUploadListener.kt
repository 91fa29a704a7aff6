/*
 * Reports a DocTransfer's upload start, progress and failure so the UI can drive its progress
 * display.
 */
package com.prirator.ui.inter

import com.prirator.model.DocTransfer

interface IFileUploadListener {

    /**
     * 文件开始上传, 显示进度条
     */
    fun fileStartUploading(doc: DocTransfer)

    /**
     * 显示当前文件上传进度
     */
    fun fileUploadingProgress(doc: DocTransfer)

    /**
     * 提示文件因网络或其他原因上传失败,请重试
     */
    fun fileUploadFail(doc: DocTransfer)
}
