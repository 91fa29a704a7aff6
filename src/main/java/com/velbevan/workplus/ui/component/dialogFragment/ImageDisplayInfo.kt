/*
 * Wraps the optional image file; a null file makes ImageDialogFragment display nothing.
 */
package com.velbevan.workplus.ui.component.dialogFragment

import java.io.File

data class ImageDisplayInfo(
        val file: File?
)
