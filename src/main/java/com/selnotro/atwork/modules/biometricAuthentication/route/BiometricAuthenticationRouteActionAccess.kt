package com.selnotro.atwork.modules.biometricAuthentication.route

import com.selnotro.atwork.modules.route.model.ActivityInfo

/**
 * The router reads the screen a route action is about to open by its getter's name.
 */
fun BiometricAuthenticationRouteAction.getNextActivityInfo(): ActivityInfo? = nextActivityInfo
