package com.selnotro.atwork.modules.route.model

import android.content.Intent
import com.selnotro.atwork.modules.biometricAuthentication.route.BiometricAuthenticationRouteAction

/** A route that starts a ready intent; the screen it opens is the intent's component. */
class IntentRouteAction(intent: Intent) : BiometricAuthenticationRouteAction(
        intent.component?.className?.let { ActivityInfo(null, it, intent.getStringArrayListExtra("activity_tags") ?: ArrayList()) },
        intent)
