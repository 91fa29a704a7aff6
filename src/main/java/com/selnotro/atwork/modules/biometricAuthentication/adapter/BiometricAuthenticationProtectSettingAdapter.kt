/*
 * Lists the sections that biometric protection can cover, with one switch row per
 * BiometricAuthenticationProtectItemType. convert labels each row and sets its switch from
 * BiometricAuthentication's current state, disabling the switch when the domain setting is
 * CommonUsingSetting.FORCE. Switch clicks are not acted on here: the row view and its position go
 * to onClickItemSwitchBtnListener, and the owner decides what changes.
 */
package com.selnotro.atwork.modules.biometricAuthentication.adapter

import android.view.ViewGroup
import com.selnotro.atwork.AtworkApplicationLike
import com.selnotro.atwork.R
import com.selnotro.atwork.component.recyclerview.BaseQuickAdapter
import com.selnotro.atwork.infrastructure.manager.DomainSettingsManager
import com.selnotro.atwork.infrastructure.model.biometricAuthentication.BiometricAuthenticationProtectItemType
import com.selnotro.atwork.infrastructure.model.domain.CommonUsingSetting
import com.selnotro.atwork.modules.biometricAuthentication.BiometricAuthentication
import com.selnotro.atwork.modules.biometricAuthentication.fragment.OnClickItemSwitchBtnListener
import com.selnotro.atwork.modules.common.component.CommonItemView
import com.selnotro.atwork.modules.main.helper.TabHelper

class BiometricAuthenticationProtectSettingAdapter(private val bioAuthProtectSettingList: List<BiometricAuthenticationProtectItemType>) :
    BaseQuickAdapter<BiometricAuthenticationProtectItemType, BiometricAuthenticationProtectSettingItemViewHolder>(bioAuthProtectSettingList) {

    /**
     * Set by the owner; while it is null, switch clicks do nothing.
     */
    var onClickItemSwitchBtnListener : OnClickItemSwitchBtnListener? = null

    override fun onCreateDefViewHolder(parent: ViewGroup?, viewType: Int): BiometricAuthenticationProtectSettingItemViewHolder {
        val commonItemView = CommonItemView(mContext)
        // Rows are built in code with the switch visible and the divider line hidden.
        commonItemView.showSwitchButton(true)
        commonItemView.setLineVisible(false)

        val bioAuthSettingItemViewHolder = BiometricAuthenticationProtectSettingItemViewHolder(commonItemView)
        // Attached once per holder here rather than in convert, so rebinding adds no listeners;
        // realPosition is read at click time, so a recycled holder reports the item it shows now.
        commonItemView.switchBtn.setOnClickNotPerformToggle {
            val realPosition = bioAuthSettingItemViewHolder.realPosition
            onClickItemSwitchBtnListener?.onClick(commonItemView, realPosition)

        }
        return bioAuthSettingItemViewHolder

    }

    override fun convert(helper: BiometricAuthenticationProtectSettingItemViewHolder, item: BiometricAuthenticationProtectItemType) {

        // The five tab sections take their names from TabHelper.getTabName by a fixed key, and the
        // other five take theirs from string resources; any value not listed keeps the row's
        // previous name.
        when (item) {
            BiometricAuthenticationProtectItemType.IM -> {
                helper.protectSettingListItemView.setCommonName(TabHelper.getTabName("im"))
            }

            BiometricAuthenticationProtectItemType.CONTACT -> {
                helper.protectSettingListItemView.setCommonName(TabHelper.getTabName("contact"))
            }

            BiometricAuthenticationProtectItemType.WORKBENCH -> {
                helper.protectSettingListItemView.setCommonName(TabHelper.getTabName("workbench"))
            }

            BiometricAuthenticationProtectItemType.APP -> {
                helper.protectSettingListItemView.setCommonName(TabHelper.getTabName("app"))
            }

            BiometricAuthenticationProtectItemType.ME -> {
                helper.protectSettingListItemView.setCommonName(TabHelper.getTabName("me"))
            }

            BiometricAuthenticationProtectItemType.WALLET -> {
                helper.protectSettingListItemView.setCommonName(AtworkApplicationLike.getResourceString(R.string.wallet))
            }

            BiometricAuthenticationProtectItemType.CIRCLE -> {
                helper.protectSettingListItemView.setCommonName(AtworkApplicationLike.getResourceString(R.string.college_circle))
            }

            BiometricAuthenticationProtectItemType.EMAIL -> {
                helper.protectSettingListItemView.setCommonName(AtworkApplicationLike.getResourceString(R.string.my_email))
            }

            BiometricAuthenticationProtectItemType.FAVORITE -> {
                helper.protectSettingListItemView.setCommonName(AtworkApplicationLike.getResourceString(R.string.favorite))
            }

            BiometricAuthenticationProtectItemType.DROPBOX -> {
                helper.protectSettingListItemView.setCommonName(AtworkApplicationLike.getResourceString(R.string.my_dropbox))
            }

            else -> {}
        }

        // Both the checked state and the enabled state are recomputed on every bind, so a recycled
        // row never keeps another item's switch state; under FORCE every row's switch is disabled,
        // whether checked or not.
        helper.protectSettingListItemView.switchBtn.isChecked = BiometricAuthentication.havingBiometricAuthenticationProtectContent(item)
        //当强制使用生物识别保护时，不允许取消
        helper.protectSettingListItemView.switchBtn.isEnabled = CommonUsingSetting.FORCE != DomainSettingsManager.getInstance().handleBiometricAuthenticationSetting()

    }
}
