/*
 * Builds a developer settings screen. A fixed list of DevSetting entries is handed to
 * DevSettingListAdapter, and each of the adapter's two click callbacks reports a row position that
 * is looked up in that same list. Switch rows flip persisted developer flags and redraw the list.
 * Button rows show a log dialog, restart the process or wipe stored message records. Views are
 * bound in findViews. onViewCreated then runs title setup, adapter creation and listener
 * registration in that order, because registerListener uses the adapter that initData creates.
 */
package com.selnotro.atwork.modules.dev.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.velbevan.workplus.ui.component.dialogFragment.AtworkAlertDialog
import com.velbevan.workplus.ui.component.dialogFragment.AtworkAlertInterface
import com.selnotro.atwork.AtworkApplicationLike
import com.selnotro.atwork.R
import com.selnotro.atwork.component.ProgressDialogHelper
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo
import com.selnotro.atwork.infrastructure.shared.PersonalShareInfo
import com.selnotro.atwork.infrastructure.shared.dev.DevCommonShareInfo
import com.selnotro.atwork.infrastructure.shared.dev.LogCommonShareInfo
import com.selnotro.atwork.infrastructure.utils.JsonUtil
import com.selnotro.atwork.infrastructure.utils.LogUtil
import com.selnotro.atwork.infrastructure.utils.TimeUtil
import com.selnotro.atwork.manager.im.OfflineMessagesReplayStrategyTimeWatcher
import com.selnotro.atwork.modules.dev.adapter.DevSettingListAdapter
import com.selnotro.atwork.modules.dev.adapter.OnClickItemCommonBtnListener
import com.selnotro.atwork.modules.dev.adapter.OnClickItemSwitchBtnListener
import com.selnotro.atwork.modules.dev.model.DevSetting
import com.selnotro.atwork.support.BackHandledFragment

class DevSettingFragment : BackHandledFragment() {
    /**
     * Assigned in findViews; reading it before that throws UninitializedPropertyAccessException,
     * as initUI and registerListener would.
     */
    private lateinit var ivBack: ImageView
    private lateinit var tvTitle: TextView

    private lateinit var adapter: DevSettingListAdapter

    /**
     * Adapter positions index straight into this list, so a click at position 4 resolves to
     * OFFLINE_MESSAGES_ON_SESSION_STRATEGY and the entry order here is the row order on screen.
     */
    val devSettingList = arrayListOf(
            DevSetting.DORAEMON_KIT,
            DevSetting.LEAK_CANARY,
            DevSetting.WANGSU_SCE,
            DevSetting.SEND_MSG_LOG,
            DevSetting.OFFLINE_MESSAGES_ON_SESSION_STRATEGY,
            DevSetting.KILL_PROCESS,
            DevSetting.CLEAN_MESSAGE_RECORDS
    )

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // attachToRoot is false because the fragment's container attaches the returned view
        // itself.
        return inflater.inflate(R.layout.fragment_dev_setting, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initUI()
        initData()
        registerListener()
    }

    private fun initUI() {
        tvTitle.text = "测试选项"
    }

    private fun initData() {
        adapter = DevSettingListAdapter(devSettingList)
        // The RecyclerView is looked up here rather than in findViews; requireView succeeds
        // because onViewCreated has already received the inflated view.
        requireView().findViewById<RecyclerView>(R.id.rvSettingList).adapter = adapter
    }

