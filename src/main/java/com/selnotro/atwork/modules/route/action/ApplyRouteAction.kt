package com.selnotro.atwork.modules.route.action

import android.content.Context
import android.content.Intent
import com.velbevan.db.service.repository.UnreadMessageRepository
import com.selnotro.atwork.api.sdk.UrlConstantManager
import com.selnotro.atwork.infrastructure.model.Session
import com.selnotro.atwork.infrastructure.model.SessionType
import com.selnotro.atwork.infrastructure.model.WebViewControlAction
import com.selnotro.atwork.infrastructure.newmessage.post.notify.OrgNotifyMessage
import com.selnotro.atwork.infrastructure.support.AtworkConfig
import com.selnotro.atwork.manager.OrganizationManager
import com.selnotro.atwork.modules.app.activity.WebViewActivity
import com.selnotro.atwork.modules.chat.data.ChatSessionDataWrap
import com.selnotro.atwork.modules.chat.service.ChatService
import com.selnotro.atwork.modules.chat.util.SessionRefreshHelper
import com.selnotro.atwork.modules.organization.activity.OrgApplyingActivity
import com.selnotro.atwork.modules.route.model.RouteParams
import java.util.concurrent.Executors

class ApplyRouteAction(routeParams: RouteParams?) : RouteAction(routeParams) {

    override fun action(context: Context) {

        // Behaviour depends on how many orgs the user administers: none does nothing, several open
        // the applying list, exactly one opens that org's apply page.
        OrganizationManager.getInstance().queryLoginAdminOrg(context, object : OrganizationManager.OnQueryLoginAdminOrgSyncListener {
            override fun onSuccess(orgCodeList: MutableList<String>) {
                val intent: Intent

                if (orgCodeList.size > 1) {
                    intent = OrgApplyingActivity.getIntent(context)

                } else if (orgCodeList.size == 0){
                    return
                } else {
                    val orgCode = orgCodeList[0]
                    // The format string takes the org code first, then the domain id.
                    val url = String.format(UrlConstantManager.getInstance().applyOrgsUrl, orgCode, AtworkConfig.DOMAIN_ID)
                    val actions = WebViewControlAction.newAction().setUrl(url).setNeedShare(false)
                    intent = WebViewActivity.getIntent(context, actions)

                    // Receipts and unread cleanup run on a new single-thread executor that is
                    // never shut down; the web page starts without waiting for them.
                    Executors.newSingleThreadExecutor().execute {
                        val session = Session().apply {
                            identifier = routeParams?.from
                            mDomainId = AtworkConfig.DOMAIN_ID
                            type = SessionType.toType(routeParams?.type)
                        }

                        // Receipts are sent before the unread org entry is removed, since the
                        // message ids come from that entry.
                        ChatService.sendSessionReceiptsSync(context, session, HashSet(UnreadMessageRepository.getInstance().queryUnreadOrgApplyCountByOrgCode(orgCode)))

                        UnreadMessageRepository.getInstance().removeUnreadOrg(orgCode)

                        // The org notify session's unread count is cleared in memory, then the
                        // session list and badge counts are refreshed.
                        ChatSessionDataWrap.getInstance().getSessionSafely(OrgNotifyMessage.FROM, null).clearUnread()

                        SessionRefreshHelper.notifyRefreshSessionAndCount()
                    }
                }

                context.startActivity(intent)
            }

        })

    }

}
