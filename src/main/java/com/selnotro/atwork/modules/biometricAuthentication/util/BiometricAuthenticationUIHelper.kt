/*
 * Decides whether the biometric-protection icon beside a list item is visible.
 * setBioAuthProtectView stamps the ImageView with a fresh random tag. It then resolves the item to
 * an App, either directly or through a session's cached or queried app. refreshBioAuthProtectView
 * applies visibility only if the view still carries that tag. The icon shows only when the config
 * flag allows it and the app's main bundle needs protection.
 */
package com.selnotro.atwork.modules.biometricAuthentication.util

import android.view.View
import android.widget.ImageView

import com.velbevan.cache.AppCache
import com.selnotro.atwork.AtworkApplicationLike
import com.selnotro.atwork.infrastructure.model.Session
import com.selnotro.atwork.infrastructure.model.ShowListItem
import com.selnotro.atwork.infrastructure.model.app.App
import com.selnotro.atwork.infrastructure.model.app.AppBundles
import com.selnotro.atwork.infrastructure.support.AtworkConfig
import com.selnotro.atwork.modules.app.manager.AppManager
import com.selnotro.atwork.modules.search.model.SearchMessageItem

import java.util.UUID

object BiometricAuthenticationUIHelper {

    /**
     * 在联系人界面刷新 人脸、指纹识别标识的显示
     */
    @JvmStatic
    fun setBioAuthProtectView(ivBioAuthProtected: ImageView, contact: ShowListItem) {
        // A new tag marks the latest request. An older async callback for the same view then sees
        // a different tag and does nothing.
        val tag = UUID.randomUUID().toString()
        ivBioAuthProtected.tag = tag

        when (contact) {
            is Session -> {
                doSetBioAuthProtectViewBySession(ivBioAuthProtected, tag, contact)
            }

            is SearchMessageItem -> {
                doSetBioAuthProtectViewBySession(ivBioAuthProtected, tag, contact.session)
            }

            is App -> {
                refreshBioAuthProtectView(ivBioAuthProtected, tag, contact)
            }

            else -> {
                // Item types other than Session, SearchMessageItem and App always hide the icon.
                refreshBioAuthProtectView(ivBioAuthProtected, tag, null)
            }
        }


    }

    @JvmStatic
    fun showBioAuthProtectedIcon(appBundle: AppBundles): Boolean {
        // When this config flag is off, the icon stays hidden regardless of the bundle.
        if (!AtworkConfig.BIOMETRICAUTHENTICATION_CONFIG.bioAuthProtectedIconNeedInAppView) {
            return false
        }

        if (appBundle.isNeedBioAuthProtect) {
            return true
        }

        return false
    }

    private fun doSetBioAuthProtectViewBySession(ivBioAuthProtected: ImageView, tag: String, session: Session?) {

        if (session == null) {
            refreshBioAuthProtectView(ivBioAuthProtected, tag, null)
            return
        }

        // Only app-type sessions can show the icon; other sessions hide it.
        if (session.isAppType) {
            // A cache hit draws at once. On a miss, the icon is hidden first, then the app is
            // queried; the callback redraws it, or hides it on network failure.
            val app = AppCache.getInstance().getAppCache(session.identifier)
                    ?: run {
                        lateinit var callback: AppManager.GetAppFromMultiListener

                        callback = object : AppManager.GetAppFromMultiListener {
                            override fun networkFail(errorCode: Int, errorMsg: String) {
                                refreshBioAuthProtectView(ivBioAuthProtected, tag, null)
                            }

                            override fun onSuccess(app: App) {
                                refreshBioAuthProtectView(ivBioAuthProtected, tag, app)
                            }

                        }
                        refreshBioAuthProtectView(ivBioAuthProtected, tag, null)

                        AppManager.getInstance().queryApp(
                                AtworkApplicationLike.baseApplication, session.identifier, session.orgId,
                                callback)
                        // This return exits doSetBioAuthProtectViewBySession itself, so the
                        // cached-app path below is skipped.
                        return
                    }

            refreshBioAuthProtectView(ivBioAuthProtected, tag, app)
            return
        }
        refreshBioAuthProtectView(ivBioAuthProtected, tag, null)
    }

    private fun refreshBioAuthProtectView(
        ivBioAuthProtected: ImageView,
        tag: String?,
        app: App?
    ) {

        // A mismatch means the view was rebound to another item after this request started, so the
        // stale result is ignored.
        if (tag != ivBioAuthProtected.tag) {
            return
        }

        if (app == null) {
            ivBioAuthProtected.visibility = View.GONE
            return
        }

        // A missing main bundle hides the icon before the bundle check is reached.
        if (app.mainBundle == null) {
            ivBioAuthProtected.visibility = View.GONE
            return
        }

        if (showBioAuthProtectedIcon(app.mainBundle!!)) {
            ivBioAuthProtected.visibility = View.VISIBLE
        } else {
            ivBioAuthProtected.visibility = View.GONE
        }
    }


}
