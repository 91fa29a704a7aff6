/*
 * Fetches friend applications over the network and records which applicants still have an applying
 * status. The flow builder does the request, filtering and storing, and queryFriendApplications
 * collects it in the background within the context's coroutine scope.
 */
package com.selnotro.atwork.manager.extension

import android.content.Context

import com.selnotro.atwork.api.sdk.users.UserSyncNetService
import com.selnotro.atwork.api.sdk.users.responseJson.QueryFriendApplicationsResponse
import com.selnotro.atwork.api.sdk.util.NetworkHttpResultErrorHandler
import com.selnotro.atwork.infrastructure.shared.PersonalShareInfo
import com.selnotro.atwork.infrastructure.utils.extension.getCoroutineScope
import com.selnotro.atwork.manager.FriendManager
import com.selnotro.atwork.utils.ErrorHandleUtil

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

fun FriendManager.queryFriendApplications(context: Context) {
    // The flow body runs on the IO dispatcher, and any exception it throws, including a failed
    // request, goes to the token error handler instead of crashing the collector.
    queryFriendApplicationsInFlow(context)
        .flowOn(Dispatchers.IO)
        .onEach {
        }
        .catch { ErrorHandleUtil.handleTokenError(it) }
        .launchIn(context.getCoroutineScope())
}

fun FriendManager.queryFriendApplicationsInFlow(context: Context) = flow<Any> {
    val response = UserSyncNetService.getInstance().queryFriendApplications(context)
    // A failed request stops here, so the stored ids are left unchanged and no refresh is
    // notified.
    if(!response.isRequestSuccess) throw NetworkHttpResultErrorHandler.toException(response)

    val result = response.resultResponse as? QueryFriendApplicationsResponse
    // If the response has another type or any level is null, this is null and the block below is
    // skipped.
    val applications = result?.result?.approves
    applications?.apply {
        // Status matching ignores case, and the set drops repeats: two applying entries from one
        // addresser give one id.
        val applyingFriendIds = filter { "APPLYING".equals(it.status, true) }.map {
            it.addresser.mUserId
        }.toHashSet()
        // Ids are stored before listeners are notified.
        PersonalShareInfo.getInstance().refreshNewFriendApplyIUserIds(context, applyingFriendIds)
        FriendManager.getInstance().notifyRefreshNewFriendApplies()
    }
}
