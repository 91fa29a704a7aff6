/*
 * Shows a robot on/off setting and, while it is on, switches for whether shake, click or both
 * trigger it. Each tap writes straight into PersonalShareInfo, so there is no save step and initUI
 * hides the save text. onViewCreated runs initUI and then registerListener, both using the
 * lateinit views that findViews binds. robotOpen and robotClose are the only places that match the
 * rows, switches and check marks to the on/off state.
 */
package com.selnotro.atwork.modules.robot.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.velbevan.workplus.ui.component.WorkplusSwitchCompat
import com.selnotro.atwork.R
import com.selnotro.atwork.infrastructure.BaseApplicationLike
import com.selnotro.atwork.infrastructure.shared.PersonalShareInfo
import com.selnotro.atwork.support.BackHandledFragment

class RobotSwitchFragment: BackHandledFragment() {

    private lateinit var tvSave: TextView
    private lateinit var ivBack: ImageView
    private lateinit var tvTitle: TextView

    private lateinit var llOpenRobot: RelativeLayout
    private lateinit var llCloseRobot: RelativeLayout

    private lateinit var llOpenRobotShake: RelativeLayout

    private lateinit var llOpenRobotClick: RelativeLayout

    private lateinit var openRobotShake: WorkplusSwitchCompat
    private lateinit var openRobotClick: WorkplusSwitchCompat

    private lateinit var ivOpenRobot: ImageView
    private lateinit var ivCloseRobot: ImageView


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_robot_switch, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initUI()
        registerListener()
    }

    /**
     * The back arrow listener in registerListener also comes here, so both paths close the screen
     * with finish.
     */
    override fun onBackPressed(): Boolean {
        finish()
        return false
    }

    override fun findViews(view: View) {
        tvSave = view.findViewById(R.id.title_bar_common_right_text)
        ivBack = view.findViewById(R.id.title_bar_common_back)
        tvTitle = view.findViewById(R.id.title_bar_common_title)

        llOpenRobot = view.findViewById(R.id.llOpenRobot)
        llCloseRobot = view.findViewById(R.id.llCloseRobot)

        llOpenRobotShake = view.findViewById(R.id.llOpenRobotShake)

        llOpenRobotClick = view.findViewById(R.id.llOpenRobotClick)

        openRobotShake = view.findViewById(R.id.push_setting_shake_open_switch_btn)
        openRobotClick = view.findViewById(R.id.push_setting_click_open_switch_btn)

        ivOpenRobot = view.findViewById(R.id.ivOpenRobot)
        ivCloseRobot = view.findViewById(R.id.ivCloseRobot)
    }

    fun initUI() {
        tvSave.setText(R.string.save)
        tvSave.visibility = View.GONE

        tvTitle.setText(R.string.robot)


        // The first layout comes from the stored flag, not from any state saved in the Bundle.
        if (PersonalShareInfo.getInstance().getOpenRobot(BaseApplicationLike.baseApplication)) {
            robotOpen()
        } else {
            robotClose()
        }
    }

    fun registerListener() {

        ivBack.setOnClickListener{
            onBackPressed()
        }

        llOpenRobot.setOnClickListener {
            // The flag is stored before robotOpen runs, because robotOpen reads the stored shake
            // and click values back into the switches.
            PersonalShareInfo.getInstance().setOpenRobot(activity, true)
            robotOpen()
        }

        llCloseRobot.setOnClickListener {
            PersonalShareInfo.getInstance().setOpenRobot(activity, false)
            robotClose()
        }

        // at least one of shake and click must stay enabled
        openRobotShake.setOnClickNotPerformToggle {
            // The switch does not flip by itself on a click, so it is toggled by hand and
            // isChecked below holds the state the tap asks for. Example: shake on, click off, tap
            // shake. toggle leaves it unchecked, the stored click flag is false, so the else
            // branch checks it again and shows the toast. The stored shake flag never changes.
            openRobotShake.toggle()

            when {
                openRobotShake.isChecked -> {
                    PersonalShareInfo.getInstance().setOpenRobotShark(activity, true)
                }

                // Turning shake off is stored only while click is stored as on.
                PersonalShareInfo.getInstance().getOpenRobotClick(BaseApplicationLike.baseApplication) -> PersonalShareInfo.getInstance().setOpenRobotShark(activity, false)
                else -> {
                    openRobotShake.isChecked = true
                    toast(BaseApplicationLike.baseApplication.getString(R.string.robot_must_set_one))
                }
            }
        }

        openRobotClick.setOnClickNotPerformToggle {
            openRobotClick.toggle()

            when {
                openRobotClick.isChecked -> {
                    PersonalShareInfo.getInstance().setOpenRobotClick(activity, true)
                }

                // Same rule as for shake: turning click off is stored only while shake is stored
                // as on.
                PersonalShareInfo.getInstance().getOpenRobotShark(BaseApplicationLike.baseApplication) -> PersonalShareInfo.getInstance().setOpenRobotClick(activity, false)
                else -> {
                    openRobotClick.isChecked = true
                    toast(BaseApplicationLike.baseApplication.getString(R.string.robot_must_set_one))
                }
            }
        }

    }

    private fun robotOpen(){
        llOpenRobotShake.visibility = View.VISIBLE
        llOpenRobotClick.visibility = View.VISIBLE

        // The switches show the stored choices, which robotClose leaves unchanged, so reopening
        // restores them.
        openRobotShake.isChecked = PersonalShareInfo.getInstance().getOpenRobotShark(BaseApplicationLike.baseApplication)

        openRobotClick.isChecked = PersonalShareInfo.getInstance().getOpenRobotClick(BaseApplicationLike.baseApplication)

        ivOpenRobot.visibility = View.VISIBLE
        ivCloseRobot.visibility = View.GONE
    }

    private fun robotClose(){

        llOpenRobotShake.visibility = View.GONE
        llOpenRobotClick.visibility = View.GONE

        // Only the views are unchecked; the stored shake and click flags are not written.
        openRobotShake.isChecked = false
        openRobotClick.isChecked = false

        ivOpenRobot.visibility = View.GONE
        ivCloseRobot.visibility = View.VISIBLE
    }
}
