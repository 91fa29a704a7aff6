/*
 * Stores and looks up K9Account rows in the K9Accounts_ table through the base repository's
 * databases, using K9DBHelper to convert between cursors and objects. Lookups by identifier_
 * return every matching row as a list, while lookups by account_uuid_ return the first match or
 * null. Save and update both insert with replace-on-conflict, so a conflicting row is overwritten.
 * Callers reach the class through the single instance returned by getInstance.
 */
package com.velbevan.db.service.repository;

import android.database.Cursor;

import com.velbevan.db.service.W6sBaseRepository;
import com.velbevan.db.service.dbHelper.K9DBHelper;
import com.selnotro.atwork.infrastructure.model.email.K9Account;
import com.selnotro.db.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

public class K9Repository extends W6sBaseRepository {

    static {
        // Runs before sK9Repository is constructed, so the helper is registered first.
        addDBHelper(new K9DBHelper());
    }

    private static final String TAG = K9Repository.class.getSimpleName();

    public static final String SELECT_K9MAIL_BY_ACCOUNT_UUID = "select * from K9Accounts_" +
            " where account_uuid_ = ?";

    public static final String DELETE_K9MAIL_BY_ACCOUNT_UUID = "delete from K9Accounts_" +
            " where account_uuid_ = ?";

    public static final String SELECT_K9MAIL_BY_USERNAME = "select * from K9Accounts_" +
            " where identifier_ = ?";

    private static K9Repository sK9Repository = new K9Repository();

    public static K9Repository getInstance() {
        synchronized (TAG) {
            if (null == sK9Repository) {
                sK9Repository = new K9Repository();
            }
            return sK9Repository;
        }

    }

    /**
     * 查询用户名的 K9Account
     */
    public List<K9Account> getK9AccountByUsername(String identifier) {
        List<K9Account> k9List = new ArrayList<>();
        Cursor cursor = getReadableDatabase().rawQuery(SELECT_K9MAIL_BY_USERNAME, new String[]{identifier});
        if (null == cursor) {
            return k9List;
        }
        // The count check is needed because the do-while below reads the first row without testing
        // the result of moveToFirst.
        if (0 == cursor.getCount()) {
            cursor.close();
            return k9List;
        }
        cursor.moveToFirst();
        do {
            k9List.add(K9DBHelper.fromCursor(cursor));
        } while (cursor.moveToNext());
        cursor.close();
        return k9List;
    }

    /**
     * 查询的K9Account
     */
    public K9Account getK9AccountByAccountUUID(String accountUUID) {
        K9Account k9;
        Cursor cursor = getReadableDatabase().rawQuery(SELECT_K9MAIL_BY_ACCOUNT_UUID, new String[]{accountUUID});
        if (null == cursor) {
            return null;
        }
        if (0 == cursor.getCount()) {
            cursor.close();
            return null;
        }
        // If several rows share the UUID, only the first one is returned.
        cursor.moveToFirst();
        k9 = K9DBHelper.fromCursor(cursor);
        cursor.close();
        return k9;
    }

    /**
     * 保存K9Account
     */
    public boolean saveK9Account(K9Account k9Account) {
        SQLiteDatabase db = getWritableDatabase();
        try {
            db.beginTransaction();
            // 5: replace on conflict
            db.insertWithOnConflict("K9Accounts_", null, K9DBHelper.getContentValues(k9Account), 5);
            db.setTransactionSuccessful();
            // The finally block still calls endTransaction before this value reaches the caller.
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            db.endTransaction();
        }
    }

    /**
     * 移除K9Account
     */
    public boolean removeK9Account(String AccountUUID) {
        int i = getWritableDatabase().delete("K9Accounts_", "account_uuid_ = ?", new String[]{AccountUUID});
        // True when delete reports a non-zero row count, so a UUID with no stored row gives false.
        return 0 != i;
    }

    /**
     * 更新K9Account
     */
    public boolean updateK9Account(K9Account k9Account) {
        //更新结果如果返回值是 -1表示修改失败 否则成功
        long i = getWritableDatabase().insertWithOnConflict("K9Accounts_", null, K9DBHelper.getContentValues(k9Account), 5);
        // Unlike saveK9Account, no transaction is opened, and because the write is an insert, an
        // account with no existing row is added rather than reported as absent.
        return -1 != i;
    }

}
