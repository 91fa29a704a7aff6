/*
 * Shows a screen where the user chooses whether biometric protection applies at all and, if it
 * does, which content areas it covers. A separately inflated header holds the two choices: no
 * protection, and protection from client start. The header is added to an adapter whose rows are
 * the item types in `dataList`. `doRefresh` redraws the header marks from the stored protect
 * setting, rebuilds `dataList` from feature checks, then notifies the adapter. Header clicks store
 * a new setting and call `doRefresh`; row switch clicks select or unselect that item through
 * `BiometricAuthentication`. When the domain forces biometric authentication, the header choice is
 * locked.
 */
package com.selnotro.atwork.modules.biometricAuthentication.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.selnotro.atwork.AtworkApplicationLike
import com.selnotro.atwork.R
import com.selnotro.atwork.infrastructure.manager.DomainSettingsManager
import com.selnotro.atwork.infrastructure.manager.OrganizationSettingsManager
import com.selnotro.atwork.infrastructure.model.biometricAuthentication.BiometricAuthenticationProtectItemType
import com.selnotro.atwork.infrastructure.model.domain.CommonUsingSetting
import com.selnotro.atwork.infrastructure.shared.PersonalShareInfo
import com.selnotro.atwork.infrastructure.support.AtworkConfig
import com.selnotro.atwork.modules.biometricAuthentication.BiometricAuthentication
import com.selnotro.atwork.modules.biometricAuthentication.adapter.BiometricAuthenticationProtectSettingAdapter
import com.selnotro.atwork.modules.biometricAuthentication.model.BiometricAuthenticationProtectSettingType
import com.selnotro.atwork.modules.common.component.CommonItemView
import com.selnotro.atwork.modules.wallet.util.WalletHelper
import com.selnotro.atwork.modules.workbench.manager.WorkbenchManager
import com.selnotro.atwork.support.BackHandledFragment
import com.selnotro.atwork.utils.K9MailHelper

class BiometricAuthenticationProtectSettingFragment : BackHandledFragment() {

    private lateinit var tvTitle: TextView
    private lateinit var ivBack: ImageView
    private lateinit var tvRightest: TextView
    /**
     * Not part of the fragment layout; `initData` attaches it to the adapter as a header, so it
     * scrolls with the list.
     */
    private lateinit var headerView: View
    private lateinit var tvNeedProtectTip: TextView
    private lateinit var ivNoNeedProtect: ImageView
    private lateinit var ivNoNeedProtectSelect: ImageView
    private lateinit var ivNeedProtect: ImageView
    private lateinit var ivNeedProtectSelect: ImageView
    private lateinit var llNoNeedProtect: View
    private lateinit var llNeedProtect: View

    /**
     * The adapter keeps this same list object, so it is only cleared and refilled, never
     * reassigned; a new list would leave the adapter showing stale rows.
     */
    private val dataList = mutableListOf<BiometricAuthenticationProtectItemType>()
    private lateinit var adapter: BiometricAuthenticationProtectSettingAdapter


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_biometric_authentication_protect_setting, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        initUI()
        initData()
        registerListener()
        