    private fun registerListener() {
        ivBack.setOnClickListener { onBackPressed() }

        adapter.setOnClickItemSwitchBtnListener(object: OnClickItemSwitchBtnListener {
            override fun onClick(pos: Int) {
                when(devSettingList[pos]) {
                    DevSetting.DORAEMON_KIT -> {
                        // Each switch reads the stored flag and writes its negation, so a click
                        // while DORAEMON_KIT is stored as true saves false; the toast warns that
                        // the change takes effect only after the process is restarted.
                        DevCommonShareInfo.setOpenDoraemonKit(AtworkApplicationLike.baseApplication, !DevCommonShareInfo.isOpenDoraemonKit(AtworkApplicationLike.baseApplication))
                        toast("ps: 需要 kill 进程重进才生效!!!")
                    }

                    DevSetting.LEAK_CANARY -> {
                        DevCommonShareInfo.setOpenLeakCanary(AtworkApplicationLike.baseApplication, !DevCommonShareInfo.isOpenLeakCanary(AtworkApplicationLike.baseApplication))
                        toast("ps: 需要 kill 进程重进才生效!!!")
                    }

                    DevSetting.WANGSU_SCE -> {
                        DevCommonShareInfo.setOpenWangsuSce(AtworkApplicationLike.baseApplication, !DevCommonShareInfo.isOpenWangsuSce(AtworkApplicationLike.baseApplication))
                        toast("ps: 需要 kill 进程重进才生效!!!")

                    }

                    DevSetting.OFFLINE_MESSAGES_ON_SESSION_STRATEGY -> {
                        // While an offline pull is running the toggle is refused, and the early
                        // return also skips notifyDataSetChanged, so the row is not redrawn.
                        if (LoginUserInfo.getInstance().isOfflinePulling) {
                            toast("正在拉取消息中, 请稍后切换")
                            return
                        }

                        DevCommonShareInfo.setOpenOfflineMessageSessionStrategy(AtworkApplicationLike.baseApplication, !DevCommonShareInfo.isOpenOfflineMessageSessionStrategy(AtworkApplicationLike.baseApplication))
                    }

                    else -> {

                    }
                }

                // Redraws every row so the switches show the flags just written; positions that
                // fall into the else branch also reach this call.
                adapter.notifyDataSetChanged()
            }

        })

        adapter.setOnClickItemCommonBtnListener(object: OnClickItemCommonBtnListener {
            override fun onClick(pos: Int) {
                when(devSettingList[pos]) {

                    DevSetting.SEND_MSG_LOG -> {

                        val allMsgMonitorList = LogCommonShareInfo.getAllSentMsgLogs(AtworkApplicationLike.baseApplication)

                        // Loads every stored sent-message log, serializes the list to JSON and
                        // pretty-prints it as the content of a simple dialog with its dead button
                        // hidden.
                        AtworkAlertDialog(activity, AtworkAlertDialog.Type.SIMPLE).setContent(LogUtil.jsonFormat(JsonUtil.toJson(allMsgMonitorList))).hideDeadBtn().show()
                    }


                    DevSetting.KILL_PROCESS -> {
                        AtworkAlertDialog(activity, AtworkAlertDialog.Type.SIMPLE).setContent("确定 kill 进程重启吗?")
                                .setClickBrightColorListener(object : AtworkAlertInterface.OnBrightBtnClickListener {
                                    override fun onClick(aai: AtworkAlertInterface?) {
                                        // Runs only after the user confirms in the dialog; the
                                        // process kills itself by its own pid, and System.exit
                                        // follows.
                                        android.os.Process.killProcess(android.os.Process.myPid())
                                        System.exit(0)
                                    }

                                }).show()
                    }

                    DevSetting.CLEAN_MESSAGE_RECORDS -> {

                        var progressHelper = ProgressDialogHelper(activity)
                        progressHelper.show()
                        // The progress dialog stays up until the removal callback runs, where the
                        // latest message time is reset to the current time before the dialog is
                        // dismissed and a success toast is shown.
                        OfflineMessagesReplayStrategyTimeWatcher.removeMessageRecordsAll {

                            PersonalShareInfo.getInstance().setLatestMessageTime(context, TimeUtil.getCurrentTimeInMillis(), null)
                            progressHelper.dismiss()
                            toastOver("清除成功")

                        }

                    }

                    else -> {

                    }
                }
            }

        })
    }

    override fun findViews(view: View) {
        tvTitle = view.findViewById(R.id.title_bar_common_title)
        ivBack = view.findViewById(R.id.title_bar_common_back)
    }

    override fun onBackPressed(): Boolean {
        // Closes the screen and reports false to the caller.
        finish()
        return false
    }
}
