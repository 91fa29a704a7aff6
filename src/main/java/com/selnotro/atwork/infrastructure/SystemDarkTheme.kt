@file:JvmName("SystemDarkTheme")

package com.selnotro.atwork.infrastructure

import android.content.res.Configuration

/** Whether the system's night mode (dark theme) is on. */
fun isSystemDarkThemeOn(): Boolean =
        Configuration.UI_MODE_NIGHT_YES == ctxApp.resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK
