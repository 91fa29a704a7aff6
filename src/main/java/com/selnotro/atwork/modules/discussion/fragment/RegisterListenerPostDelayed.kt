/*
 * A Runnable that brings up the soft keyboard for the given alert dialog's input field.
 */
package com.selnotro.atwork.modules.discussion.fragment

import android.app.Activity

import com.velbevan.workplus.ui.component.dialogFragment.AtworkAlertDialog
import com.selnotro.atwork.utils.AtworkUtil

class RegisterListenerPostDelayed(
    private val outer: TagRegisterListener,
    private val dialog: AtworkAlertDialog
) : Runnable {

    /**
     * The nullable cast lets a detached fragment's null activity pass straight through.
     */
    override fun run() {
        AtworkUtil.showInput(outer.fragment.activity as Activity?, dialog.mEtInputContent)
    }
}
