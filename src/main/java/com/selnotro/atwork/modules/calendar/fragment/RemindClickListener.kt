/*
 * Opens RemindPopDialog for the fragment's current remind time and full-day setting, and routes
 * the chosen item back through RemindItemClickListener.
 */
package com.selnotro.atwork.modules.calendar.fragment

import android.view.View
import com.selnotro.atwork.modules.calendar.component.RemindPopDialog
import com.selnotro.atwork.utils.AtworkUtil

internal class RemindClickListener(val fragment: NewSchedulesFragment) : View.OnClickListener {

    override fun onClick(v: View) {
        AtworkUtil.hideInput(fragment.requireActivity())
        val dialog = RemindPopDialog(fragment.remindTime, fragment.isFullDay)
        // fragmentManager!! throws if the fragment is not attached.
        dialog.show(fragment.fragmentManager!!, "RemindPopDialog")
        dialog.setItemClickListener(RemindItemClickListener(this))
    }
}
