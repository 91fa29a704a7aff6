/*
 * Shows one CommonItemView row per BiometricAuthenticationGroupSetting entry and labels FACE_BIO
 * and FINGER_PRINT_AND_GESTURE_CODE from string resources. Each holder gets a view built in code
 * rather than an inflated layout, and convert only sets the name.
 */
package com.selnotro.atwork.modules.biometricAuthentication.adapter

import android.view.ViewGroup
import com.selnotro.atwork.R
import com.selnotro.atwork.component.recyclerview.BaseQuickAdapter
import com.selnotro.atwork.modules.biometricAuthentication.model.BiometricAuthenticationGroupSetting
import com.selnotro.atwork.modules.common.component.CommonItemView

class BiometricAuthenticationGroupSettingListAdapter(private val bioAuthSettingList: List<BiometricAuthenticationGroupSetting>) :
    BaseQuickAdapter<BiometricAuthenticationGroupSetting, BiometricAuthenticationGroupSettingItemViewHolder>(bioAuthSettingList) {

    override fun onCreateDefViewHolder(parent: ViewGroup?, viewType: Int): BiometricAuthenticationGroupSettingItemViewHolder {
        val view = CommonItemView(mContext)
        return BiometricAuthenticationGroupSettingItemViewHolder(view)

    }

    override fun convert(helper: BiometricAuthenticationGroupSettingItemViewHolder, item: BiometricAuthenticationGroupSetting) {
        // Any other value leaves the name as it was, which on a recycled row is the label of the
        // item it showed last.
        when (item) {
            BiometricAuthenticationGroupSetting.FACE_BIO -> {
                helper.bioAuthListItemView.setCommonName(mContext.getString(R.string.face_bio_setting))
            }

            BiometricAuthenticationGroupSetting.FINGER_PRINT_AND_GESTURE_CODE -> {
                helper.bioAuthListItemView.setCommonName(mContext.getString(R.string.fingerprint_and_gesture_code_bio_setting))
            }

            else -> {}
        }
    }
}
