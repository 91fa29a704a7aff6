/*
 * Callback for a custom-mode click, handing the implementer the clicked app bundle.
 */
package com.selnotro.atwork.modules.app.inter

import com.selnotro.atwork.infrastructure.model.app.AppBundles

interface OnAppItemClickEventListener {

    fun onCustomModeClick(appBundle: AppBundles)
}
