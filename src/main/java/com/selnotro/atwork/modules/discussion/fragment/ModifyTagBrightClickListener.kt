/*
 * A single shared, stateless bright-button click listener for alert dialogs; its onClick body is
 * empty.
 */
package com.selnotro.atwork.modules.discussion.fragment

import com.velbevan.workplus.ui.component.dialogFragment.AtworkAlertInterface

internal object ModifyTagBrightClickListener: AtworkAlertInterface.OnBrightBtnClickListener {
    override fun onClick(dialog: AtworkAlertInterface) {

    }
}
