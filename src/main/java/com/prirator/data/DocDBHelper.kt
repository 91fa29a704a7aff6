/*
 * Defines the docs center's SQLite schema as a DBHelper singleton. onCreate issues one create
 * statement per table, and onUpgrade simply runs onCreate again. doc_center_ and doc_expiring_
 * share one column list, so a column added to DOC_COLUMNS reaches both tables.
 */
package com.prirator.data

import com.selnotro.db.SQLiteDatabase
import com.velbevan.db.service.dbHelper.DBHelper

/**
 * The docs center's tables: docs of the folders seen (doc_center_) and the expiring ones, the
 * recently used and favorite docs (doc_collection_), volumes, folder settings, roles and the
 * transfer list. Each row is replaced when saved again under its key.
 */
object DocDBHelper : DBHelper {

    /**
     * Each doc row is keyed by id_ alone, so a doc appears at most once per table, whatever its
     * volume or parent.
     */
    private const val DOC_COLUMNS = "id_ text primary key, volume_id_ text, volume_type_ text, parent_id_ text, name_ text, " +
            "display_name_ text, file_type_ text, remote_path text, mime_type_ text, file_size integer, extension_ text, " +
            "pinyin_ text, initial_ text, state_ text, create_time_ integer, last_modify_time_ integer, expired_time_ integer, " +
            "index_ integer, md5_ text, doc_type_ text, owner_id_ text, owner_name_ text, owner_username_ text, shared_ integer, " +
            "meta_data_ text, searchable_ text, name_path text, owner_code_ text, downloads_ integer, favorite_ integer, " +
            "extension1_ text, extension2_ text, extension3_ text"

    override fun onCreate(db: SQLiteDatabase) {
        db.execSQL("create table if not exists doc_center_ ($DOC_COLUMNS)")
        db.execSQL("create table if not exists doc_expiring_ ($DOC_COLUMNS)")
        // Keyed on id_ together with collection_type_, so one doc can have a row for each
        // collection type at the same time.
        db.execSQL("create table if not exists doc_collection_ (id_ text, volume_id_ text, volume_type_ text, owner_code_ text, " +
                "owner_id_ text, collection_id_ text, collection_type_ text, item_type_ text, item_name_ text, item_owner_id_ text, " +
                "item_owner_ text, item_file_type_ text, item_name_path_ text, item_create_time_ integer, item_expire_time_ integer, " +
                "cost_ integer, favorite_time_ integer, item_pinyin text, item_initial text, reachable_ integer, extension1_ text, " +
                "primary key (id_, collection_type_))")
        db.execSQL("create table if not exists volume_ (id_ text primary key, volume_id_ text, owner_id_ text, owner_code_ text, " +
                "name_ text, total_size_ integer, max_size_ integer, create_time_ integer, associated_ text, watermark_ text, " +
                "readonly_ integer, shareable_ integer, pinyin_ text)")
        // Settings are keyed per pair of volume and parent folder; volume_type_ is not part of the
        // key.
        db.execSQL("create table if not exists doc_config_ (volume_id_ text, volume_type_ text, parent_id_ text, " +
                "share_item_expire_after_mills_ integer, max_share_item_size_ integer, readonly_ integer, watermark_ text, " +
                "total_count_ integer, max_share_items integer, max_file_size_ integer, total_size_ integer, " +
                "share_item_default_mills_ integer, expire_after_mills_ integer, shareable_ integer, primary key (volume_id_, parent_id_))")
        // parent_id_ alone is the key, so each parent folder holds at most one role row.
        db.execSQL("create table if not exists doc_role_ (parent_id_ text, role_id_ text, owner_code_ text, name_ text, property_ text, " +
                "acl_ integer, sort_ integer, system_ integer, pinned_ integer, expanded_ integer, disabled_ integer, refresh_time_ integer, " +
                "primary key (parent_id_))")
        // The transfer list is keyed by transfer_id_, so the same item can appear in several
        // transfers.
        db.execSQL("create table if not exists doc_transfer_ (transfer_id_ text primary key, volume_id_ text, item_id_ text, " +
                "volume_type_ text, owner_code_ text, display_name_ text, state_ integer, progress_ integer, file_size_ integer, " +
                "digest_ text, finish_time_ integer, local_path_ text, parent_id_ text, transfer_tag_ text, file_sum_ text, md5_ text, " +
                "history_id_ text, media_id_ text, extend_map_ text)")
    }

    /**
     * Every statement uses "if not exists", so an upgrade adds the tables that were missing at the
     * old version. Tables that already exist keep their columns and rows unchanged, and columns
     * added to a definition are not added to an existing table.
     */
    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) = onCreate(db)
}