        // Must come after `initData`, because `doRefresh` calls `adapter.notifyDataSetChanged` and
        // reading the lateinit `adapter` earlier throws `UninitializedPropertyAccessException`.
        doRefresh()
    }

    /**
     * The header is refreshed first and the list second; the single notify then redraws both,
     * because `refreshProtectItemList` changes `dataList` without notifying.
     */
    private fun doRefresh() {
        refreshProtectSettingUI()
        refreshProtectItemList()

        adapter.notifyDataSetChanged()
    }

    override fun findViews(view: View) {
        tvTitle = view.findViewById(R.id.title_bar_common_title)
        ivBack = view.findViewById(R.id.title_bar_common_back)
        tvRightest = view.findViewById(R.id.title_bar_common_right_text)

        // Inflated with a null parent, so the layout params on the header XML's root are not
        // applied; the views below are looked up inside this header, not the fragment view.
        headerView = LayoutInflater.from(mActivity).inflate(R.layout.component_header_biometric_authtication_protect_setting, null)
        tvNeedProtectTip = headerView.findViewById(R.id.tvNeedProtectTip)
        ivNoNeedProtect = headerView.findViewById(R.id.ivNoNeedProtect)
        ivNoNeedProtectSelect = headerView.findViewById(R.id.ivNoNeedProtectSelect)
        ivNeedProtect = headerView.findViewById(R.id.ivNeedProtect)
        ivNeedProtectSelect = headerView.findViewById(R.id.ivNeedProtectSelect)
        llNoNeedProtect = headerView.findViewById(R.id.llNoNeedProtect)
        llNeedProtect = headerView.findViewById(R.id.llNeedProtect)



    }

    private fun initUI() {
        tvTitle.text = getStrings(R.string.biometric_authentication)

    }

    private fun initData() {

        adapter = BiometricAuthenticationProtectSettingAdapter(dataList)
        adapter.addHeaderView(headerView)


        // `getView()` is non-null here because `initData` runs from `onViewCreated`, after
        // `onCreateView` returned the layout.
        val rvSettingList = getView()!!.findViewById<RecyclerView>(R.id.rvSettingList)
        rvSettingList. adapter = adapter

    }

    /**
     * With setting NONE the list is left empty, so only the header is shown and there are no items
     * to toggle.
     */
    private fun refreshProtectItemList() {
        if(BiometricAuthenticationProtectSettingType.NONE == BiometricAuthentication.getBiometricAuthenticationProtectSetting()) {
            dataList.clear()
            return
        }

        // rebuild from scratch so repeated refreshes don't duplicate items
        dataList.clear()

        // Add order is display order. For example, with no legal workbench, wallet enabled, circle
        // and email off and `OPEN_DROPBOX` false, the rows are IM, CONTACT, APP, ME, WALLET,
        // FAVORITE.
        dataList.add(BiometricAuthenticationProtectItemType.IM)
        dataList.add(BiometricAuthenticationProtectItemType.CONTACT)

        if (WorkbenchManager.isCurrentOrgWorkbenchLegal()) {
            dataList.add(BiometricAuthenticationProtectItemType.WORKBENCH)
        }

        dataList.add(BiometricAuthenticationProtectItemType.APP)
        dataList.add(BiometricAuthenticationProtectItemType.ME)

        if (WalletHelper.isEnable()) {
            dataList.add(BiometricAuthenticationProtectItemType.WALLET)
        }
        // The circle row depends on the organization that is current at refresh time.
        if (OrganizationSettingsManager.getInstance().handleMyCircleFeature(PersonalShareInfo.getInstance().getCurrentOrg(AtworkApplicationLike.baseApplication))) {
            dataList.add(BiometricAuthenticationProtectItemType.CIRCLE)
        }
        if (K9MailHelper.hasEmailScope(context)) {
            dataList.add(BiometricAuthenticationProtectItemType.EMAIL)
        }
        dataList.add(BiometricAuthenticationProtectItemType.FAVORITE)
        if (AtworkConfig.OPEN_DROPBOX) {
            dataList.add(BiometricAuthenticationProtectItemType.DROPBOX)
        }
    }


    /**
     * The two branches mirror each other: the active choice gets the "select" picture and a
     * selected mark from a handle method, and the other gets the "unselect" picture and the plain
     * unselected mark.
     */
    private fun refreshProtectSettingUI(){
        if(BiometricAuthenticationProtectSettingType.NONE == BiometricAuthentication.getBiometricAuthenticationProtectSetting()) {
            tvNeedProtectTip.visibility = View.GONE
            ivNoNeedProtect.setImageResource(R.mipmap.no_need_protect_select)
            handleNoNeedProtectSelect()
            ivNeedProtect.setImageResource(R.mipmap.need_protect_unselect)
            ivNeedProtectSelect.setImageResource(R.mipmap.w6s_skin_img_icon_select_no_circular)
        }
        else {
            tvNeedProtectTip.visibility = View.VISIBLE
            ivNoNeedProtect.setImageResource(R.mipmap.no_need_protect_unselect)
            ivNoNeedProtectSelect.setImageResource(R.mipmap.w6s_skin_img_icon_select_no_circular)
            ivNeedProtect.setImageResource(R.mipmap.need_protect_select)
            handleNeedProtectSelect()
        }
    }


    /**
     * Under a forced domain setting the mark is the disabled variant, which matches the click
     * handlers ignoring taps on the header.
     */
    private fun handleNeedProtectSelect() {
        if(forcedBioAuthSetting()) {
            ivNeedProtectSelect.setImageResource(R.mipmap.w6s_skin_img_icon_selected_disable)
            return
        }

        ivNeedProtectSelect.setImageResource(R.mipmap.w6s_skin_img_icon_selected)
    }

    private fun handleNoNeedProtectSelect() {
        if(forcedBioAuthSetting()) {
            ivNoNeedProtectSelect.setImageResource(R.mipmap.w6s_skin_img_icon_selected_disable)
            return
        }

        ivNoNeedProtectSelect.setImageResource(R.mipmap.w6s_skin_img_icon_selected)
    }

    private fun registerListener() {
        ivBack.setOnClickListener {
            onBackPressed()
        }

        adapter.setOnClickItemSwitchBtnListener(object: OnClickItemSwitchBtnListener {
            override fun onClick(commonItemView: CommonItemView, pos: Int) {
                // The switch's current checked state decides the call: checked unselects the item,
                // unchecked selects it. The switch itself is not set here; `notifyDataSetChanged`
                // redraws the rows afterwards.
                val type = dataList[pos]
                val switchBtn = commonItemView.switchBtn
                if(switchBtn.isChecked) {
                    BiometricAuthentication.unselectBiometricAuthenticationProtectContent(type)
                } else {
                    BiometricAuthentication.selectBiometricAuthenticationProtectContent(type)
                }

                adapter.notifyDataSetChanged()
            }


        })

        llNoNeedProtect.setOnClickListener {
            // A forced domain setting makes both header choices inert; the tap does nothing and
            // stores nothing.
            if(forcedBioAuthSetting()) return@setOnClickListener

            // The setting is stored as the enum's int value; `doRefresh` then redraws the header
            // and rebuilds the list for the new choice, emptying it for NONE.
            PersonalShareInfo.getInstance().setBiometricAuthenticationProtectSetting(AtworkApplicationLike.baseApplication, BiometricAuthenticationProtectSettingType.NONE.intValue())

            doRefresh()



        }

        llNeedProtect.setOnClickListener {
            if(forcedBioAuthSetting()) return@setOnClickListener

            PersonalShareInfo.getInstance().setBiometricAuthenticationProtectSetting(AtworkApplicationLike.baseApplication, BiometricAuthenticationProtectSettingType.START_CLIENT.intValue())

            doRefresh()
        }

    }

    // the domain may force biometric protection, in which case the choice is locked
    private fun forcedBioAuthSetting() = CommonUsingSetting.FORCE == DomainSettingsManager.getInstance().handleBiometricAuthenticationSetting()

    /**
     * Closes the screen via `finish` and returns false.
     */
    override fun onBackPressed(): Boolean {
        finish()
        return false
    }
}
