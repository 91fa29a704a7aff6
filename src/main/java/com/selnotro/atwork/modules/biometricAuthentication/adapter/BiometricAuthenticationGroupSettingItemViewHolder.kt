/*
 * Row holder whose root view must be a CommonItemView; any other view makes the cast in the
 * property initializer throw.
 */
package com.selnotro.atwork.modules.biometricAuthentication.adapter

import android.view.View
import com.selnotro.atwork.component.recyclerview.BaseViewHolder
import com.selnotro.atwork.modules.common.component.CommonItemView

class BiometricAuthenticationGroupSettingItemViewHolder(view: View) : BaseViewHolder(view) {

    var bioAuthListItemView = view as CommonItemView
}
