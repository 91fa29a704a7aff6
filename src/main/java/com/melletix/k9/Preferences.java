/*
 * Gives one Preferences per application context and keeps the accounts in a map loaded lazily from
 * the comma-joined "accountUuids" string. newAccount and deleteAccount change the map and then
 * rewrite that string, so the list in storage follows the map. Each Account reads its own settings
 * from the same storage.
 */
package com.melletix.k9;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/** The mail accounts, kept in the module's shared preferences under their uuids. */
public class Preferences {

    private static Preferences sPreferences;

    private final Context mContext;
    private final SharedPreferences mStorage;
    private Map<String, Account> mAccounts;

    /**
     * Also records the Application in K9.app. A different application context replaces the
     * instance, and its account map is loaded again from storage.
     */
    public static synchronized Preferences getPreferences(Context context) {
        Context appContext = context.getApplicationContext();
        if (appContext instanceof Application) {
            K9.app = (Application) appContext;
        }
        if (sPreferences == null || sPreferences.mContext != appContext) {
            sPreferences = new Preferences(appContext);
        }
        return sPreferences;
    }

    private Preferences(Context context) {
        mContext = context;
        mStorage = context.getSharedPreferences("k9_accounts", Context.MODE_PRIVATE);
    }

    public SharedPreferences getStorage() {
        return mStorage;
    }

    /**
     * An empty "accountUuids" splits into one empty string, which is skipped, giving no accounts;
     * "a,b" gives accounts a and b in that order.
     */
    private synchronized Map<String, Account> loadAccounts() {
        if (mAccounts == null) {
            mAccounts = new LinkedHashMap<>();
            String uuids = mStorage.getString("accountUuids", "");
            for (String uuid : uuids.split(",")) {
                if (!TextUtils.isEmpty(uuid)) {
                    mAccounts.put(uuid, new Account(this, uuid));
                }
            }
        }
        return mAccounts;
    }

    public synchronized List<Account> getAccounts() {
        return new ArrayList<>(loadAccounts().values());
    }

    /** The account of that uuid, or null when there is none. */
    public synchronized Account getAccount(String uuid) {
        return uuid == null ? null : loadAccounts().get(uuid);
    }

    public synchronized Account newAccount() {
        // The uuid goes into the stored list at once, but the account's settings stay unwritten
        // until Account.save is called.
        Account account = new Account(this, UUID.randomUUID().toString());
        loadAccounts().put(account.getUuid(), account);
        saveUuids();
        return account;
    }

    public synchronized void deleteAccount(Account account) {
        // An account that is not in the map is ignored, so its keys and the list stay untouched.
        if (loadAccounts().remove(account.getUuid()) == null) {
            return;
        }
        account.delete();
        saveUuids();
    }

    private void saveUuids() {
        // Joins the map's keys in insertion order, such as "a,b" after adding b to a.
        mStorage.edit().putString("accountUuids", TextUtils.join(",", loadAccounts().keySet())).apply();
    }
}
