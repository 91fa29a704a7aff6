/*
 * Static methods over two tables from DiscussionTemplateDBHelper: the template list, and a map
 * from each discussion to its template, features and member tags. Templates are stored as Gson
 * JSON, with their id and sort in their own columns. batchUpdateTemplatesRemote writes a server
 * list in one transaction, and queryDiscussionTemplateList reads the templates back and orders
 * them by the template's compareTo. The three map writers share insertMap, which stores one JSON
 * row tagged with a kind string, so a discussion's template, features and tags sit side by side in
 * the same table.
 */
package com.velbevan.db.service.repository;

import android.content.ContentValues;
import android.database.Cursor;

import com.google.gson.Gson;
import com.selnotro.atwork.infrastructure.model.discussion.template.DiscussionFeature;
import com.selnotro.atwork.infrastructure.model.discussion.template.DiscussionMemberTag;
import com.selnotro.atwork.infrastructure.model.discussion.template.DiscussionTemplate;
import com.selnotro.db.SQLiteDatabase;
import com.velbevan.db.service.W6sBaseRepository;
import com.velbevan.db.service.dbHelper.DiscussionTemplateDBHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Local store of discussion templates (the domain's list, synced from the server) and of the
 * template, feature entries and member tags that each discussion has.
 */
public class DiscussionTemplateRepository extends W6sBaseRepository {

    private static final String KIND_TEMPLATE = "template";
    private static final String KIND_FEATURES = "features";
    private static final String KIND_TAGS = "tags";

    private static final Gson GSON = new Gson();

    static {
        // This runs on class load, so any static call here finds the helper already registered.
        addDBHelper(new DiscussionTemplateDBHelper());
    }

    public static int queryDiscussionTemplateCount() {
        // count(*) always yields one row; the 0 fallback covers a cursor with none.
        Cursor cursor = getReadableDatabase().rawQuery("select count(*) from " + DiscussionTemplateDBHelper.TABLE_TEMPLATE, null);
        try {
            return cursor.moveToFirst() ? cursor.getInt(0) : 0;
        } finally {
            cursor.close();
        }
    }

    /**
     * The stored templates in their order (sort).
     */
    public static List<DiscussionTemplate> queryDiscussionTemplateList() {
        List<DiscussionTemplate> templates = new ArrayList<>();
        // The SQL has no order by; the parsed templates are sorted afterwards.
        Cursor cursor = getReadableDatabase().rawQuery("select data_ from " + DiscussionTemplateDBHelper.TABLE_TEMPLATE, null);
        try {
            while (cursor.moveToNext()) {
                templates.add(GSON.fromJson(cursor.getString(0), DiscussionTemplate.class));
            }
        } finally {
            cursor.close();
        }
        // The order is whatever DiscussionTemplate.compareTo defines, applied in memory after
        // every row is parsed.
        Collections.sort(templates, DiscussionTemplateRepository::compareBySort);
        return templates;
    }

    /** the order of the templates: by their sort */
    private static int compareBySort(DiscussionTemplate one, DiscussionTemplate other) {
        return one.compareTo(other);
    }

    /**
     * Only the template table is cleared; the discussion map rows stay.
     */
    public static void removeAll() {
        getWritableDatabase().delete(DiscussionTemplateDBHelper.TABLE_TEMPLATE, null, null);
    }

    /**
     * Stores the templates the server answered (each replaces the stored one of its id).
     */
    public static void batchUpdateTemplatesRemote(List<DiscussionTemplate> templates) {
        SQLiteDatabase db = getWritableDatabase();
        db.beginTransaction();
        try {
            for (DiscussionTemplate template : templates) {
                ContentValues values = new ContentValues();
                values.put("id_", template.getId());
                values.put("sort_", template.getSort());
                values.put("data_", GSON.toJson(template));
                // Each row takes the place of any stored row it clashes with under the table's
                // constraints. The loop goes on whatever the insert returns, and the transaction
                // commits the written rows together.
                db.insertWithOnConflict(DiscussionTemplateDBHelper.TABLE_TEMPLATE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    public static void insertDiscussionTemplateMap(String discussionId, DiscussionTemplate template) {
        // The template id goes in its own column and the whole template as JSON, under the kind
        // "template".
        insertMap(discussionId, KIND_TEMPLATE, template.getId(), GSON.toJson(template));
    }

    public static void batchInsertDiscussionFeatureMap(String discussionId, String templateId, List<DiscussionFeature> features) {
        // The feature list is stored as one JSON array under the kind "features". A null list
        // becomes the JSON text "null".
        insertMap(discussionId, KIND_FEATURES, templateId, GSON.toJson(features));
    }

    public static void batchInsertDiscussionMemberTagMap(String discussionId, String templateId, List<DiscussionMemberTag> tags) {
        insertMap(discussionId, KIND_TAGS, templateId, GSON.toJson(tags));
    }

    private static void insertMap(String discussionId, String kind, String templateId, String data) {
        ContentValues values = new ContentValues();
        values.put("discussion_id_", discussionId);
        values.put("kind_", kind);
        values.put("template_id_", templateId);
        values.put("data_", data);
        // CONFLICT_REPLACE lets a row that clashes with a stored one under the map table's
        // constraints take its place. No transaction wraps this single write.
        getWritableDatabase().insertWithOnConflict(DiscussionTemplateDBHelper.TABLE_TEMPLATE_MAP, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }
}
