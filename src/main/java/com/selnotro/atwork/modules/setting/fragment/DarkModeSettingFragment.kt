/*
 * Shows the dark mode setting screen: a follow-system switch and, when that is off, a manual
 * choice between dark and normal mode marked by a tick. onViewCreated first fills views, then
 * wires listeners; each listener stores the mode with setDarkMode, redraws from isDarkModeAuto and
 * isDarkModeDark, and reloads the skin through SkinThemeManager. The title bar fields are
 * lateinit, so findViews must have run before initViews or their access throws.
 */
package com.selnotro.atwork.modules.setting.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.helper.widget.Layer

import com.velbevan.workplus.skin.theme.SkinThemeManager
import com.velbevan.workplus.skin.theme.core.dark.isDarkModeAuto
import com.velbevan.workplus.skin.theme.core.dark.isDarkModeDark
import com.velbevan.workplus.skin.theme.core.dark.setDarkMode
import com.velbevan.workplus.skin.theme.core.skin.extension.toSkinColor
import com.velbevan.workplus.ui.iconfont.component.view.W6sIconicImageView
import com.selnotro.atwork.R
import com.selnotro.atwork.component.WorkplusSwitchCompat
import com.selnotro.atwork.infrastructure.ctxApp
import com.selnotro.atwork.support.BackHandledFragment

class DarkModeSettingFragment : BackHandledFragment() {

    private lateinit var ivBack: ImageView
    private lateinit var tvTitle: TextView
    private lateinit var tvRightest: TextView

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(
            R.layout.fragment_setting_dark_mode,
            container,
            false
        )
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViews()
        registerListener()
    }

    override fun findViews(view: View) {
        tvTitle = view.findViewById(R.id.title_bar_common_title)
        ivBack = view.findViewById(R.id.title_bar_common_back)
        tvRightest = view.findViewById(R.id.title_bar_common_right_text)
    }

    private fun initViews() {
        tvTitle.setText(R.string.dark_mode)

        refreshSkinUI()
        refreshDarkModeUI()
    }

    private fun refreshDarkModeUI() {
        // Every view is looked up again through requireView, so this must run only while the
        // fragment's view exists.
        requireView().findViewById<WorkplusSwitchCompat>(R.id.swFollowSystem).isChecked = isDarkModeAuto()
        // The manual choice rows and their label are shown only when following the system is off.
        requireView().findViewById<Layer>(R.id.layerSelectionMode).visibility = if (!isDarkModeAuto()) View.VISIBLE else View.GONE
        requireView().findViewById<TextView>(R.id.tvManualSelectionLabel).visibility = if (isDarkModeAuto()) View.GONE else View.VISIBLE

        if (!isDarkModeAuto()) {
            refreshTickUI()
        }
    }

    private fun refreshTickUI() {
        if (isDarkModeDark()) {
            requireView().findViewById<W6sIconicImageView>(R.id.ivSelectionDarkModeTick).visibility = View.VISIBLE
            requireView().findViewById<W6sIconicImageView>(R.id.ivSelectionNormalModeTick).visibility = View.INVISIBLE
        } else {
            requireView().findViewById<W6sIconicImageView>(R.id.ivSelectionDarkModeTick).visibility = View.INVISIBLE
            requireView().findViewById<W6sIconicImageView>(R.id.ivSelectionNormalModeTick).visibility = View.VISIBLE
        }
    }

    private fun registerListener() {
        ivBack.setOnClickListener {
            onBackPressed()
        }

        // A manual choice refreshes only the ticks, because these rows are visible only while
        // follow-system is already off.
        requireView().findViewById<Layer>(R.id.layerSelectionDarkMode).setOnClickListener {
            setDarkMode(dark = true)
            refreshTickUI()
            SkinThemeManager.reload()
        }

        requireView().findViewById<Layer>(R.id.layerSelectionNormalMode).setOnClickListener {
            setDarkMode(dark = false)
            refreshTickUI()
            SkinThemeManager.reload()
        }

        requireView().findViewById<WorkplusSwitchCompat>(R.id.swFollowSystem).setOnClickNotPerformToggle {
            // The stored mode gets the negation of the switch's current checked state;
            // refreshDarkModeUI then sets the switch from isDarkModeAuto, so the switch always
            // shows the stored mode.
            setDarkMode(!requireView().findViewById<WorkplusSwitchCompat>(R.id.swFollowSystem).isChecked)
            refreshDarkModeUI()
            SkinThemeManager.reload()
        }

    }


    /**
     * Closes the screen through finish; the back arrow's listener ignores the returned false.
     */
    override fun onBackPressed(): Boolean {
        finish()
        return false
    }


    /**
     * Backgrounds are set in code, not from the layout, so they are set again here to follow a
     * reloaded skin.
     */
    override fun applySkin() {
        super.applySkin()

        refreshSkinUI()
    }

    private fun refreshSkinUI() {
        // toSkinColor resolves the color resource for the current skin on each call, so repeated
        // calls pick up a changed theme.
        requireView().findViewById<Layer>(R.id.layerFollowSystem).setBackgroundColor(R.color.skin_surface_background1_normal.toSkinColor(ctxApp))
        requireView().findViewById<Layer>(R.id.layerSelectionMode).setBackgroundColor(R.color.skin_surface_background1_normal.toSkinColor(ctxApp))
    }
}
