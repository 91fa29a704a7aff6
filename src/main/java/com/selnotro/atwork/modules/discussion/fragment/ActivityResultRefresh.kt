/*
 * When invoked, refreshes the fragment's UI and then shows an added-successfully toast.
 */
package com.selnotro.atwork.modules.discussion.fragment

import com.selnotro.atwork.R

internal class ActivityResultRefresh(private val fragment: DiscussionManagerTagFragment) {
    operator fun invoke() {
        fragment.refreshUI()
        fragment.toast(R.string.add_successfully)
    }
}
