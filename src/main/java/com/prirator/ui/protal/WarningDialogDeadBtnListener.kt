/*
 * Cancel handler for the upload warning dialog. It discards the fragment's pending selected files
 * and then dismisses the dialog; isResetDoc is held but not read.
 */
package com.prirator.ui.protal

import com.velbevan.workplus.ui.component.dialogFragment.AtworkAlertDialog
import com.velbevan.workplus.ui.component.dialogFragment.AtworkAlertInterface

class WarningDialogDeadBtnListener(
    private val dialog: AtworkAlertDialog,
    private val fragment: DocsCenterPortalBaseFragment,
    private val isResetDoc: String
) : AtworkAlertInterface.OnDeadBtnClickListener {
    override fun onClick(aai: AtworkAlertInterface) {
        fragment.selectedFileData.clear()
        dialog.dismiss()
    }
}
