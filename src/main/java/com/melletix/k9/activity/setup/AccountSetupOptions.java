/*
 * Is started by actionOptions with the account's uuid, and onCreate finds that account again
 * through Preferences. The screen shows the account's email, and its next button saves the account
 * to storage and closes. If no account matches the uuid, the screen closes before showing
 * anything.
 */
package com.melletix.k9.activity.setup;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.melletix.k9.Account;
import com.melletix.k9.Preferences;
import com.melletix.k9.activity.K9Activity;
import com.selnotro.eim.android.k9master.R;

import java.util.ArrayList;

/** Last step of an account's setup: shows the account and keeps it when the user confirms. */
public class AccountSetupOptions extends K9Activity {
    private static final String EXTRA_ACCOUNT = "account";
    private static final String EXTRA_MAKE_DEFAULT = "makeDefault";
    private static final String ATTACHMENT_PATH = "ATTACHMENT_PATH";

    private Account mAccount;

    public static void actionOptions(Activity context, Account account, boolean makeDefault,
                                     ArrayList<String> attachmentPaths) {
        Intent intent = new Intent(context, AccountSetupOptions.class);
        // Only the uuid crosses the Intent; the screen gets the same in-memory Account from the
        // Preferences map, including setup changes that have not been saved yet.
        intent.putExtra(EXTRA_ACCOUNT, account.getUuid());
        intent.putExtra(EXTRA_MAKE_DEFAULT, makeDefault);
        intent.putStringArrayListExtra(ATTACHMENT_PATH, attachmentPaths);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.account_setup_options);
        // A missing extra gives a null uuid, which getAccount answers with null.
        mAccount = Preferences.getPreferences(this).getAccount(getIntent().getStringExtra(EXTRA_ACCOUNT));
        if (mAccount == null) {
            finish();
            return;
        }
        ((TextView) findViewById(R.id.account_email)).setText(mAccount.getEmail());
        findViewById(R.id.next).setOnClickListener(v -> onDone());
    }

    private void onDone() {
        // Until this point the account's settings live only in memory and would be lost if the
        // process ended.
        mAccount.save(Preferences.getPreferences(this));
        finish();
    }
}
