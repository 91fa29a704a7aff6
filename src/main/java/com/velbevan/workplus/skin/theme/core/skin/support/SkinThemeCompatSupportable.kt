/*
 * Declares no members of its own beyond those inherited from SkinCompatSupportable.
 */
package com.velbevan.workplus.skin.theme.core.skin.support

import skin.support.widget.SkinCompatSupportable

interface SkinThemeCompatSupportable : SkinCompatSupportable
