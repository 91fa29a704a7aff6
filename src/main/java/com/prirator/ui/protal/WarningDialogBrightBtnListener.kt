/*
 * Confirm handler for the upload warning dialog. It starts uploading to the doc center under the
 * fragment's transfer tag with isResetDoc, and then dismisses the dialog.
 */
package com.prirator.ui.protal

import com.velbevan.workplus.ui.component.dialogFragment.AtworkAlertDialog
import com.velbevan.workplus.ui.component.dialogFragment.AtworkAlertInterface

class WarningDialogBrightBtnListener(
    private val dialog: AtworkAlertDialog,
    private val fragment: DocsCenterPortalBaseFragment,
    private val isResetDoc: String
) : AtworkAlertInterface.OnBrightBtnClickListener {
    override fun onClick(aai: AtworkAlertInterface) {
        fragment.uploadFilesToDocCenter(fragment.getTransferTag(), isResetDoc)
        dialog.dismiss()
    }
}
