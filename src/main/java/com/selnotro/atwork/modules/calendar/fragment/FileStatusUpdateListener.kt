/*
 * A single shared UpdateFileDataListener whose update ignores the file status it receives.
 */
package com.selnotro.atwork.modules.calendar.fragment

import com.selnotro.atwork.infrastructure.model.file.FileStatusInfo
import com.selnotro.atwork.modules.bing.listener.UpdateFileDataListener

internal object FileStatusUpdateListener : UpdateFileDataListener {
    override fun update(info: FileStatusInfo?) {

    }
}
