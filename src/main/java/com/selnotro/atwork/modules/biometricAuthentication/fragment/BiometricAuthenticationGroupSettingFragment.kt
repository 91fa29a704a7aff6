/*
 * Builds the biometric settings menu and opens the matching settings screen when a row is tapped.
 * initData fills bioAuthList, adding face recognition first only when the BeeWorks face setting is
 * enabled, then always fingerprint and gesture code. The adapter is given that same list. The
 * click handler reads bioAuthList by adapter position, so rows and entries stay in the same order.
 * onViewCreated calls initData before registerListener, because the adapter is lateinit and the
 * listener is attached to it.
 */
package com.selnotro.atwork.modules.biometricAuthentication.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.selnotro.atwork.R
import com.selnotro.atwork.infrastructure.beeworks.BeeWorks
import com.selnotro.atwork.modules.biometricAuthentication.activity.BiometricAuthenticationSettingsActivity
import com.selnotro.atwork.modules.biometricAuthentication.activity.FaceBioSettingActivity
import com.selnotro.atwork.modules.biometricAuthentication.adapter.BiometricAuthenticationGroupSettingListAdapter
import com.selnotro.atwork.modules.biometricAuthentication.model.BiometricAuthenticationGroupSetting
import com.selnotro.atwork.support.BackHandledFragment

class BiometricAuthenticationGroupSettingFragment : BackHandledFragment() {

    private lateinit var tvTitle: TextView
    private lateinit var ivBack: ImageView
    /**
     * Backs the adapter and the click lookup. With face enabled it holds [FACE_BIO,
     * FINGER_PRINT_AND_GESTURE_CODE], otherwise only [FINGER_PRINT_AND_GESTURE_CODE].
     */
    private val bioAuthList = mutableListOf<BiometricAuthenticationGroupSetting>()

    private lateinit var adapter: BiometricAuthenticationGroupSettingListAdapter

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_biometric_authentication_group_settings, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initUI()
        // Must run before registerListener, which reads adapter; swapping the two would throw an
        // uninitialized lateinit error.
        initData()
        registerListener()
    }

    override fun findViews(view: View) {
        tvTitle = view.findViewById(R.id.title_bar_common_title)
        ivBack = view.findViewById(R.id.title_bar_common_back)
    }

    private fun initUI() {
        tvTitle.text = getStrings(R.string.biometric_authentication)
    }

    override fun onBackPressed(): Boolean {
        // Back always closes this screen; the return value is false.
        finish()
        return false
    }

    private fun initData() {
        if (BeeWorks.getInstance().isBeeWorksFaceBioSettingEnable) {
            bioAuthList.add(BiometricAuthenticationGroupSetting.FACE_BIO)
        }

        // Added after the optional face entry, so with face enabled position 1 is fingerprint;
        // without it, position 0 is.
        bioAuthList.add(BiometricAuthenticationGroupSetting.FINGER_PRINT_AND_GESTURE_CODE)
        adapter = BiometricAuthenticationGroupSettingListAdapter(bioAuthList)
        requireView().findViewById<RecyclerView>(R.id.rvSettingList).adapter = adapter
    }

    private fun registerListener() {
        ivBack.setOnClickListener {
            onBackPressed()
        }

        adapter.setOnItemClickListener { _, _, position ->
            val selectedOpt = bioAuthList[position]
            when (selectedOpt) {
                BiometricAuthenticationGroupSetting.FINGER_PRINT_AND_GESTURE_CODE -> {
                    BiometricAuthenticationSettingsActivity.startSetupBiometricAuthenticationSettingsActivity(mActivity)
                }

                BiometricAuthenticationGroupSetting.FACE_BIO -> {
                    FaceBioSettingActivity.startFaceBioSettingActivity(mActivity)
                }

                else -> {}
            }
        }
    }

}
