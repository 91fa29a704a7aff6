package com.selnotro.atwork.modules.discussion.fragment

import android.view.View
import com.velbevan.workplus.ui.component.dialogFragment.AtworkAlertDialog
import com.selnotro.atwork.R
import com.selnotro.atwork.utils.EditTextUtil

class TagAddClickListener(private val fragment: DiscussionManagerTagFragment) : View.OnClickListener {
    override fun onClick(v: View?) {
        val dialog = AtworkAlertDialog(fragment.context, AtworkAlertDialog.Type.INPUT).apply {
            setOnEditInputListener(OnEditInputListener(this@TagAddClickListener, this))
            // The bright button never dismisses the dialog itself; input handling decides.
            setClickBrightColorListenerWithoutDismiss(BrightBtnClickListener)
            setTitleText(fragment.getString(R.string.add_member_tag))
            setInputHint(R.string.please_input_tag_name)
        }

        dialog.show()
        // Runs after show(), so the input view exists; caps tag names at 16 characters.
        EditTextUtil.setEditTextMaxCharLengthInput(dialog.mEtInputContent, 16, true, "")


        // Delay of 200 ms lets the dialog finish appearing before the input is cleared and
        // focused; the handler is borrowed from tvRightest.
        fragment.tvRightest.handler.postDelayed({
            val edit = dialog.mEtInputContent

            edit.setText("")
            edit.isFocusable = true
            edit.isFocusableInTouchMode = true
            edit.requestFocus()
        }, 200)
    }
}
