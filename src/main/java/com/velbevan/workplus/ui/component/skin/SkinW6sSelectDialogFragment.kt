package com.velbevan.workplus.ui.component.skin

import androidx.core.content.ContextCompat
import com.velbevan.workplus.ui.component.R
import com.velbevan.workplus.ui.component.dialogFragment.W6sSelectDialogFragment

/**
 * The select dialog in the colours of the skin: the selected item in the skin's primary colour.
 */
class SkinW6sSelectDialogFragment : W6sSelectDialogFragment() {

    override fun itemTextColor(selected: Boolean): Int =
        ContextCompat.getColor(requireContext(), if (selected) R.color.skin_primary else R.color.skin_primary_text)
}
