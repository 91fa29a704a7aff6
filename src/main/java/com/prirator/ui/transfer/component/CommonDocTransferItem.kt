/*
 * A list row that inflates a document-transfer layout into itself, caches its child views once,
 * and is then bound to one DocTransfer at a time. setTransferData picks a type icon from the
 * name's extension and sets the name. showInfoByStatus then resets the status views and adjusts
 * the text, progress bar and action icons for the state. Finally the click handlers are rebound so
 * the delete and breakpoint buttons report this transfer to the optional listener.
 */
package com.prirator.ui.transfer.component

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView

import com.selnotro.atwork.infrastructure.utils.FileUtil
import com.prirator.R
import com.prirator.model.DocTransfer
import com.prirator.ui.inter.ITransferItemClickListener
import com.prirator.utli.getDocCreateDateViewTime

import utils.FileMediaTypeUtil

/**
 * 文档传输列表item
 */

class  CommonDocTransferItem @JvmOverloads constructor(context: Context, private var listener: ITransferItemClickListener?) : RelativeLayout(context) {

    /**
     * This and the other view fields are lateinit and are assigned by initView during
     * construction, so binding before init finishes would throw.
     */
    private lateinit var ivDocType: ImageView

    private lateinit var tvDocName: TextView

    private lateinit var tvDocSize: TextView

    private lateinit var tvDocFinishTime: TextView

    private lateinit var pbTransferProgress: ProgressBar

    private lateinit var ivDelete: ImageView

    private lateinit var ivBreakpoint: ImageView


    /**
     * Inflating with this as root attaches the layout as a child, so initView can find its views
     * in the returned view.
     */
    init {
        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val view = inflater.inflate(R.layout.view_docs_transfer_item, this)
        initView(view)
    }

    fun setTransferData(transfer: DocTransfer) {
        val docName = transfer.displayName
        var docType = ""
        // The extension is the text after the last dot, so "report.v2.pdf" gives "pdf". A name
        // ending in a dot, or one with no dot, passes "" to getFileTypeByExtension.
        if (docName.contains(".")) {
            val docArr = docName.split(".")
            docType = docArr[docArr.size - 1]
        }
        val icon = FileMediaTypeUtil.getFileTypeByExtension(docType)
        ivDocType.setImageResource(icon)
        tvDocName.text = docName
        showInfoByStatus(transfer)
        initListener(transfer)
    }

    // states 0 done, 1-3 upload (running, paused, failed), 4-6 download (running, paused, failed)
    private fun showInfoByStatus(transfer: DocTransfer) {
        // Shared views are reset first so that a view bound earlier in another state doesn't keep
        // its finish time, hidden breakpoint icon or hidden progress bar.
        tvDocFinishTime.text = ""
        ivDelete.setImageResource(R.mipmap.icon_docs_transfer_don_del)
        ivBreakpoint.visibility = View.VISIBLE
        pbTransferProgress.visibility = View.VISIBLE
        // This gives a percentage, for example 512 of 2048 bytes gives 25. With fileSize 0, a
        // progress of 0 gives 0 and any positive progress gives Int.MAX_VALUE, which ProgressBar
        // clamps to its maximum.
        val progress = ((transfer.progress.toFloat() / transfer.fileSize) * 100).toInt()
        pbTransferProgress.progress = progress
        // A state outside 0–6 keeps only the reset values and leaves tvDocSize as it was.
        when(transfer.state) {
            0 -> {
                ivBreakpoint.visibility = View.GONE
                tvDocSize.text = FileUtil.formatFromSize(transfer.fileSize)
                tvDocFinishTime.text = getDocCreateDateViewTime(transfer.finishTime, "yyyy-MM-dd HH:mm")
                ivDelete.setImageResource(R.mipmap.icon_docs_transfer_don_del)
                pbTransferProgress.visibility = View.GONE
            }
            1 -> {
                tvDocSize.text = context.getString(R.string.doc_transfer_uploading)
                ivBreakpoint.setImageResource(R.mipmap.icon_doc_transfering_pause)
            }
            2 -> {
                tvDocSize.text = context.getString(R.string.doc_transfer_pause)
                ivBreakpoint.setImageResource(R.mipmap.icon_docs_transfering_continue)
            }
            3 -> {
                tvDocSize.text = context.getString(R.string.doc_transfer_upload_fail)
                ivBreakpoint.setImageResource(R.mipmap.icon_doc_transfer_retry)
            }
            4 -> {
                tvDocSize.text = context.getString(R.string.doc_transfer_downloading)
                ivBreakpoint.setImageResource(R.mipmap.icon_doc_transfering_pause)
            }
            5 -> {
                tvDocSize.text = context.getString(R.string.doc_transfer_pause)
                ivBreakpoint.setImageResource(R.mipmap.icon_docs_transfering_continue)
            }
            6 -> {
                tvDocSize.text = context.getString(R.string.doc_transfer_download_fail)
                ivBreakpoint.setImageResource(R.mipmap.icon_doc_transfer_retry)
            }
        }
    }

    private fun initView(view: View) {
        ivDocType = view.findViewById(R.id.iv_docs_type)
        tvDocName = view.findViewById(R.id.tv_docs_name)
        tvDocSize = view.findViewById(R.id.tv_docs_size)
        tvDocFinishTime = view.findViewById(R.id.tv_transfer_finish_date)
        pbTransferProgress = view.findViewById(R.id.pb_doc_transfer)
        ivDelete = view.findViewById(R.id.iv_docs_transfer_delete)
        ivBreakpoint = view.findViewById(R.id.iv_docs_transfer_breakpoint)
    }

    private fun initListener(transfer: DocTransfer) {
        // The handlers are replaced on every bind so they capture the current transfer. With a
        // null listener, clicks do nothing.
        ivDelete.setOnClickListener { listener?.onDeleteClick(transfer.transferId) }
        // onPauseClick fires in every non-done state, including the failed states where the icon
        // shows retry.
        ivBreakpoint.setOnClickListener {
            listener?.onPauseClick(transfer)
        }
    }
}
