/*
 * Shows DevSetting entries as CommonItemView rows in a BaseQuickAdapter list. convert sets up each
 * row in four passes: whether it shows a switch, the switch's checked state read from
 * DevCommonShareInfo, its title, and whether a tap on the row is forwarded. A switch tap goes to
 * OnClickItemSwitchBtnListener and a row tap goes to OnClickItemCommonBtnListener, each with the
 * holder's realPosition. The owner decides what happens next, because the adapter itself writes no
 * setting.
 */
package com.selnotro.atwork.modules.dev.adapter

import android.view.View
import android.view.ViewGroup

import com.velbevan.workplus.ui.component.WorkplusSwitchCompat
import com.selnotro.atwork.AtworkApplicationLike
import com.selnotro.atwork.component.recyclerview.BaseQuickAdapter
import com.selnotro.atwork.component.recyclerview.BaseViewHolder
import com.selnotro.atwork.infrastructure.shared.dev.DevCommonShareInfo
import com.selnotro.atwork.modules.common.component.CommonItemView
import com.selnotro.atwork.modules.dev.model.DevSetting

class DevSettingListAdapter(private val devSettingList: List<DevSetting>) :
    BaseQuickAdapter<DevSetting, DevSettingListAdapter.DevSettingItemViewHolder>(devSettingList) {

    /**
     * Casts the root view to CommonItemView, so this holder may only be built around one, as
     * onCreateDefViewHolder does.
     */
    class DevSettingItemViewHolder(view: View) : BaseViewHolder(view) {
        var devSettingListItemView: CommonItemView = view as CommonItemView
    }

    /**
     * Both listeners are optional. While one is unset, the matching taps are ignored.
     */
    private var onClickItemSwitchBtnListener: OnClickItemSwitchBtnListener? = null

    private var onClickItemCommonBtnListener: OnClickItemCommonBtnListener? = null

    fun setOnClickItemSwitchBtnListener(listener: OnClickItemSwitchBtnListener) {
        onClickItemSwitchBtnListener = listener
    }

    fun setOnClickItemCommonBtnListener(listener: OnClickItemCommonBtnListener) {
        onClickItemCommonBtnListener = listener
    }

    /**
     * The switch handler is attached once per holder, not in convert. It reads realPosition at
     * click time, so a recycled holder reports the item it currently shows.
     */
    override fun onCreateDefViewHolder(parent: ViewGroup, viewType: Int): DevSettingItemViewHolder {
        val commonItemView = CommonItemView(mContext)

        val devSettingItemViewHolder =
            DevSettingItemViewHolder(commonItemView)

        commonItemView.getSwitchBtn()
            .setOnClickNotPerformToggle(object : WorkplusSwitchCompat.OnClickNotPerformToggle {
                override fun onClick() {
                    onClickItemSwitchBtnListener?.onClick(devSettingItemViewHolder.realPosition)
                }
            })
        return devSettingItemViewHolder
    }

    override fun convert(helper: DevSettingItemViewHolder, item: DevSetting) {
        // Only these four settings show a switch. For example, SEND_MSG_LOG gets
        // showSwitchButton(false).
        when (item) {
            DevSetting.DORAEMON_KIT,
            DevSetting.OFFLINE_MESSAGES_ON_SESSION_STRATEGY,
            DevSetting.LEAK_CANARY,
            DevSetting.WANGSU_SCE -> {
                helper.devSettingListItemView.showSwitchButton(true)
            }
            else -> {
                helper.devSettingListItemView.showSwitchButton(false)
            }
        }

        // The checked state is read again from DevCommonShareInfo on every bind. After the owner
        // changes a setting, rebinding the row shows the new value.
        when (item) {
            DevSetting.DORAEMON_KIT -> {
                helper.devSettingListItemView.switchBtn.isChecked =
                    DevCommonShareInfo.isOpenDoraemonKit(AtworkApplicationLike.baseApplication)

            }
            DevSetting.OFFLINE_MESSAGES_ON_SESSION_STRATEGY -> {
                helper.devSettingListItemView.switchBtn.isChecked =
                    DevCommonShareInfo.isOpenOfflineMessageSessionStrategy(AtworkApplicationLike.baseApplication)

            }
            DevSetting.WANGSU_SCE -> {
                helper.devSettingListItemView.switchBtn.isChecked =
                    DevCommonShareInfo.isOpenWangsuSce(AtworkApplicationLike.baseApplication)
            }
            DevSetting.LEAK_CANARY -> {
                helper.devSettingListItemView.switchBtn.isChecked =
                    DevCommonShareInfo.isOpenLeakCanary(AtworkApplicationLike.baseApplication)
            }
            else -> {
            }
        }

        // Titles are fixed strings. A value not listed here keeps whatever title its recycled view
        // last showed.
        when (item) {
            DevSetting.DORAEMON_KIT -> {
                helper.devSettingListItemView.setCommonName("DoraemonKit")
            }
            DevSetting.OFFLINE_MESSAGES_ON_SESSION_STRATEGY -> {
                helper.devSettingListItemView.setCommonName("按会话同步消息")
            }
            DevSetting.WANGSU_SCE -> {
                helper.devSettingListItemView.setCommonName("网速 SCE")
            }
            DevSetting.SEND_MSG_LOG -> {
                helper.devSettingListItemView.setCommonName("IM 速度")
            }
            DevSetting.LEAK_CANARY -> {
                helper.devSettingListItemView.setCommonName("LeakCanary")
            }
            DevSetting.CLEAN_MESSAGE_RECORDS -> {
                helper.devSettingListItemView.setCommonName("清除Message Records")
            }
            DevSetting.KILL_PROCESS -> {
                helper.devSettingListItemView.setCommonName("Kill Process")
            }
            else -> {
            }
        }

        // KILL_PROCESS, SEND_MSG_LOG and CLEAN_MESSAGE_RECORDS rows get a new click listener on
        // each bind, which passes realPosition.
        when (item) {
            DevSetting.KILL_PROCESS, DevSetting.SEND_MSG_LOG, DevSetting.CLEAN_MESSAGE_RECORDS -> {
                helper.devSettingListItemView.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(view: View?) {
                        onClickItemCommonBtnListener?.onClick(helper.realPosition)
                    }

                })
            }
            else -> {
                // Clearing the listener stops a recycled view from firing a row tap for a switch
                // row.
                helper.devSettingListItemView.setOnClickListener(null)
            }
        }
    }
}
