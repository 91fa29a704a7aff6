/*
 * Runs a robot search. It strips the robot's prefix and suffix from the typed text, then uses the
 * category query parameter of the instruction URI to search apps, users, discussions or the file
 * helper. Matches are handed to CallBack as ShowListItem lists. Each search reports through its
 * own listener, and the category and search outcome decide whether onResult is reached at all.
 */
package com.selnotro.atwork.modules.robot.route

import android.content.Context
import android.net.Uri
import android.text.TextUtils
import com.selnotro.atwork.db.daoService.DiscussionDaoService
import com.selnotro.atwork.db.daoService.UserDaoService
import com.selnotro.atwork.infrastructure.manager.DomainSettingsManager
import com.selnotro.atwork.infrastructure.model.ShowListItem
import com.selnotro.atwork.infrastructure.model.app.App
import com.selnotro.atwork.infrastructure.model.discussion.Discussion
import com.selnotro.atwork.infrastructure.model.robot.RobotData
import com.selnotro.atwork.infrastructure.model.user.User
import com.selnotro.atwork.modules.app.dao.AppDaoService
import com.selnotro.atwork.modules.file.service.FileTransferService
import com.selnotro.atwork.modules.file.service.OnSearchListener

class SearchRouteAction(robotData: RobotData, searchValue: String, callBack: CallBack) {

    private val mCallBack = callBack
    /**
     * Mutable because action replaces it with the trimmed text before searching.
     */
    private var mSearchValue = searchValue
    private val mRobotData = robotData

    fun action(context: Context) {
        val uri = Uri.parse(mRobotData.instruction)
        uri?.let {
            val prefix = mRobotData.prefix
            val suffix = mRobotData.suffix
            // 去掉指令的前缀和后缀, 只保留搜索内容
            if (!TextUtils.isEmpty(prefix)) {
                // Keeps the part after the first prefix occurrence. For example, prefix "find "
                // splits "find Alice" into "" and "Alice", leaving "Alice". Any text after a
                // second occurrence of the prefix is dropped.
                mSearchValue = mSearchValue.split(prefix!!)[1]

            }

            if (!TextUtils.isEmpty(suffix)) {
                // Keeps the part before the first suffix occurrence. For example, suffix " please"
                // turns "Alice please" into "Alice".
                mSearchValue = mSearchValue.split(suffix!!)[0]
            }

            // A category outside these four matches no branch, so no search runs and CallBack is
            // never called.
            when (it.getQueryParameter("category")) {
                "app" -> {
                    AppDaoService.getInstance().searchApps("searchKey", mSearchValue, null, object : AppDaoService.SearchAppListener{
                        override fun searchSuccess(searchKey: String?, list: MutableList<App>?) {
                            // Matches are copied into a ShowListItem list because CallBack takes
                            // that common type for apps, users, discussions and files.
                            val result = arrayListOf<ShowListItem>()
                            result.addAll(list!!)
                            mCallBack.onResult(result)
                        }
                    })
                }
                "user" -> {
                    searchFriends(mSearchValue)
                }
                "discussion" -> {
                    DiscussionDaoService.getInstance().searchDiscussion("searchKey", mSearchValue, object : DiscussionDaoService.SearchDiscussionListener{
                        override fun searchDiscussionSuccess(searchKey: String?, list: MutableList<Discussion>?) {
                            val result = arrayListOf<ShowListItem>()
                            result.addAll(list!!)
                            mCallBack.onResult(result)
                        }
                    })
                }
                "fileHelper" -> {
                    FileTransferService.search("searchKey", mSearchValue, object : OnSearchListener{
                        override fun onResult(searchKey: String, fileTransfer: ShowListItem?) {
                            // Stays null when no file transfer item matched. As a result, onResult
                            // is called only for a non-null item, wrapped as a one-element list.
                            var result:ArrayList<ShowListItem>? = null
                            fileTransfer?.let {
                                result = arrayListOf()
                                result?.add(it)
                            }

                            result?.let {
                                mCallBack.onResult(it)
                            }
                        }
                    })
                }

            }
        }
    }

    fun searchFriends(searchValue: String) {
        // With the friends-relationship feature off, the method returns before searching, and
        // CallBack gets no result.
        if (!DomainSettingsManager.getInstance().handleFriendsRelationshipsFeature()) {
            return
        }

        UserDaoService.getInstance().searchUsers("searchKey", searchValue, 1, object: UserDaoService.SearchLocalUsersListener{
            override fun searchSuccess(searchKey: String?, list: MutableList<User>?) {
                val result = arrayListOf<ShowListItem>()
                result.addAll(list!!)
                mCallBack.onResult(result)
            }

        })
    }


    /**
     * Receives the search results. The list type is nullable, but every call in this class passes
     * a non-null list.
     */
    interface CallBack  {
        fun onResult(results: ArrayList<ShowListItem>?)
    }
}
