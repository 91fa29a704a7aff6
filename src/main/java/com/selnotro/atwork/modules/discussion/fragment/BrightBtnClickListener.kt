/*
 * Stateless singleton bright-button listener whose onClick ignores the click, usable wherever a
 * no-op handler is needed.
 */
package com.selnotro.atwork.modules.discussion.fragment

import com.velbevan.workplus.ui.component.dialogFragment.AtworkAlertInterface

object BrightBtnClickListener : AtworkAlertInterface.OnBrightBtnClickListener {
    override fun onClick(aai: AtworkAlertInterface?) {
        // do nothing
    }
}
