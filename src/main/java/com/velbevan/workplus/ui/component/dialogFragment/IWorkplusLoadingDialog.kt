/*
 * Loading dialog contract: show it in an activity, set its GIF and tip resources, and dismiss it.
 */
package com.velbevan.workplus.ui.component.dialogFragment

import androidx.fragment.app.FragmentActivity

interface IWorkplusLoadingDialog {

    fun show(activity: FragmentActivity)

    fun setGif(resId: Int)

    fun setTip(resId: Int)

    fun dismiss()
}
