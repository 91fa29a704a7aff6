/*
 * Checks the tag name typed into an alert dialog; a non-empty name closes the dialog and is added
 * through the outer listener's fragment.
 */
package com.selnotro.atwork.modules.discussion.fragment

import android.text.TextUtils

import com.velbevan.workplus.ui.component.AtworkToast
import com.velbevan.workplus.ui.component.dialogFragment.AtworkAlertDialog
import com.selnotro.atwork.R

internal class TagEditInputListener(
    private val outer: TagRegisterListener,
    private val dialog: AtworkAlertDialog
) : AtworkAlertDialog.OnEditInputListener {


    override fun onTextValue(text: String?) {
        // A null name also counts as empty, so the later !! cannot throw, and the dialog stays
        // open for another try.
        if (TextUtils.isEmpty(text)) {
            AtworkToast.showResToast(R.string.please_input_tag_name)
            return
        }

        dialog.dismiss()
        outer.fragment.addDiscussionMemberTag(text!!)
    }
}
