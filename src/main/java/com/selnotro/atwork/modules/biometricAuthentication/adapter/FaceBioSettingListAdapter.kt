/*
 * Binds FaceBioSetting values to CommonItemView rows, where only FACE_LOGIN shows a switch and its
 * checked state comes from loginUser. onCreateDefViewHolder hooks each switch to the onclickSwitch
 * lambda, and convert sets the switch visibility, state and title for each item. loginUser must be
 * assigned before rows bind; a later change appears only when the rows are bound again. No
 * whole-row click listener is set here.
 */
package com.selnotro.atwork.modules.biometricAuthentication.adapter

import android.view.ViewGroup

import com.velbevan.workplus.ui.component.WorkplusSwitchCompat
import com.selnotro.atwork.R
import com.selnotro.atwork.component.recyclerview.BaseQuickAdapter
import com.selnotro.atwork.infrastructure.model.user.User
import com.selnotro.atwork.modules.biometricAuthentication.model.FaceBioSetting
import com.selnotro.atwork.modules.biometricAuthentication.model.FaceBioSetting.*
import com.selnotro.atwork.modules.common.component.CommonItemView

class FaceBioSettingListAdapter(private val bioAuthSettingList: List<FaceBioSetting>) : BaseQuickAdapter<FaceBioSetting, FaceBioSettingItemViewHolder>(bioAuthSettingList) {

    /**
     * Called with the row view and its position when a switch is clicked. While it is null, the
     * click is dropped.
     */
    var onclickSwitch : ((CommonItemView, Int) -> Unit)? = null
    var loginUser: User? = null

    override fun onCreateDefViewHolder(parent: ViewGroup, viewType: Int): FaceBioSettingItemViewHolder {

        val commonItemView = CommonItemView(mContext)
        val faceBioSettingListItemViewHolder = FaceBioSettingItemViewHolder(commonItemView)

        commonItemView.switchBtn.setOnClickNotPerformToggle(object : WorkplusSwitchCompat.OnClickNotPerformToggle{
            override fun onClick() {

                // The position is read when tapped, since the holder may have been rebound to
                // another item.
                val realPosition = faceBioSettingListItemViewHolder.realPosition
                onclickSwitch?.invoke(commonItemView, realPosition)
            }

        })

        return faceBioSettingListItemViewHolder
    }

    override fun convert(helper: FaceBioSettingItemViewHolder, item: FaceBioSetting) {

        when(item){
            FACE_LOGIN ->{
                helper.bioAuthListItemView.showSwitchButton(true)

                // With no loginUser, the switch shows unchecked.
                helper.bioAuthListItemView.switchBtn.isChecked  = loginUser?.mCloudAuthEnabled ?: false

            }
            else ->{
                // Other items hide the switch, which matters for views reused from a FACE_LOGIN
                // row.
                helper.bioAuthListItemView.showSwitchButton(false)
            }
        }


        refreshItemShowText(helper, item)

    }

    /**
     * Titles come from string resources. Items not listed keep the title the reused view already
     * had.
     */
    private fun refreshItemShowText(helper: FaceBioSettingItemViewHolder, item: FaceBioSetting) {
        when (item) {
            FACE_LOGIN ->{
                helper.bioAuthListItemView.setCommonName(mContext.getString(R.string.bio_face_title))
            }
            CHANGE_FACE_NEGATIVE ->{
                helper.bioAuthListItemView.setCommonName(mContext.getString(R.string.change_face_negative))
            }
            EXPERIENCE_FACE ->{
                helper.bioAuthListItemView.setCommonName(mContext.getString(R.string.experience_face))
            }
            else ->{

            }
        }
    }



}
