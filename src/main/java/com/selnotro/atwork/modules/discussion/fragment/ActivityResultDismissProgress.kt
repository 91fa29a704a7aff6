/*
 * Closes the fragment's progress dialog when this object is invoked as a function.
 */
package com.selnotro.atwork.modules.discussion.fragment

internal class ActivityResultDismissProgress(private val fragment: DiscussionManagerTagFragment) {
    operator fun invoke() {
        fragment.progressDialogHelper.dismiss()
    }
}
