/*
 * Handles the bright button of the new-share-space dialog. Its click only hides the dialog's soft
 * keyboard through the fragment's activity; it does not dismiss the dialog itself.
 */
package com.prirator.ui.protal

import com.velbevan.workplus.ui.component.dialogFragment.AtworkAlertDialog
import com.velbevan.workplus.ui.component.dialogFragment.AtworkAlertInterface

class NewShareSpaceDialogBtnListener( // 使用 constructor 一次性声明并赋值
    private val dialog: AtworkAlertDialog,
    private val fragment: DocsCenterPortalBaseFragment
) : AtworkAlertInterface.OnBrightBtnClickListener {
    override fun onClick(aai: AtworkAlertInterface) {
        dialog.hideInput(fragment.activity)
    }
}
