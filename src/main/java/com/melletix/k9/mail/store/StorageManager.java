package com.melletix.k9.mail.store;

import android.content.Context;

import java.io.File;

/** Where an account's local mail data lives. */
public class StorageManager {

    private static StorageManager sInstance;

    private final Context mContext;

    public static synchronized StorageManager getInstance(Context context) {
        Context appContext = context.getApplicationContext();
        if (sInstance == null || sInstance.mContext != appContext) {
            sInstance = new StorageManager(appContext);
        }
        return sInstance;
    }

    private StorageManager(Context context) {
        mContext = context;
    }

    /** The folder of an account's attachment files, named by attachment id; only internal storage is known. */
    public File getAttachmentDirectory(String accountUuid, String providerId) {
        return new File(mContext.getFilesDir(), accountUuid + ".db_att");
    }
}
