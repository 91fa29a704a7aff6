/*
 * Turns a robot chat command into an open chat. The command text is trimmed by the robot's prefix
 * and suffix, and the type query parameter of the robot's instruction URI picks the lookup.
 * Discussion lookups search local discussions, then either hand several hits to CallBack or open
 * the single hit once membership is confirmed. User lookups fetch the user by name in the
 * configured domain and open a one-to-one chat. Results arrive in listener callbacks, where the
 * context is used again to start the activity.
 */
package com.selnotro.atwork.modules.robot.route

import android.content.Context
import android.net.Uri
import android.text.TextUtils
import com.velbevan.workplus.ui.component.AtworkToast
import com.selnotro.atwork.R
import com.selnotro.atwork.api.sdk.discussion.DiscussionAsyncNetService
import com.selnotro.atwork.api.sdk.users.UserAsyncNetService
import com.selnotro.atwork.db.daoService.DiscussionDaoService
import com.selnotro.atwork.infrastructure.model.SessionType
import com.selnotro.atwork.infrastructure.model.ShowListItem
import com.selnotro.atwork.infrastructure.model.discussion.Discussion
import com.selnotro.atwork.infrastructure.model.robot.RobotData
import com.selnotro.atwork.infrastructure.model.user.User
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo
import com.selnotro.atwork.infrastructure.support.AtworkConfig
import com.selnotro.atwork.infrastructure.utils.ListUtil
import com.selnotro.atwork.manager.UserManager
import com.selnotro.atwork.modules.chat.activity.ChatDetailActivity
import com.selnotro.atwork.modules.chat.data.ChatSessionDataWrap
import com.selnotro.atwork.modules.chat.model.EntrySessionRequest
import com.selnotro.atwork.modules.discussion.manager.DiscussionManager
import com.selnotro.atwork.utils.ErrorHandleUtil

/**
 * mSearchValue is a var because action overwrites it with the trimmed text, and mCallBack only
 * receives multi-match discussion results.
 */
class OpenChatRouteAction(private val mRobotData: RobotData, private var mSearchValue: String, private val mCallBack: CallBack) {

    fun action(context: Context) {
        val uri = Uri.parse(mRobotData.instruction)

        //前缀
        val prefix = mRobotData.prefix
        //后缀
        val suffix = mRobotData.suffix

        if (!TextUtils.isEmpty(prefix)) {
            // Keeps the text after the first prefix, e.g. prefix "open " on "open team" gives
            // "team"; without the prefix in the text, the search text is kept as it is.
            mSearchValue = mSearchValue.split(prefix!!).toTypedArray().getOrElse(1) { mSearchValue }
        }
        // This runs after the prefix step and keeps the text before the first suffix. For example,
        // "open team chat" with prefix "open " and suffix " chat" ends as "team". Text without the
        // suffix is kept whole, and text that starts with it becomes empty.
        if (!TextUtils.isEmpty(suffix)) {
            mSearchValue = mSearchValue.split(suffix!!).toTypedArray()[0]
        }
        // Only "discussion" and "user" are handled below. A missing or other value falls through
        // the when, so nothing opens and the callback is not called.
        val type = uri.getQueryParameter("type")

        when (type) {
            "discussion" -> DiscussionDaoService.getInstance()
                    .searchDiscussion("searchKey", mSearchValue, object : DiscussionDaoService.SearchDiscussionListener {
                        override fun searchDiscussionSuccess(unReadMessageCountByTypeSql: String, list: MutableList<Discussion>) {
                            val mList = ArrayList<ShowListItem>()
                            mList.addAll(list)
                            // Several matches are left for the caller to choose from, exactly one
                            // is opened directly, and no match does nothing.
                            if (mList.size > 1) {
                                mCallBack.onResult(mList)
                            } else if (mList.isNotEmpty()) {
                                // Membership is checked on the discussion returned by this query
                                // for the single match's id, not on the local search result.
                                DiscussionManager.getInstance().queryDiscussion(context, list[0].mDiscussionId, object : DiscussionAsyncNetService.OnQueryDiscussionListener {
                                    override fun onSuccess(discussion: Discussion) {
                                        val meId = LoginUserInfo.getInstance().getLoginUserId(context)
                                        // The chat opens only if the logged-in user's id appears
                                        // among the members, compared ignoring case. An empty
                                        // member list leaves this false.
                                        var isContain = false
                                        if (!ListUtil.isEmpty(discussion.mMemberList)) {
                                            discussion.mMemberList.forEach {
                                                // Each member is stamped with this discussion's id
                                                // while being scanned.
                                                it.discussionId = discussion.mDiscussionId
                                                if (it.userId.equals(meId, ignoreCase = true)) {
                                                    isContain = true
                                                }
                                            }
                                        }
                                        if (isContain) {
                                            val request = EntrySessionRequest.newRequest(SessionType.Discussion, discussion)
                                            // The discussion session is entered before
                                            // ChatDetailActivity is started with the discussion
                                            // id.
                                            ChatSessionDataWrap.getInstance().entrySessionSafely(request)
                                            val intent = ChatDetailActivity.getIntent(context, discussion.mDiscussionId)
                                            context.startActivity(intent)
                                        } else {
                                            AtworkToast.showResToast(R.string.discussion_not_found)
                                        }
                                    }

                                    override fun networkFail(errorCode: Int, errorMsg: String) {
                                        // A failed query shows the same not-found toast as a
                                        // non-member result.
                                        AtworkToast.showResToast(R.string.discussion_not_found)
                                    }
                                })
                            }
                        }
                    })

            "user" -> UserManager.getInstance().queryUserByUserName(context, mSearchValue,
                    AtworkConfig.DOMAIN_ID, object : UserAsyncNetService.OnQueryUserListener {
                // This follows the same enter-then-open order as the discussion path, keyed by the
                // user's id and with "return_back" set to true.
                override fun onSuccess(user: User) {
                    val request = EntrySessionRequest.newRequest(SessionType.User, user)
                    ChatSessionDataWrap.getInstance().entrySessionSafely(request)
                    val intent = ChatDetailActivity.getIntent(context, user.mUserId)
                    intent.putExtra("return_back", true)
                    context.startActivity(intent)
                }

                override fun networkFail(errorCode: Int, errorMsg: String) {
                    // Failures in the user lookup go to the shared error handler instead of a
                    // toast.
                    ErrorHandleUtil.handleBaseError(errorCode, errorMsg)
                }
            })

        }
    }

    /**
     * The caller implements this to receive discussion searches with more than one match. It is
     * not called for user lookups or for single or empty results.
     */
    interface CallBack {
        fun onResult(results: ArrayList<ShowListItem>)
    }
}
