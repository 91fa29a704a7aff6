package com.selnotro.atwork.utils

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.text.TextUtils
import com.melletix.k9.Account
import com.melletix.k9.K9
import com.melletix.k9.Preferences
import com.melletix.k9.activity.setup.AccountEwsSetup
import com.melletix.k9.mail.ConnectionSecurity
import com.melletix.k9.mail.ServerSettings
import com.melletix.k9.mail.Store
import com.melletix.k9.mail.store.ExchangeEwsStore
import com.selnotro.atwork.R
import com.selnotro.atwork.api.sdk.users.UserAsyncNetService
import com.selnotro.atwork.cordova.plugin.email.model.WriteEmailRequest
import com.selnotro.atwork.infrastructure.manager.DomainSettingsManager
import com.selnotro.atwork.infrastructure.model.app.App
import com.selnotro.atwork.infrastructure.model.user.User
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo
import com.selnotro.atwork.infrastructure.utils.AtWorkDirUtils
import com.selnotro.atwork.infrastructure.utils.LogUtil
import com.selnotro.atwork.modules.app.manager.AppManager
import com.selnotro.atwork.modules.chat.util.ApplicationHelper
import java.io.File

/**
 * The app's way into the mail module (K9 with an Exchange account): whether mail is open to the
 * user, whether an account is logged in, opening the mailbox (or the Exchange setup of a new
 * account) and writing a mail.
 */
object K9MailHelper {

    private const val TAG = "K9MailHelper"

    /** the app id of the mail entry when the app store names none */
    const val EMAIL_APP_ID = "email"

    /** the route a mail entry of the app store opens */
    private const val EMAIL_ROUTE = "workplus://email"

    /** mail is open to the domain's users */
    @JvmStatic
    fun hasEmailScope(context: Context?): Boolean = DomainSettingsManager.getInstance().handleEmailFeature()

    /** the account the mail screens open: the first one kept, null when there is none */
    @JvmStatic
    fun getMailAccount(context: Context): Account? = Preferences.getPreferences(context).accounts.firstOrNull()

    /** an account with its Exchange user and password is kept */
    @JvmStatic
    fun isMailLogin(context: Context): Boolean {
        val storeUri = getMailAccount(context)?.storeUri ?: return false
        return try {
            val settings = Store.decodeStoreUri(storeUri)
            !TextUtils.isEmpty(settings.username) && !TextUtils.isEmpty(settings.password)
        } catch (e: Exception) {
            LogUtil.e(TAG, "mail account unreadable: " + e.message)
            false
        }
    }

    /** the mail screens save attachments in the login user's files, under "mail" */
    @JvmStatic
    fun setMailAttachmentPath(context: Context) {
        val dir = File(AtWorkDirUtils.getInstance().getFiles(context), "mail")
        dir.mkdirs()
        K9.sAttachmentPath = dir.absolutePath + File.separator
    }

    /** the app store's mail entry (an app with a bundle routed to the mail), else the built-in one */
    @JvmStatic
    fun getEmailApp(context: Context): App {
        AppManager.getInstance().appBundleList.firstOrNull { true == it.mAccessUrl?.startsWith(EMAIL_ROUTE) }?.let { bundle ->
            return App().apply {
                mAppId = bundle.mAppId
                mOrgId = bundle.mOrgId
                mDomainId = bundle.mDomainId
                mTitle = bundle.mTitle
            }
        }
        return App().apply {
            mAppId = EMAIL_APP_ID
            mTitle = context.getString(R.string.email_app_name)
        }
    }

    /**
     * Opens the mailbox: the Exchange setup signs the kept account in (and goes on to the mail), or,
     * with no account yet, a new account of the login user's mail address is made and its setup
     * asks for the Exchange password.
     */
    @JvmStatic
    fun onK9AccountOpen(activity: Activity, authError: Boolean, appId: String?) {
        val account = getMailAccount(activity)
        LogUtil.e(TAG, "open mail of app $appId, new account: ${null == account}")
        if (null != account) {
            AccountEwsSetup.actionEwsSettings(activity, account, false, authError)
            return
        }
        ApplicationHelper.getLoginUser(object : UserAsyncNetService.OnQueryUserListener {
            override fun onSuccess(user: User) = openNewAccount(activity, user.mEmail, authError)

            override fun networkFail(errorCode: Int, errorMsg: String?) = openNewAccount(activity, null, authError)
        })
    }

    private fun openNewAccount(activity: Activity, email: String?, authError: Boolean) {
        val preferences = Preferences.getPreferences(activity)
        val account = preferences.newAccount()
        account.email = email
        // the Exchange user starts as the login user (the store's address can't be read back with no user)
        account.storeUri = Store.createStoreUri(ServerSettings(ExchangeEwsStore.STORE_TYPE, "", 443,
                ConnectionSecurity.NONE, null, LoginUserInfo.getInstance().getLoginUserUserName(activity), null))
        account.save(preferences)
        AccountEwsSetup.actionEwsSettings(activity, account, true, authError)
    }

    /** writes a mail to the request's addresses with its content, in the mail app */
    @JvmStatic
    fun sendEmailWithTo(context: Context, request: WriteEmailRequest) {
        sendEmailWithTo(context, request.addressList ?: emptyList(), request.content)
    }

    @JvmStatic
    @JvmOverloads
    fun sendEmailWithTo(context: Context, toList: List<String>, content: String? = null) {
        val intent = Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + toList.joinToString(",") { it.trim() }))
        if (!TextUtils.isEmpty(content)) {
            intent.putExtra(Intent.EXTRA_TEXT, content)
        }
        if (context !is Activity) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        try {
            context.startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            LogUtil.e(TAG, "no app to write a mail: " + e.message)
        }
    }
}
