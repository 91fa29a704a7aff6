/*
 * Binds a list of BiometricAuthenticationSettingItemType values to CommonItemView rows and routes
 * their clicks out through two optional listeners. onCreateDefViewHolder builds each row and hooks
 * its switch to onClickItemSwitchBtnListener. convert then sets the switch visibility and state,
 * the right-hand text, the row click listener and the title for whichever type the row now holds.
 * Switch states are read from PersonalShareInfo at bind time, so a changed setting only shows once
 * the row is bound again. While a listener is null, its clicks are dropped.
 */
package com.selnotro.atwork.modules.biometricAuthentication.adapter

import android.view.View
import android.view.ViewGroup

import com.velbevan.workplus.ui.component.WorkplusSwitchCompat
import com.selnotro.atwork.R
import com.selnotro.atwork.component.recyclerview.BaseQuickAdapter
import com.selnotro.atwork.infrastructure.shared.PersonalShareInfo
import com.selnotro.atwork.modules.biometricAuthentication.fragment.OnClickItemSwitchBtnListener
import com.selnotro.atwork.modules.biometricAuthentication.fragment.protectDurationShow
import com.selnotro.atwork.modules.biometricAuthentication.model.BiometricAuthenticationSettingItemType
import com.selnotro.atwork.modules.biometricAuthentication.model.BiometricAuthenticationSettingItemType.*
import com.selnotro.atwork.modules.common.component.CommonItemView

class BiometricAuthenticationSettingListAdapter(private val bioAuthSettingList: List<BiometricAuthenticationSettingItemType>) : BaseQuickAdapter<BiometricAuthenticationSettingItemType, BiometricAuthenticationSettingItemViewHolder>(bioAuthSettingList) {

    /**
     * Receives whole-row clicks for EDIT_GESTURE_CODE, PROTECT_SETTING and
     * PROTECT_DURATION_SETTING. It is assigned after construction and may stay null.
     */
    var onClickItemCommonBtnListener: OnClickItemCommonBtnListener? = null
    /**
     * Receives switch clicks, with the row view and its current position.
     */
    var onClickItemSwitchBtnListener: OnClickItemSwitchBtnListener? = null

    override fun onCreateDefViewHolder(parent: ViewGroup, viewType: Int): BiometricAuthenticationSettingItemViewHolder {

        val commonItemView = CommonItemView(mContext)
        val basicSettingListItemViewHolder = BiometricAuthenticationSettingItemViewHolder(commonItemView)

        // This is registered once per created holder, so it must look up the position when clicked
        // rather than capture it here.
        commonItemView.switchBtn.setOnClickNotPerformToggle(object : WorkplusSwitchCompat.OnClickNotPerformToggle{
            override fun onClick() {

                // The position is read at click time because the holder is rebound to other items
                // as the list scrolls.
                val realPosition = basicSettingListItemViewHolder.realPosition
                onClickItemSwitchBtnListener?.onClick(commonItemView, realPosition)
            }

        })

        return basicSettingListItemViewHolder
    }

    override fun convert(helper: BiometricAuthenticationSettingItemViewHolder, item: BiometricAuthenticationSettingItemType) {

        // Only the two toggle types show the switch; every other type hides it.
        when(item){
            GESTURE_CODE,
            FINGER_PRINT ->{
                helper.bioAuthListItemView.showSwitchButton(true)
            }
            else ->{
                helper.bioAuthListItemView.showSwitchButton(false)
            }
        }

        // The checked state is read fresh from PersonalShareInfo on every bind. Other types leave
        // the reused switch untouched, but it is hidden for them.
        when(item){

            GESTURE_CODE ->{

                helper.bioAuthListItemView.switchBtn.isChecked  = PersonalShareInfo.getInstance().getLockCodeSetting(mContext)

            }
            FINGER_PRINT ->{

                helper.bioAuthListItemView.switchBtn.isChecked  = PersonalShareInfo.getInstance().getFingerPrintSetting(mContext)
            }

            else ->{}

        }

        // A recycled row may have shown the duration text before, so every other type must hide it
        // explicitly.
        if(PROTECT_DURATION_SETTING == item){
            helper.bioAuthListItemView.mTvRightest.text = protectDurationShow
            helper.bioAuthListItemView.mTvRightest.visibility = View.VISIBLE

        }else{

            helper.bioAuthListItemView.mTvRightest.visibility = View.GONE

        }


        // The click wiring is reset on each bind for the same recycling reason.
        refreshItemClickListener(item, helper)

        refreshItemShowText(helper, item)

    }

    /**
     * Sets the row title from string resources according to the type. Types not listed here leave
     * the title as it was.
     */
    private fun refreshItemShowText(helper: BiometricAuthenticationSettingItemViewHolder, item: BiometricAuthenticationSettingItemType) {
        when (item) {
            FINGER_PRINT ->{
                helper.bioAuthListItemView.setCommonName(mContext.getString(R.string.fingerprint))
            }
            GESTURE_CODE ->{
                helper.bioAuthListItemView.setCommonName(mContext.getString(R.string.gesture_code))
            }
            EDIT_GESTURE_CODE ->{
                helper.bioAuthListItemView.setCommonName(mContext.getString(R.string.edit_gesture_code))
            }
            PROTECT_SETTING ->{
                helper.bioAuthListItemView.setCommonName(mContext.getString(R.string.client_second_authentication_setting))

            }
            PROTECT_DURATION_SETTING ->{
                helper.bioAuthListItemView.setCommonName(mContext.getString(R.string.authentication_valid_duration_setting))

            }
            else ->{

            }
        }
    }

    /**
     * 刷新点击相关事件监听的变化
     */
    private fun refreshItemClickListener(item: BiometricAuthenticationSettingItemType, helper: BiometricAuthenticationSettingItemViewHolder) {

        // These three types forward whole-row clicks. The rest clear any listener left from an
        // earlier bind, so a reused view stops forwarding clicks.
        when(item){
            EDIT_GESTURE_CODE,
            PROTECT_SETTING,
            PROTECT_DURATION_SETTING ->{
                helper.bioAuthListItemView.setOnClickListener {

                    // helper.realPosition is looked up when the row is tapped, which gives the
                    // row's current position.
                    onClickItemCommonBtnListener?.onClick(helper.bioAuthListItemView, helper.realPosition)

                }
            }
            else ->{
                helper.bioAuthListItemView.setOnClickListener(null)
            }
        }

    }


}
