package com.selnotro.atwork.modules.workbench.manager

import android.content.Context
import com.selnotro.atwork.infrastructure.BaseApplicationLike
import com.selnotro.atwork.infrastructure.manager.OrganizationSettingsManager
import com.selnotro.atwork.infrastructure.model.WebViewControlAction
import com.selnotro.atwork.infrastructure.model.app.App
import com.selnotro.atwork.infrastructure.model.workbench.WorkbenchCard
import com.selnotro.atwork.infrastructure.model.workbench.content.WorkbenchContentEventType
import com.selnotro.atwork.infrastructure.shared.PersonalShareInfo
import com.selnotro.atwork.modules.app.manager.AppManager
import com.selnotro.atwork.modules.app.route.routeUrl
import com.selnotro.atwork.utils.ErrorHandleUtil

/** The workbench of the current organization: whether it has one, and what a tap on a card's item opens. */
object WorkbenchManager {

    /** the current organization has its workbench on */
    @JvmStatic
    fun isCurrentOrgWorkbenchLegal(): Boolean {
        val context = BaseApplicationLike.baseApplication
        return OrganizationSettingsManager.getInstance().onOrgWorkbenchFeatureOpen(PersonalShareInfo.getInstance().getCurrentOrg(context))
    }

    /**
     * A url (or a route of the app) opens as such; an app (eventValue its id, in the current
     * organization) opens its main entry; NONE does nothing.
     */
    @JvmStatic
    fun route(context: Context, workbenchCard: WorkbenchCard?, eventType: WorkbenchContentEventType, eventValue: String) {
        when (eventType) {
            WorkbenchContentEventType.URL, WorkbenchContentEventType.NATIVE ->
                routeUrl(context, WebViewControlAction.newAction().setUrl(eventValue))

            WorkbenchContentEventType.APP -> {
                val orgCode = PersonalShareInfo.getInstance().getCurrentOrg(context)
                AppManager.getInstance().queryApp(context, eventValue, orgCode, object : AppManager.GetAppFromMultiListener {
                    override fun onSuccess(app: App) {
                        val bundle = app.mainBundle ?: return
                        routeUrl(context, WebViewControlAction.newAction().setUrl(bundle.mAccessUrl))
                    }

                    override fun networkFail(errorCode: Int, errorMsg: String?) {
                        ErrorHandleUtil.handleError(ErrorHandleUtil.Module.App, errorCode, errorMsg)
                    }
                })
            }

            WorkbenchContentEventType.NONE -> Unit
        }
    }
}
