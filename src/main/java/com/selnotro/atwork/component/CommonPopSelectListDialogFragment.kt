package com.selnotro.atwork.component

import com.velbevan.workplus.ui.component.dialogFragment.W6sSelectDialogFragment

/**
 * The app's select dialog: [W6sSelectDialogFragment] fed with the app's [CommonPopSelectData].
 */
class CommonPopSelectListDialogFragment : W6sSelectDialogFragment() {

    fun interface OnClickItemListener : W6sSelectDialogFragment.OnClickItemListener

    fun setData(data: CommonPopSelectData): CommonPopSelectListDialogFragment {
        setData(com.velbevan.workplus.ui.component.dialogFragment.CommonPopSelectData(data.itemList, data.itemSelect))
        return this
    }
}
