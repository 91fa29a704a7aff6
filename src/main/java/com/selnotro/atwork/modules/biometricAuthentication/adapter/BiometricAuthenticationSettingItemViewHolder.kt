/*
 * Wraps a settings-list row whose view is a CommonItemView, as
 * BiometricAuthenticationSettingListAdapter builds it.
 */
package com.selnotro.atwork.modules.biometricAuthentication.adapter

import android.view.View

import com.selnotro.atwork.component.recyclerview.BaseViewHolder
import com.selnotro.atwork.modules.common.component.CommonItemView

class BiometricAuthenticationSettingItemViewHolder(view: View) : BaseViewHolder(view) {

   /**
    * The cast fails with ClassCastException for any other view class.
    */
   var bioAuthListItemView: CommonItemView = view as CommonItemView

}
