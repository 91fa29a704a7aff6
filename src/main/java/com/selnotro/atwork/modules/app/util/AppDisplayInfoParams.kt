/*
 * Holds the target views, an app or its lookup keys, and the name shown when no app is found, all
 * passed to displayAppInfo.
 */
package com.selnotro.atwork.modules.app.util

import android.widget.ImageView
import android.widget.TextView

import com.selnotro.atwork.infrastructure.model.app.App

class AppDisplayInfoParams(var tvNameView: TextView? = null,
                           var ivAvatarView: ImageView? = null,
                           var app: App? = null,
                           var appId: String? = null,
                           var bundleId: String? = null,
                           var domainId: String? = null,
                           var orgCode: String? = null,
                           var fallbackName: String? = null)
