/*
 * Loads an account's fields from SharedPreferences in the constructor, under keys of the form
 * "<uuid>.<setting>". Setters only change this object, and save writes the fields back; delete
 * removes every key in KEYS. Compression switches bypass the fields and are read and written in
 * storage directly. Folder names are fixed and never stored.
 */
package com.melletix.k9;

import android.content.SharedPreferences;

import com.melletix.k9.mail.MessagingException;
import com.melletix.k9.mail.Store;

/** A mail account: its server URIs and settings, read from and saved to Preferences under its uuid. */
public class Account {

    /**
     * Every key delete removes; a new stored setting must be added here or it stays in storage
     * after the account is deleted.
     */
    private static final String[] KEYS = {"name", "email", "storeUri", "transportUri", "deletePolicy",
            "syncCalOption", "compression.MOBILE", "compression.WIFI", "compression.OTHER", "compression.SYNC_CAL"};

    private final Preferences mPreferences;
    private final String mUuid;
    private String mName;
    private String mEmail;
    private String mStoreUri;
    private String mTransportUri;
    private int mDeletePolicy;
    private int mSyncCalOption;
    /**
     * Folder names are constants, the same for every account and never read from storage.
     */
    private final String mInboxFolderName = "Inbox";
    private final String mDraftsFolderName = "Drafts";
    private final String mSentFolderName = "Sent Items";
    private final String mTrashFolderName = "Deleted Items";
    private final String mOutboxFolderName = "Outbox";
    private final String mSpamFolderName = "Junk Email";

    /**
     * Missing values load as null strings, deletePolicy 0 and syncCalOption 3, which by the range
     * index means a 30-day calendar sync.
     */
    Account(Preferences preferences, String uuid) {
        mPreferences = preferences;
        mUuid = uuid;
        SharedPreferences storage = preferences.getStorage();
        mName = storage.getString(key("name"), null);
        mEmail = storage.getString(key("email"), null);
        mStoreUri = storage.getString(key("storeUri"), null);
        mTransportUri = storage.getString(key("transportUri"), null);
        mDeletePolicy = storage.getInt(key("deletePolicy"), 0);
        mSyncCalOption = storage.getInt(key("syncCalOption"), 3);
    }

    private String key(String name) {
        // For uuid "abc", key("storeUri") gives "abc.storeUri".
        return mUuid + "." + name;
    }

    /** Writes the account's settings; until then changes live in this object only. */
    public synchronized void save(Preferences preferences) {
        // Writes to the storage of the Preferences passed in, not to mPreferences; compression
        // flags are not part of this write because setCompression stores them at once.
        preferences.getStorage().edit()
                .putString(key("name"), mName)
                .putString(key("email"), mEmail)
                .putString(key("storeUri"), mStoreUri)
                .putString(key("transportUri"), mTransportUri)
                .putInt(key("deletePolicy"), mDeletePolicy)
                .putInt(key("syncCalOption"), mSyncCalOption)
                .apply();
    }

    synchronized void delete() {
        // Only the settings go; taking the uuid out of the account list is left to
        // Preferences.deleteAccount.
        SharedPreferences.Editor editor = mPreferences.getStorage().edit();
        for (String name : KEYS) {
            editor.remove(key(name));
        }
        editor.apply();
    }

    public String getUuid() {
        return mUuid;
    }

    public synchronized String getName() {
        // Falls back to the email when no name is set, so toString also shows the email; both can
        // be null for a new account.
        return mName != null ? mName : mEmail;
    }

    public synchronized void setName(String name) {
        mName = name;
    }

    public synchronized String getEmail() {
        return mEmail;
    }

    public synchronized void setEmail(String email) {
        mEmail = email;
    }

    public synchronized String getStoreUri() {
        return mStoreUri;
    }

    public synchronized void setStoreUri(String storeUri) {
        mStoreUri = storeUri;
    }

    public synchronized String getTransportUri() {
        return mTransportUri;
    }

    public synchronized void setTransportUri(String transportUri) {
        mTransportUri = transportUri;
    }

    public Store getRemoteStore() throws MessagingException {
        return Store.getRemoteInstance(this);
    }

    /** Whether to compress on the given network type (MOBILE, WIFI, OTHER; SYNC_CAL for calendar sync); on by default. */
    public boolean useCompression(String type) {
        // useCompression("WIFI") reads "<uuid>.compression.WIFI" and gives true when that key was
        // never written.
        return mPreferences.getStorage().getBoolean(key("compression." + type), true);
    }

    public void setCompression(String type, boolean compression) {
        // Written at once and outside the object's lock, with no need to call save.
        mPreferences.getStorage().edit().putBoolean(key("compression." + type), compression).apply();
    }

    public synchronized int getDeletePolicy() {
        return mDeletePolicy;
    }

    public synchronized void setDeletePolicy(int deletePolicy) {
        mDeletePolicy = deletePolicy;
    }

    /** Index of the calendar sync range: 0..4 for 3, 7, 14, 30 or 90 days. */
    public synchronized int getSyncCalOption() {
        return mSyncCalOption;
    }

    public String getLocalStorageProviderId() {
        return "InternalStorage";
    }

    public String getInboxFolderName() {
        return mInboxFolderName;
    }

    public String getDraftsFolderName() {
        return mDraftsFolderName;
    }

    public String getSentFolderName() {
        return mSentFolderName;
    }

    public String getTrashFolderName() {
        return mTrashFolderName;
    }

    public String getOutboxFolderName() {
        return mOutboxFolderName;
    }

    public String getSpamFolderName() {
        return mSpamFolderName;
    }

    @Override
    public String toString() {
        return getName();
    }
}
