/*
 * Keeps whole discussions as Gson JSON in one table keyed by discussion id, with the organisation
 * code in its own column for lookups. getInstance registers the table's helper. insertDiscussion
 * writes a row or replaces the stored one, and both queries parse rows back into Discussion
 * objects with the same Gson. The organisation lookup filters in SQL, while the search reads every
 * row and filters the parsed objects in memory.
 */
package com.velbevan.db.service.repository;

import android.content.ContentValues;
import android.database.Cursor;

import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.selnotro.atwork.infrastructure.model.discussion.Discussion;
import com.selnotro.db.SQLiteDatabase;
import com.velbevan.db.service.W6sBaseRepository;
import com.velbevan.db.service.dbHelper.DBHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * The discussions kept on the device: one row a discussion (its id, its organisation and the
 * discussion as JSON), so that the docs center lists the discussion volumes without the server.
 */
public class DiscussionRepository extends W6sBaseRepository {

    private static final String TABLE = "discussion_";

    /** the member contacts (interfaces) are left out: the members list holds them */
    private static final Gson GSON = new GsonBuilder().setExclusionStrategies(new ExclusionStrategy() {
        @Override
        public boolean shouldSkipField(FieldAttributes f) {
            // The match is by field name alone, so a field of this name in any class reached from
            // Discussion is skipped both when writing and when reading JSON. Discussions read back
            // leave it at its default.
            return "mMemberContactList".equals(f.getName());
        }

        @Override
        public boolean shouldSkipClass(Class<?> clazz) {
            return false;
        }
    }).create();

    private static final DiscussionRepository sInstance = new DiscussionRepository();

    static final DBHelper HELPER = new DBHelper() {
        @Override
        public void onCreate(SQLiteDatabase db) {
            // discussion_id_ is the primary key, which is what lets replace in insertDiscussion
            // overwrite the earlier row of the same discussion.
            db.execSQL("create table if not exists " + TABLE + " (discussion_id_ text primary key, org_code_ text, data_ text)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    };

    public static DiscussionRepository getInstance() {
        addDBHelper(HELPER);
        return sInstance;
    }

    public boolean insertDiscussion(Discussion discussion) {
        ContentValues values = new ContentValues();
        values.put("discussion_id_", discussion.mDiscussionId);
        values.put("org_code_", discussion.getOrgCodeCompatible());
        values.put("data_", GSON.toJson(discussion));
        // replace returns the new row id, or -1 on error, so true means the row was written.
        return -1 != getWritableDatabase().replace(TABLE, null, values);
    }

    /** the discussions of the organisation (by its code) */
    public List<Discussion> queryDiscussionsByOrgId(String orgCode) {
        List<Discussion> list = new ArrayList<>();
        // try-with-resources closes the cursor even if parsing a row throws.
        try (Cursor cursor = getReadableDatabase().rawQuery("select data_ from " + TABLE + " where org_code_ = ?", new String[]{orgCode})) {
            while (cursor.moveToNext()) {
                list.add(GSON.fromJson(cursor.getString(0), Discussion.class));
            }
        }
        return list;
    }

    /** the discussions whose name or its pinyin holds the key (any case) */
    public List<Discussion> searchDiscussions(String key) {
        List<Discussion> list = new ArrayList<>();
        // A null key is treated the same as an empty one.
        String lower = null == key ? "" : key.toLowerCase();
        try (Cursor cursor = getReadableDatabase().rawQuery("select data_ from " + TABLE, new String[0])) {
            while (cursor.moveToNext()) {
                Discussion discussion = GSON.fromJson(cursor.getString(0), Discussion.class);
                // An empty key matches nothing, so it gives an empty list rather than every
                // discussion. Both sides are lower-cased, so the key "Ab" matches a name such as
                // "lab meeting".
                if (!lower.isEmpty() && ((null != discussion.mName && discussion.mName.toLowerCase().contains(lower))
                        || (null != discussion.mPinyin && discussion.mPinyin.toLowerCase().contains(lower)))) {
                    list.add(discussion);
                }
            }
        }
        return list;
    }
}
