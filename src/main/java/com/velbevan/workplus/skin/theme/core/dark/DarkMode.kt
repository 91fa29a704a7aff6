/*
 * Stores dark-mode choices as bit flags in one integer kept by PersonalShareInfo, so
 * DARK_MODE_DARK (1) and DARK_MODE_AUTO (2) can be set independently. In isDarkThemeTrigger the
 * auto flag takes priority: when it is set, the system setting decides, otherwise the dark flag
 * alone does.
 */
package com.velbevan.workplus.skin.theme.core.dark

import com.selnotro.atwork.infrastructure.ctxApp
import com.selnotro.atwork.infrastructure.isSystemDarkThemeOn
import com.selnotro.atwork.infrastructure.shared.PersonalShareInfo

/**
 * 暗黑模式
 */
const val DARK_MODE_DARK = 1

/**
 * 自动暗黑模式
 */
const val DARK_MODE_AUTO = 2

/**
 * 当前是否暗黑模式
 */
fun isDarkThemeTrigger() = if (isDarkModeAuto()) {
    //当前系统是自动暗黑模式
    isSystemDarkThemeOn()
} else {
    //否则只需要检测暗黑模式触发条件即可
    isDarkModeDark()
}

/**
 * 是否开启自动深色模式
 */
fun isDarkModeAuto(): Boolean {
    return isDarkModeValueTick(DARK_MODE_AUTO)
}

/**
 * 是否默认深色模式
 */
fun isDarkModeDark(): Boolean {
    return isDarkModeValueTick(DARK_MODE_DARK)
}

/**
 * 检查当前 Value 是否覆盖用户值
 */
fun isDarkModeValueTick(value: Int): Boolean {
    val currentValue = PersonalShareInfo.getInstance().getDarkMode(ctxApp)
    // True only if every bit of value is set; stored 3 with value 2 gives 3 and 2 = 2, true, while
    // stored 1 gives 0, false.
    return value == (currentValue and value)
}

/**
 * taget value 反向勾选
 */
private fun unselectTargetValue(value: Int) {
    PersonalShareInfo.getInstance().apply {
        // Read-modify-write that clears only the given bit, so stored 3 with value 1 becomes 2 and
        // the other flag survives.
        setDarkMode(ctxApp, getDarkMode(ctxApp) and value.inv())
    }
}

/**
 * taget value 勾选
 */
private fun selectTargetValue(value: Int) {
    PersonalShareInfo.getInstance().apply {
        setDarkMode(ctxApp, getDarkMode(ctxApp) or value)
    }
}

/**
 * enable target
 *
 * @param auto 是否启用自动深色模式
 * @param dark 是否启用深色模式
 */
fun setDarkMode(auto: Boolean? = null, dark: Boolean? = null) {
    // A null argument leaves that flag unchanged, so callers can update one flag alone.
    auto?.let {
        if (auto) {
            selectTargetValue(DARK_MODE_AUTO)

        } else {
            unselectTargetValue(DARK_MODE_AUTO)
        }
    }

    dark?.let {
        if (dark) {
            selectTargetValue(DARK_MODE_DARK)

        } else {
            unselectTargetValue(DARK_MODE_DARK)
        }
    }
}
