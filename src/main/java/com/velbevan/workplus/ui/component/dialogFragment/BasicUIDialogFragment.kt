/*
 * Base dialog fragment that restyles the status bar once its view exists and hands dismissal to
 * one optional callback. Subclasses override changeStatusBar to change that styling. The listener
 * runs after the framework's own dismiss handling.
 */
package com.velbevan.workplus.ui.component.dialogFragment

import android.content.DialogInterface
import android.os.Bundle
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.DialogFragment

import com.velbevan.workplus.ui.component.statusbar.WorkplusStatusBarHelper

/**
 * dialogFragment 基类, 统一管理通用, 可重载的一些配置
 */
abstract class BasicUIDialogFragment : DialogFragment() {

    private var onDismissListener: ((dialog: DialogInterface) -> Unit)? = null

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        changeStatusBar(view)
    }


    protected open fun changeStatusBar(view: View) {
        // The cast requires the fragment's root view to be a ViewGroup, and the window is passed
        // as null if no dialog exists yet.
        WorkplusStatusBarHelper.setDialogFragmentStatusBar(view as ViewGroup, dialog?.window)
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        onDismissListener?.invoke(dialog)
    }

    fun setOnDismissListener(onDismissListener: (dialog: DialogInterface) -> Unit) {
        // Replaces any earlier listener, since only one is kept.
        this.onDismissListener = onDismissListener
    }


}
