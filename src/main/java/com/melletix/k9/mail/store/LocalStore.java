/*
 * Keeps one store per account UUID. Each store opens a SQLite database named after that UUID,
 * holding an attachments table of name, MIME type and size. getAttachmentInfo reads one row by id.
 * The nested classes wrap an attachment's content URI as a body and place it in a body part marked
 * as an attachment with its file name.
 */
package com.melletix.k9.mail.store;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

import com.melletix.k9.Account;
import com.melletix.k9.mail.Body;
import com.melletix.k9.mail.MessagingException;
import com.melletix.k9.mail.internet.MimeBodyPart;

import java.util.HashMap;
import java.util.Map;

/** An account's local database: the attachments of the messages written on this device. */
public class LocalStore {

    /**
     * Keyed by account UUID and used only inside the synchronized getLocalInstance, so each
     * account gets one helper and one database.
     */
    private static final Map<String, LocalStore> sStores = new HashMap<>();

    private final SQLiteOpenHelper mHelper;

    public static synchronized LocalStore getLocalInstance(Account account, Context context) {
        LocalStore store = sStores.get(account.getUuid());
        if (store == null) {
            // Stores the application context, which lives as long as the process, rather than the
            // context the caller passed.
            store = new LocalStore(context.getApplicationContext(), account.getUuid());
            sStores.put(account.getUuid(), store);
        }
        return store;
    }

    private LocalStore(Context context, String uuid) {
        // A version 1 database: the table is created on first open, and onUpgrade does nothing.
        mHelper = new SQLiteOpenHelper(context, uuid + ".db", null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL("CREATE TABLE attachments (id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT, "
                        + "mime_type TEXT, size INTEGER)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
    }

    public AttachmentInfo getAttachmentInfo(String attachmentId) throws MessagingException {
        // try-with-resources closes the cursor on every path, including the throw when no row is
        // found.
        try (Cursor cursor = mHelper.getReadableDatabase().query("attachments",
                new String[] {"name", "mime_type", "size"}, "id = ?", new String[] {attachmentId},
                null, null, null)) {
            // An id with no row raises MessagingException instead of returning null.
            if (!cursor.moveToFirst()) {
                throw new MessagingException("No attachment " + attachmentId);
            }
            AttachmentInfo info = new AttachmentInfo();
            info.name = cursor.getString(0);
            info.type = cursor.getString(1);
            info.size = cursor.getLong(2);
            return info;
        }
    }

    public static class AttachmentInfo {
        public String name;
        public String type;
        public long size;
    }

    /** An attachment's content, reached through its content URI: .../accountUuid/attachmentId. */
    public static class LocalAttachmentBody implements Body {
        private final Uri mUri;

        public LocalAttachmentBody(Uri uri) {
            mUri = uri;
        }

        public Uri getContentUri() {
            return mUri;
        }
    }

    public static class LocalAttachmentBodyPart extends MimeBodyPart {
        public LocalAttachmentBodyPart(LocalAttachmentBody body, String mimeType, String name) {
            super(body, mimeType);
            // The attachment disposition makes collectAttachments count this part, whatever its
            // type.
            setHeader("Content-Disposition", "attachment; filename=\"" + name + "\"");
        }
    }
}
