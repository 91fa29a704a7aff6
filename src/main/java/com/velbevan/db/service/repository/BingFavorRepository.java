/*
 * Keeps favored bing message ids in table bing_message_favor_ behind one eagerly created instance;
 * the static block registers BingFavorDbHelper with the base repository when the class is
 * initialized, before getInstance can return.
 */
package com.velbevan.db.service.repository;

import android.database.Cursor;

import com.velbevan.db.service.W6sBaseRepository;
import com.velbevan.db.service.dbHelper.BingFavorDbHelper;

import java.util.ArrayList;
import java.util.List;

public class BingFavorRepository extends W6sBaseRepository {

    private static BingFavorRepository sInstance = new BingFavorRepository();

    static {
        addDBHelper(new BingFavorDbHelper());
    }

    private BingFavorRepository() {
    }

    public static BingFavorRepository getInstance() {
        return sInstance;
    }

    public List<String> queryList() {
        List<String> favorMsgIds = new ArrayList<>();
        String sql = "select * from bing_message_favor_";
        // Rows are read through the writable database and each becomes an id string via
        // BingFavorDbHelper.fromCursor; a null cursor gives an empty list.
        Cursor cursor = getWritableDatabase().rawQuery(sql, null);
        if (cursor != null) {
            while(cursor.moveToNext()) {
                favorMsgIds.add(BingFavorDbHelper.fromCursor(cursor));
            }
            cursor.close();
        }
        return favorMsgIds;
    }

    public boolean insert(String msgId) {
        // 5: replace on conflict
        long result = getWritableDatabase().insertWithOnConflict("bing_message_favor_", null, BingFavorDbHelper.getContentValues(msgId), 5);
        return -1 != result;
    }

    public boolean delete(String msgId) {
        // True when at least one row with that msg_id_ was removed.
        return 0 != getWritableDatabase().delete("bing_message_favor_", "msg_id_ = ?",new String[]{msgId});
    }
}
