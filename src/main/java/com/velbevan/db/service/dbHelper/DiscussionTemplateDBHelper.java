package com.velbevan.db.service.dbHelper;

import com.selnotro.db.SQLiteDatabase;

/**
 * Tables of discussion templates: the templates of the domain, and per discussion its template,
 * feature entries and member tags (kept as JSON), and its members with their tags.
 */
public class DiscussionTemplateDBHelper implements DBHelper {

    public static final String TABLE_TEMPLATE = "discussion_template_";
    public static final String TABLE_TEMPLATE_MAP = "discussion_template_map_";
    public static final String TABLE_MEMBER = "discussion_member_";

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("create table if not exists " + TABLE_TEMPLATE
                + " (id_ text primary key, sort_ integer, data_ text)");
        db.execSQL("create table if not exists " + TABLE_TEMPLATE_MAP
                + " (discussion_id_ text, kind_ text, template_id_ text, data_ text, primary key (discussion_id_, kind_))");
        db.execSQL("create table if not exists " + TABLE_MEMBER
                + " (discussion_id_ text, user_id_ text, domain_id_ text, name_ text, avatar_ text, tags_ text,"
                + " primary key (discussion_id_, user_id_))");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        onCreate(db);
    }
}
