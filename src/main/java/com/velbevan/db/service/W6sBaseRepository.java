package com.velbevan.db.service;

import android.content.Context;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.selnotro.atwork.infrastructure.BaseApplicationLike;
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo;
import com.selnotro.atwork.manager.BingManager;
import com.selnotro.db.SQLiteDatabase;
import com.prirator.repository.RepositoryManager;
import com.velbevan.db.service.dbHelper.DBHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the repositories: one database a login user ("w6s.db" while nobody is logged in), whose
 * tables come from the db helpers that features add. A helper added after the database opened has
 * its tables made at once; a database opened again gets the tables of helpers added meanwhile.
 */
public class W6sBaseRepository {

    public static final String DB_NAME = "w6s.db";
    public static final int DB_VERSION = 1;

    private static final List<DBHelper> sHelpers = new ArrayList<>();
    private static OpenHelper sOpenHelper;

    public static void addDBHelper(DBHelper helper) {
        OpenHelper openHelper;
        synchronized (W6sBaseRepository.class) {
            for (DBHelper added : sHelpers) {
                if (added.getClass() == helper.getClass()) {
                    return;
                }
            }
            sHelpers.add(helper);
            openHelper = sOpenHelper;
        }
        // the tables are made outside the lock: the database may be held by a transaction that takes the lock next
        if (openHelper != null) {
            try {
                helper.onCreate(new SQLiteDatabase(openHelper.getWritableDatabase()));
            } catch (android.database.SQLException e) {
                // its tables were made at an earlier start: the database outlives the process
            }
        }
    }

    /**
     * The database of the running application's login user. One opened for an application that is
     * gone (a new one started in the same process) or for another user (a login or logout since) is
     * closed, and the database of the application and user now opened.
     */
    private static synchronized OpenHelper openHelper() {
        String userId = LoginUserInfo.getInstance().getLoginUserId(BaseApplicationLike.baseApplication);
        String name = TextUtils.isEmpty(userId) ? DB_NAME : "w6s_" + userId + ".db";
        if (sOpenHelper != null && (sOpenHelper.application != BaseApplicationLike.baseApplication || !name.equals(sOpenHelper.getDatabaseName()))) {
            if (!name.equals(sOpenHelper.getDatabaseName())) {
                // another login user: what is kept in memory of the one before (the bing list, the docs transfer lists) goes too
                BingManager.getInstance().clear();
                RepositoryManager.Companion.getInstance().clear();
            }
            close();
        }
        if (sOpenHelper == null) {
            sOpenHelper = new OpenHelper(BaseApplicationLike.baseApplication, name);
        }
        return sOpenHelper;
    }

    public static SQLiteDatabase getWritableDatabase() {
        return new SQLiteDatabase(openHelper().getWritableDatabase());
    }

    public static SQLiteDatabase getReadableDatabase() {
        return new SQLiteDatabase(openHelper().getReadableDatabase());
    }

    /** The values quoted and joined by commas, for an "in ( )" part of a query. */
    public static String getInStringParams(List<String> values) {
        StringBuilder params = new StringBuilder();
        for (String value : values) {
            if (0 < params.length()) {
                params.append(", ");
            }
            params.append("'").append(value.replace("'", "''")).append("'");
        }
        return params.toString();
    }

    /** Empties a table; false when it held no row. */
    public boolean removeAll(String tableName) {
        return 0 < getWritableDatabase().delete(tableName, null, null);
    }

    /** Closes the database (logout); the next call opens it again. */
    public static synchronized void close() {
        if (sOpenHelper != null) {
            sOpenHelper.close();
            sOpenHelper = null;
        }
    }

    private static final class OpenHelper extends SQLiteOpenHelper {

        final Context application;

        OpenHelper(Context context, String name) {
            super(context, name, null, DB_VERSION);
            application = context;
        }

        @Override
        public void onCreate(android.database.sqlite.SQLiteDatabase db) {
            // the tables are made in onOpen
        }

        @Override
        public void onOpen(android.database.sqlite.SQLiteDatabase db) {
            for (DBHelper helper : new ArrayList<>(sHelpers)) {
                try {
                    helper.onCreate(new SQLiteDatabase(db));
                } catch (android.database.SQLException e) {
                    // its tables were made when the database was open before
                }
            }
        }

        @Override
        public void onUpgrade(android.database.sqlite.SQLiteDatabase db, int oldVersion, int newVersion) {
            for (DBHelper helper : new ArrayList<>(sHelpers)) {
                helper.onUpgrade(new SQLiteDatabase(db), oldVersion, newVersion);
            }
        }
    }
}
