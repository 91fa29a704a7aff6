/*
 * Stores a document-volume configuration (DocsResult.Result) as a row of doc_config_ and rebuilds
 * it from a cursor row. insertOrUpdateDocRole turns the result into ContentValues through
 * getContentValues and replaces any conflicting row. fromCursor is the reverse mapping and reads
 * each column only if the cursor contains it. The column names in both methods must stay in step,
 * because a column missing from the cursor is skipped without error.
 */
package com.prirator.data

import android.content.ContentValues
import android.database.Cursor
import com.velbevan.db.service.W6sBaseRepository
import com.prirator.api.resp.DocsResult

class DocConfigDao {

    /**
     * 插入或更新文档配置
     *
     * @return 返回行id
     */
    fun insertOrUpdateDocRole(result: DocsResult.Result): Long {
        // Opens the writable database on each call; there is no batching or transaction here.
        val db = W6sBaseRepository.getWritableDatabase()
        val values = getContentValues(result)
        // 5: 冲突时替换
        return db.insertWithOnConflict("doc_config_", null, values, 5)
    }

    /**
     * Note that "max_share_items" has no trailing underscore, unlike the other columns; fromCursor
     * uses the same spelling.
     */
    private fun getContentValues(doc:DocsResult.Result): ContentValues {
        val values = ContentValues();

        values.put("volume_id_", doc.volumeId)
        values.put("volume_type_", doc.volumeType)
        values.put("parent_id_", doc.parentId)
        values.put("share_item_expire_after_mills_", doc.shareItemExpireAfterMills)
        values.put("max_share_item_size_", doc.maxShareItemSize)
        // readonly_ and shareable_ are read back by comparing the stored text with "1", so a
        // stored true must come back as that text.
        values.put("readonly_", doc.readOnly)
        values.put("watermark_", doc.watermark)
        values.put("total_count_", doc.totalCount)
        values.put("max_share_items", doc.maxShareItems)
        values.put("max_file_size_", doc.maxFileSize)
        values.put("total_size_" , doc.totalSize)
        values.put("share_item_default_mills_" , doc.shareItemDefaultMills)
        values.put("expire_after_mills_" , doc.expireAfterMills)
        values.put("shareable_" , doc.shareable)
        return values
    }

    /**
     * 从数据库取出数据组建成文档配置
     */
    fun fromCursor(cursor: Cursor): DocsResult.Result {
        // Reads only the row the cursor is already positioned on. It neither moves nor closes the
        // cursor; the caller does both.
        val result = DocsResult.Result()
        // A column the cursor lacks has index -1, and its field keeps the value set by
        // DocsResult.Result().
        var colIndex = cursor.getColumnIndex("volume_id_")
        if (colIndex != -1) {
            val volumeId = cursor.getString(colIndex)
            result.volumeId = volumeId
        }
        colIndex = cursor.getColumnIndex("volume_type_")
        if (colIndex != -1) {
            val volumeType = cursor.getString(colIndex)
            result.volumeType = volumeType
        }
        colIndex = cursor.getColumnIndex("parent_id_")
        if (colIndex != -1) {
            val parentId = cursor.getString(colIndex)
            result.parentId = parentId
        }
        colIndex = cursor.getColumnIndex("share_item_expire_after_mills_")
        if (colIndex != -1) {
            val shareItemExpireAfterMills = cursor.getLong(colIndex)
            result.shareItemExpireAfterMills = shareItemExpireAfterMills
        }
        colIndex = cursor.getColumnIndex("max_share_item_size_")
        if (colIndex != -1) {
            val maxShareItemSize = cursor.getLong(colIndex)
            result.maxShareItemSize = maxShareItemSize
        }
        colIndex = cursor.getColumnIndex("readonly_")
        if (colIndex != -1) {
            val readOnly = cursor.getString(colIndex)
            // Only the text "1" gives true; any other value, including NULL, gives false.
            result.readOnly = (readOnly == "1")
        }
        colIndex = cursor.getColumnIndex("watermark_")
        if (colIndex != -1) {
            val watermark = cursor.getString(colIndex)
            result.watermark = watermark
        }
        colIndex = cursor.getColumnIndex("total_count_")
        if (colIndex != -1) {
            // The two count columns are read as ints, while the size and millisecond columns are
            // read as longs.
            val totalCount = cursor.getInt(colIndex)
            result.totalCount = totalCount
        }
        colIndex = cursor.getColumnIndex("max_share_items")
        if (colIndex != -1) {
            val maxShareItems = cursor.getInt(colIndex)
            result.maxShareItems = maxShareItems
        }
        colIndex = cursor.getColumnIndex("max_file_size_")
        if (colIndex != -1) {
            val maxFileSize = cursor.getLong(colIndex)
            result.maxFileSize = maxFileSize
        }
        colIndex = cursor.getColumnIndex("total_size_")
        if (colIndex != -1) {
            val totalSize = cursor.getLong(colIndex)
            result.totalSize = totalSize
        }
        colIndex = cursor.getColumnIndex("share_item_default_mills_")
        if (colIndex != -1) {
            val shareItemDefaultMills = cursor.getLong(colIndex)
            result.shareItemDefaultMills = shareItemDefaultMills
        }
        colIndex = cursor.getColumnIndex("expire_after_mills_")
        if (colIndex != -1) {
            val expireAfterMills = cursor.getLong(colIndex)
            result.expireAfterMills = expireAfterMills
        }
        colIndex = cursor.getColumnIndex("shareable_")
        if (colIndex != -1) {
            val shareable = cursor.getString(colIndex)
            // Same rule as readonly_: true only for "1".
            result.shareable = (shareable == "1")
        }

        return result
    }
}
