/*
 * Shows a form for the username, password and server of an Exchange EWS account, pre-fills it from
 * the account's stored settings, and tests the entered values against the server. onCreate binds
 * the views, initData loads the account named in the launch intent and fills the fields, and
 * doSetupEws runs once right away and again on each Next tap. doLogin's worker thread writes new
 * store and transport URIs through doAccount, checks the remote settings, lists the folders and
 * syncs the inbox, then opens AccountSetupOptions. The worker shares mDestroyed and mCanceled with
 * the UI thread, and it sends every UI change back through runOnUiThread or mHandler.
 */
package com.melletix.k9.activity.setup;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Process;
import android.text.TextUtils;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.selnotro.atwork.infrastructure.shared.LoginUserInfo;
import com.selnotro.atwork.infrastructure.utils.Logger;
import com.selnotro.eim.android.k9master.R;
import com.melletix.k9.Account;
import com.melletix.k9.K9;
import com.melletix.k9.Preferences;
import com.melletix.k9.ToastHelper;
import com.melletix.k9.activity.K9Activity;
import com.melletix.k9.controller.MessagingController;
import com.melletix.k9.mail.AuthenticationFailedException;
import com.melletix.k9.mail.CertificateValidationException;
import com.melletix.k9.mail.ConnectionSecurity;
import com.melletix.k9.mail.ServerSettings;
import com.melletix.k9.mail.Store;
import com.melletix.k9.mail.Transport;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class AccountEwsSetup extends K9Activity {
    private static final String EXTRA_ACCOUNT = "account";
    private static final String EXTRA_AUTH_ERROR = "AUTH_ERROR";
    /**
     * Intent key for the attachment path list; the list is only passed on to AccountSetupOptions
     * once the account is set up.
     */
    private static final String ATTACHMENT_PATH = "ATTACHMENT_PATH";
    private static final String EXTRA_IS_NEW = "isNew";

    private Button mNext;
    private Handler mHandler = new Handler();
    /**
     * Set by onDestroy. The worker thread reads this flag before and after its network calls.
     */
    private boolean mCanceled;
    private boolean mDestroyed;
    /**
     * Created lazily by showLoading and then reused for later login attempts.
     */
    private ProgressDialog mProgressDialog;
    private ProgressBar mProgressBar;
    private Thread mThread;
    private EditText mUsername;
    private EditText mPassword;
    private CheckBox mCompressionMobile;
    private CheckBox mCompressionWifi;
    private CheckBox mCompressionOther;
    private CheckBox mSyncCalendar;
    private EditText mServer;
    private TextView mServerLabel;

    private Account mAccount;
    private boolean mIsNew;
    private boolean mIsAuthError;
    private ArrayList<String> mAttachmentPaths;

    /**
     * Sets no action and no isNew extra, so initData falls back to treating the account as new.
     * The attachment list is forwarded to the options screen.
     */
    public static void actionEwsSettings(Activity activity, Account account, ArrayList<String> attachmentPaths) {
        Intent intent = new Intent(activity, AccountEwsSetup.class);
        intent.putExtra(EXTRA_ACCOUNT, account.getUuid());
        intent.putStringArrayListExtra(ATTACHMENT_PATH, attachmentPaths);
        activity.startActivity(intent);
    }

    public static void actionEwsSettings(Activity activity, Account account, boolean isNew, boolean authError) {
        activity.startActivity(intentActionEditEwsSettings(activity, account, isNew, authError));
    }

    /**
     * Adds no attachment list, so mAttachmentPaths is null when the screen is opened this way.
     */
    public static Intent intentActionEditEwsSettings(Context context, Account account, boolean isNew, boolean authError) {
        Intent intent = new Intent(context, AccountEwsSetup.class);
        intent.setAction(Intent.ACTION_EDIT);
        intent.putExtra(EXTRA_IS_NEW, isNew);
        intent.putExtra(EXTRA_ACCOUNT, account.getUuid());
        intent.putExtra(EXTRA_AUTH_ERROR, authError);
        return intent;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.account_setup_ews);

        ActionBar actionBar = getActionBar();

        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(false);
            actionBar.setDisplayShowHomeEnabled(true);
            actionBar.setHomeButtonEnabled(true);
            actionBar.setIcon(getResources().getDrawable(R.drawable.navigation));
            actionBar.setBackgroundDrawable(getResources().getDrawable(R.drawable.Actionbar_display_home_bg));
        }

        // Looks up the platform's own action bar title view by resource name. The lookup can fail
        // on some builds, so a null result just leaves the title color unchanged.
        TextView actionbar_title_view = (TextView) findViewById(Resources.getSystem().getIdentifier("action_bar_title", "id", "android"));
        if (actionbar_title_view != null) {
            actionbar_title_view.setTextColor(getResources().getColor(R.color.actionbar_text_color));
        }

        // Null unless the activity was started through the overload that passes attachment paths.
        mAttachmentPaths = getIntent().getStringArrayListExtra(ATTACHMENT_PATH);

        mUsername = (EditText) findViewById(R.id.account_username);
        mPassword = (EditText) findViewById(R.id.account_password);
        mServerLabel = (TextView) findViewById(R.id.account_ews_server_label);

        mServer = (EditText) findViewById(R.id.account_server);

        mCompressionMobile = (CheckBox) findViewById(R.id.compression_mobile);
        mCompressionWifi = (CheckBox) findViewById(R.id.compression_wifi);
        mCompressionOther = (CheckBox) findViewById(R.id.compression_other);

        mSyncCalendar = (CheckBox)findViewById(R.id.sync_calendar);
        mProgressBar = (ProgressBar) findViewById(R.id.progress);
        mNext = (Button) findViewById(R.id.next);

        // The order matters: initData must fill the fields before doSetupEws reads them. A login
        // attempt therefore starts without a tap when the stored credentials are complete;
        // otherwise onValid shows a toast and the user fills in the form.
        registerListener();
        initData();
        doSetupEws();
    }

    private void registerListener() {
        mNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doSetupEws();
            }
        });
    }

    private void initData() {
        String accountUuid = getIntent().getStringExtra(EXTRA_ACCOUNT);
        // If no account has this UUID, the getStoreUri call below throws. The catch then reports
        // the error through failure, and the form stays empty.
        mAccount = Preferences.getPreferences(this).getAccount(accountUuid);
        mIsNew = getIntent().getBooleanExtra(EXTRA_IS_NEW, true);
        mIsAuthError = getIntent().getBooleanExtra(EXTRA_AUTH_ERROR, false);

        try {
            ServerSettings settings = Store.decodeStoreUri(mAccount.getStoreUri());

            if (settings.password != null) {
                mPassword.setText(settings.password);
            }

            mCompressionMobile.setChecked(mAccount.useCompression("MOBILE"));
            mCompressionWifi.setChecked(mAccount.useCompression("WIFI"));
            mCompressionOther.setChecked(mAccount.useCompression("OTHER"));
            // The calendar box is forced off and hidden, so doAccount always stores SYNC_CAL as
            // false.
            mSyncCalendar.setChecked(false);
            mSyncCalendar.setVisibility(View.GONE);

            // set username
            String email = mAccount.getEmail();

            // The username comes from the local part of the email, not from the stored username.
            // For an email of the form local@domain, the field gets local, but only when the
            // decoded settings already hold a username.
            if (!TextUtils.isEmpty(email) && email.contains("@")) {
                String[] split = email.split("@");
                String domain = split[1];

                if (settings.username != null) {
                    mUsername.setText(split[0]);
                }

                String loginWith = LoginUserInfo.getInstance().getLoginUserEmailEwsUri(this);

                // The server field is filled from the logged-in user's EWS URI, not from the host
                // in the stored URI.
                mServer.setText(loginWith);
            }
        } catch (Exception e) {
            failure(e);
        }
    }

    private void doSetupEws() {
        String username = mUsername.getText().toString();
        String password = mPassword.getText().toString();
        String server = mServer.getText().toString();

        if (!onValid(username, password, server)) {
            return;
        }

        doLogin(username, password, server);
    }

    /**
     * Checks username, then password, then server. It stops at the first empty field and shows
     * only that field's toast.
     */
    private boolean onValid(String username, String password, String server) {
        if (TextUtils.isEmpty(username)) {
            ToastHelper.showShortToast(this, this.getString(R.string.account_setup_username_not_empty));
            return false;
        }

        if (TextUtils.isEmpty(password)) {
            ToastHelper.showShortToast(this, this.getString(R.string.account_setup_password_not_empty));
            return false;
        }

        if (TextUtils.isEmpty(server)) {
            ToastHelper.showShortToast(this, "Server not empty");
            return false;
        }

        return true;
    }

    /**
     * Builds a single ServerSettings of type ExchangeEws with port 443, no connection security and
     * no auth type, and puts the server string in the ServerApi extra. The same settings are
     * encoded into both the store URI and the transport URI. Compression is stored per network
     * type from the check boxes.
     */
    private void doAccount(String username, String password, String server) {
        Map<String, String> extra = new HashMap<>();
        extra.put("ServerApi", server);
        ServerSettings incomingServerSettings = new ServerSettings("ExchangeEws",
                server, 443, ConnectionSecurity.NONE, null,
                username, password, extra);

        mAccount.setStoreUri(Store.createStoreUri(incomingServerSettings));
        mAccount.setTransportUri(Transport.createTransportUri(incomingServerSettings));
        mAccount.setCompression("MOBILE", mCompressionMobile.isChecked());
        mAccount.setCompression("WIFI", mCompressionWifi.isChecked());
        mAccount.setCompression("OTHER", mCompressionOther.isChecked());
        mAccount.setCompression("SYNC_CAL", mSyncCalendar.isChecked());
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The action bar home icon behaves like the back key.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onBackPressed() {
        // A new account that is left is deleted so a half-configured entry doesn't stay behind,
        // and the user goes back to the main list. An existing account just gets the default back
        // behavior.
        if (mIsNew) {
            // Remove unfinished account.
            if (mAccount != null) {
                Preferences prefs = Preferences.getPreferences(this);
                prefs.deleteAccount(mAccount);
            }
            // Return to the main list
            K9.backToMain(this);
            finish();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Each call starts a new worker thread. The entered values are captured as finals, so later
     * edits to the form don't affect a run that is already going.
     */
    private void doLogin(final String username, final String password, final String server) {
        mThread = new Thread() {
            @Override
            public void run() {
                // showLoading posts to the UI thread. doAccount then updates the account's URIs on
                // this worker thread before its priority is lowered.
                showLoading();
                doAccount(username, password, server);
                Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);

                try {
                    try {
                        // The destroyed check comes first because onDestroy sets both flags. A
                        // destroyed activity only returns, while a run that is canceled but not
                        // destroyed finishes the activity.
                        if (mDestroyed) {
                            return;
                        }

                        if (mCanceled) {
                            finish();
                            return;
                        }

                        // Stale certificate-error notifications are cleared in both directions
                        // before the check. checkSettings signals bad credentials or certificate
                        // problems by throwing, and the catches below handle that.
                        MessagingController ctrl = MessagingController.getInstance(getApplication());
                        ctrl.clearCertificateErrorNotifications(AccountEwsSetup.this, mAccount,
                                AccountSetupCheckSettings.CheckDirection.INCOMING);
                        ctrl.clearCertificateErrorNotifications(AccountEwsSetup.this, mAccount,
                                AccountSetupCheckSettings.CheckDirection.OUTGOING);
                        mAccount.getRemoteStore().checkSettings();

                        // Folders are listed synchronously on this thread and an inbox sync is
                        // requested before the activity moves on.
                        MessagingController.getInstance(getApplication()).listFoldersSynchronous(
                                mAccount, true, null);
                        MessagingController.getInstance(getApplication()).synchronizeMailbox(
                                mAccount, mAccount.getInboxFolderName(), null, null);

                        // Checked again because the network steps above can take long, and the
                        // activity may have been destroyed or canceled in the meantime.
                        if (mDestroyed) {
                            return;
                        }
                        if (mCanceled) {
                            finish();
                            return;
                        }
                        mAccount.setDeletePolicy(2);
                        dismissLoading();
                        // Hands the account and the forwarded attachment paths to the options
                        // screen, then closes this screen so back doesn't return to it.
                        AccountSetupOptions.actionOptions(AccountEwsSetup.this, mAccount, true, mAttachmentPaths);
                        AccountEwsSetup.this.finish();
                    } catch (AuthenticationFailedException afe) {
                        Log.e("k9", "Error while testing settings", afe);
                        showErrorDialog(
                                R.string.account_setup_failed_dlg_auth_message_fmt);
                    } catch (CertificateValidationException cve) {
                        Log.e("k9", "Error while testing settings", cve);
                        showErrorDialog(
                                R.string.account_setup_failed_dlg_server_message_fmt);
                    } catch (final Throwable t) {
                        Log.e("k9", "Error while testing settings", t);
                        Logger.e("k9", "k9 -> " + Log.getStackTraceString(t));

                        // Below Lollipop, any other failure is shown as the Exchange service being
                        // unsupported; newer versions show the generic server message.
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                            showErrorDialog(R.string.account_exchange_service_not_support);
                        } else {
                            showErrorDialog(R.string.account_setup_failed_dlg_server_message_fmt);
                        }
                    }
                } finally {
                    // Runs on every path, including the early returns. If dismissLoading was
                    // already called before the handoff, this call does nothing because it checks
                    // isShowing.
                    dismissLoading();
                }

            }
        };
        mThread.start();
    }

    private void onCancel() {
        mCanceled = true;
        setMessage(R.string.account_setup_check_settings_canceling_msg);
        if (mThread != null && mThread.isAlive()) {
            mThread.interrupt();
        }
        finish();
    }


    /**
     * Posts a short toast to the UI thread, or skips it if the activity has already been
     * destroyed.
     */
    private void setMessage(final int resId) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mDestroyed) {
                    return;
                }
                ToastHelper.showShortToast(AccountEwsSetup.this, getString(resId));
            }
        });
    }

    /**
     * Called from the worker thread, so the dialog is posted through mHandler. It is skipped after
     * onDestroy, because the activity can no longer show windows then.
     */
    private void showErrorDialog(final int msgResId) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mDestroyed) {
                    return;
                }
                mProgressBar.setIndeterminate(false);

                // The dialog can't be cancelled, and its one button just closes it. The user stays
                // on the form to correct the values and tap Next again.
                new AlertDialog.Builder(AccountEwsSetup.this)
                        .setTitle(getString(R.string.account_setup_failed_dlg_title))
                        .setMessage(getString(msgResId))
                        .setCancelable(false)
                        .setNeutralButton(
                                getString(R.string.account_setup_failed_dlg_edit_details_action),
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                }
                        )
                        .create().show();
            }
        });
    }

    /**
     * ProgressDialog.show creates and displays the dialog in one step, so the first call shows it
     * right away. Later calls show it again only if it is hidden.
     */
    private void showLoading() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mProgressDialog == null) {
                    mProgressDialog = ProgressDialog.show(AccountEwsSetup.this, "", "");
                }
                if (mProgressDialog.isShowing()) {
                    return;
                }
                mProgressDialog.show();
            }
        });
    }

    private void dismissLoading() {

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mProgressDialog != null && mProgressDialog.isShowing()) {
                    mProgressDialog.dismiss();
                }
            }
        });

    }

    /**
     * Both flags are set so the worker stops at its next checkpoint. A network call that is
     * already running isn't interrupted by this.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        mDestroyed = true;
        mCanceled = true;
    }

    /**
     * Logs the error and puts its message into the bad-URI toast text. The activity stays open so
     * the user can type the values in by hand.
     */
    private void failure(Exception ex) {
        Log.e("k9", "Failure", ex);
        String toastText = getString(R.string.account_setup_bad_uri, ex.getMessage());

        ToastHelper.showLongToast(getApplication(), toastText);
    }

}
