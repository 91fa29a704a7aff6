/*
 * Shows one person's calendar share entry, picked from sharesDataList by pos, in a full-screen
 * dialog with a transparent window, and lets the user change that person's role or remove the
 * share. The three role rows work the same way: repaint the checkmarks and tip text through
 * ivShow, write the new role into the shared entry, remember it in oldSharesRole, then report the
 * list and entry through StateClick. The delete row reports first, then removes the entry and
 * closes. Views are bound in onCreateView before initView and registerListener run, since both use
 * the lateinit view fields.
 */
package com.selnotro.atwork.modules.calendar.component

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.fragment.app.DialogFragment

import com.velbevan.workplus.ui.component.dialogFragment.BasicUIDialogFragment
import com.selnotro.atwork.R
import com.selnotro.atwork.infrastructure.model.calendar.CalendarSharesData
import com.selnotro.atwork.infrastructure.utils.statusbar.StatusBarUtil
import com.selnotro.atwork.utils.ImageCacheHelper

/**
 * Every parameter has a default, so Kotlin also emits a no-argument constructor for the fragment
 * framework. pos must be a valid index into sharesDataList, which is read in initView and in every
 * click handler. The list is the caller's own object, so role edits and the removal are visible to
 * the caller.
 */
class ShareUserStatePopDialog(private var sharesDataList: ArrayList<CalendarSharesData> = ArrayList(), private var pos: Int = 0) : BasicUIDialogFragment() {

    private lateinit var tvTitle: TextView
    private lateinit var ivBack: ImageView

    private lateinit var ivAvatar: ImageView
    private lateinit var tvUsername: TextView
    private lateinit var rlAdmin: RelativeLayout
    private lateinit var ivAdmin: ImageView
    private lateinit var rlView: RelativeLayout
    private lateinit var ivView: ImageView
    private lateinit var rlCheck: RelativeLayout
    private lateinit var ivCheck: ImageView
    private lateinit var tvCheckTips: TextView
    private lateinit var rlDelete: RelativeLayout

    /**
     * The role currently shown. It starts from the entry in initView and makes a click on the row
     * that is already selected do nothing.
     */
    private var oldSharesRole = ""
    /**
     * When no listener is set, role changes are still written into the list but nobody is told.
     */
    private var stateClick: StateClick? = null

    /**
     * Role changes and deletion both report the whole list plus the affected entry, so the
     * receiver has to tell them apart by the entry's state or by whether it stays in the list.
     */
    interface StateClick {
        fun onResult(sharesDataList: ArrayList<CalendarSharesData>, deleteData: CalendarSharesData)
    }

    fun setItemClickListener(stateClick: StateClick) {
        this.stateClick = stateClick
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        dialog?.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))   //透明背景

    }

    override fun changeStatusBar(view: View) {
        // This is a hook from the base dialog class; here it makes the dialog's window full-screen
        // with a transparent status bar.
        StatusBarUtil.setTransparentFullScreen(dialog?.window)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        //根据id设置主题
        setStyle(DialogFragment.STYLE_NORMAL, android.R.style.Theme_NoTitleBar)
        // Recreated by the framework (rotation, process restore), the dialog has lost what it was
        // made with and its listener: it is closed.
        if (null != savedInstanceState) {
            dismiss()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The layout is inflated without a parent, so layout params on its root are not applied
        // against a container.
        val view = inflater.inflate(R.layout.component_share_user_state_pop, null)

        tvTitle = view.findViewById(R.id.title_bar_common_title)
        ivBack = view.findViewById(R.id.title_bar_common_back)

        ivAvatar = view.findViewById(R.id.ivAvatar)
        tvUsername = view.findViewById(R.id.tvUsername)
        rlAdmin = view.findViewById(R.id.rlAdmin)
        ivAdmin = view.findViewById(R.id.ivAdmin)
        rlView = view.findViewById(R.id.rlView)
        ivView = view.findViewById(R.id.ivView)
        rlCheck = view.findViewById(R.id.rlCheck)
        ivCheck = view.findViewById(R.id.ivCheck)
        tvCheckTips = view.findViewById(R.id.tvCheckTips)
        rlDelete = view.findViewById(R.id.rlDelete)

        initView()
        registerListener()
        return view
    }

    private fun initView() {
        val data = sharesDataList[pos]
        // This seeds the guard value and the initial checkmark from the stored role, so the dialog
        // opens on the entry's current role.
        oldSharesRole = data.role
        tvUsername.text = data.name
        ImageCacheHelper.displayImageByMediaId(data.avatar, ivAvatar, ImageCacheHelper.getMyAccountAvatarOptions())
        ivShow(oldSharesRole)
    }

    private fun registerListener() {
        ivBack.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                dismiss()
            }
        })

        rlAdmin.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // A second tap on the active role returns early, so the listener is only called on
                // a real change.
                if (oldSharesRole == "admin") {
                    return
                }

                ivShow("admin")
                // The mutation happens before the callback, so the list the listener receives
                // already holds the new role.
                sharesDataList[pos].role = "admin"
                oldSharesRole = "admin"
                stateClick?.onResult(sharesDataList, sharesDataList[pos])
            }
        })

        rlView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (oldSharesRole == "viewer") {
                    return
                }

                ivShow("viewer")
                sharesDataList[pos].role = "viewer"
                oldSharesRole = "viewer"
                stateClick?.onResult(sharesDataList, sharesDataList[pos])
            }
        })

        rlCheck.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (oldSharesRole == "anonymous") {
                    return
                }

                ivShow("anonymous")
                sharesDataList[pos].role = "anonymous"
                oldSharesRole = "anonymous"
                stateClick?.onResult(sharesDataList, sharesDataList[pos])
            }
        })

        rlDelete.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // The listener is called before removal, so the list it gets still contains the
                // deleted entry, at index pos.
                stateClick?.onResult(sharesDataList, sharesDataList[pos])
                // The dialog closes right after removal, so the stale pos is never used again.
                sharesDataList.remove(sharesDataList[pos])
                dismiss()
            }
        })
    }

    /**
     * Only "admin" and "viewer" are matched exactly, and every other value falls to the third
     * branch. For example, the role "anonymous" or an unknown string such as "" shows the third
     * checkmark and the busy/free-only tip.
     */
    private fun ivShow(roleType: String) {
        when (roleType) {
            "admin" -> {
                ivAdmin.visibility = View.VISIBLE
                ivView.visibility = View.GONE
                ivCheck.visibility = View.GONE
                tvCheckTips.text = "对方可以为你创建日程和编辑日程"
            }
            "viewer" -> {
                ivAdmin.visibility = View.GONE
                ivView.visibility = View.VISIBLE
                ivCheck.visibility = View.GONE
                tvCheckTips.text = "对方可以查看日程的具体内容"
            }
            else -> {
                ivAdmin.visibility = View.GONE
                ivView.visibility = View.GONE
                ivCheck.visibility = View.VISIBLE
                tvCheckTips.text = "对方仅能查看闲忙状态，无法查看日程的具体内容"
            }
        }
    }

}
