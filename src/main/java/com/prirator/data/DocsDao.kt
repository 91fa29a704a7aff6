/*
 * Stores Doc records in two local SQLite tables and reads them back: doc_center_ holds documents
 * browsed by volume and parent, and doc_expiring_ holds a separate list keyed by owner. Writes
 * pass each Doc through getContentValues, which flattens it into named columns, including its
 * owner fields and a Gson-serialized metadata map, and then upsert the row. Reads build
 * parameterized SQL from a DocCommonReq, run it on the readable database, and hand the cursor to
 * getDocListFromCursor or queryDocById, which map rows through fromCursor and close the cursor.
 * The batch methods group many single-row writes or deletes into one transaction.
 */
package com.prirator.data

import android.content.ContentValues
import android.database.Cursor
import android.text.TextUtils
import com.velbevan.db.service.W6sBaseRepository
import com.selnotro.atwork.infrastructure.utils.ListUtil
import com.selnotro.db.SQLiteDatabase
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.prirator.api.request.DocCommonReq
import com.prirator.model.Doc

/**
 * Keeps no fields; each public method gets its database from W6sBaseRepository when called, so
 * instances hold nothing between calls.
 */
class DocsDao {

    /**
     * Upserts every doc into doc_center_ inside one transaction and returns true when no insert
     * throws, including for an empty list.
     */
    fun batchInsertDocs(list: List<Doc>):Boolean{
        val db: SQLiteDatabase = W6sBaseRepository.getWritableDatabase()
        db.beginTransaction()
        try {
            for (doc in list) {
                insertOrUpdateDoc(doc)
            }
            db.setTransactionSuccessful()
        }catch (e:Exception){
            e.printStackTrace()
            // The finally block still runs before this return, so the transaction ends without
            // being marked successful and the writes already made in this batch are rolled back.
            return false
        }finally {
            // A failure while ending the transaction is only logged, so it cannot replace the true
            // or false already chosen.
            try {
                db.endTransaction()
            }catch (e:Exception){
                e.printStackTrace()
            }
        }
        return true
    }

    /**
     * Does the same as batchInsertDocs but writes into doc_expiring_ through
     * insertOrUpdateExpiringDoc.
     */
    fun batchInsertExpiringDocs(list: List<Doc>):Boolean{
        val db: SQLiteDatabase = W6sBaseRepository.getWritableDatabase()
        db.beginTransaction()
        try {
            for (doc in list) {
                insertOrUpdateExpiringDoc(doc)
            }
            db.setTransactionSuccessful()
        }catch (e:Exception){
            e.printStackTrace()
            return false
        }finally {
            try {
                db.endTransaction()
            }catch (e:Exception){
                e.printStackTrace()
            }
        }
        return true
    }


    /**
     * Under replace, a row with a clashing key is deleted and a new row is inserted from
     * getContentValues, so the stored row always reflects the whole Doc passed in. The row id from
     * the insert is returned.
     */
    fun insertOrUpdateDoc(doc: Doc): Long {
        val db: SQLiteDatabase = W6sBaseRepository.getWritableDatabase()
        // conflict algorithm 5: replace
        return db.insertWithOnConflict(
            "doc_center_", null,
            getContentValues(doc),
            5
        )
    }

    /**
     * Writes the same column set as insertOrUpdateDoc but into doc_expiring_, and drops the insert
     * result.
     */
    fun insertOrUpdateExpiringDoc(doc: Doc) {
        val db: SQLiteDatabase = W6sBaseRepository.getWritableDatabase()
        // conflict algorithm 5: replace
        db.insertWithOnConflict(
            "doc_expiring_", null,
            getContentValues(doc),
            5
        )
    }

    /**
     * The four required filters are bound in placeholder order, so args must stay in step with the
     * SQL text when either one is changed.
     */
    fun queryDocList(request: DocCommonReq?): ArrayList<Doc> {
        val args = arrayListOf("${request?.volumeId}", "${request?.volumeType}", "${request?.parentId}", "${request?.ownerCode}")
        val sqlBuilder = StringBuilder().append("select * from doc_center_ where volume_id_ = ? ")
            .append("and volume_type_ = ? and parent_id_ = ? and owner_code_ = ? ")
        // The file-type filter and its argument are added together, and only when fileType is
        // non-empty, so the placeholder count always matches args.
        if (!TextUtils.isEmpty(request?.fileType)) {
            sqlBuilder.append(" and file_type_ = ?")
            args.add("${request?.fileType}")
        }
        // Only a request whose moveMode is 0 or 4 returns every doc type. Any other value,
        // including a null request (null is neither 0 nor 4), limits rows to directories. For
        // example, moveMode 1 yields only rows whose doc_type_ is 'directory'.
        if(request?.moveMode != 0 && request?.moveMode != 4){
            sqlBuilder.append(" and doc_type_='directory'")
        }
        val db: SQLiteDatabase = W6sBaseRepository.getReadableDatabase()
        val cursor = db.rawQuery(sqlBuilder.toString(), args.toTypedArray())
        return getDocListFromCursor(cursor)
    }

    /**
     * Matches the keyword as a substring of the display name, pinyin, initial or owner name within
     * one volume and owner. Example: keyword "ab" becomes pattern "%ab%", which is bound once for
     * each of the four LIKE placeholders.
     */
    fun searchLocalDocList(request: DocCommonReq, keyword: String): ArrayList<Doc> {
        // Any % or _ typed in the keyword acts as a LIKE wildcard rather than as a literal
        // character.
        val pattern = "%${keyword}%"
        val args = arrayListOf("${request.volumeId}", "${request.volumeType}", "${request.ownerCode}", pattern, pattern, pattern, pattern)
        val sqlBuilder = StringBuilder().append("select * from doc_center_ where volume_id_ = ? ")
            .append("and volume_type_ = ? and owner_code_ = ? ")
            .append("and (display_name_ like ? or pinyin_ like ? or initial_ like ? or owner_name_ like ?)")
        // With an empty parentId the search spans the whole volume, and with a parent set it
        // covers only that parent's direct rows.
        if (!TextUtils.isEmpty(request.parentId)) {
            sqlBuilder.append(" and parent_id_ = ?")
            args.add("${request.parentId}")
        }
        val db: SQLiteDatabase = W6sBaseRepository.getReadableDatabase()
        val cursor = db.rawQuery(sqlBuilder.toString(), args.toTypedArray())
        return getDocListFromCursor(cursor)
    }

    /**
     * Filters the expiring table by owner code alone, and the other request fields are ignored.
     */
    fun queryExpiringDocList(docCommonReq: DocCommonReq): ArrayList<Doc> {
        val sqlBuilder = StringBuilder().append("select * from doc_expiring_ where owner_code_ = ?")
        val db: SQLiteDatabase = W6sBaseRepository.getReadableDatabase()
        val cursor = db.rawQuery(sqlBuilder.toString(), arrayOf("${docCommonReq.ownerCode}"))
        return getDocListFromCursor(cursor)
    }

    /**
     * Returns null when no row has this id; only the first row is read, and the cursor is closed
     * before returning.
     */
    fun queryDocById(id: String): Doc? {
        val sqlBuilder = StringBuilder().append("select * from doc_center_ where id_ = ?")
        val db: SQLiteDatabase = W6sBaseRepository.getReadableDatabase()
        val cursor = db.rawQuery(sqlBuilder.toString(), arrayOf(id))
        if (cursor == null) {
            return null
        } else {
            cursor.use {
                if (cursor.count == 0) return null
                cursor.moveToFirst()
                return fromCursor(cursor)
            }
        }
    }

    /**
     * Clears one folder level, meaning rows with this volume, type, parent and owner, which
     * matches the row set queryDocList reads when no file-type or directory filter is applied.
     * Errors are logged and swallowed.
     */
    fun deleteDocListByRequest(request: DocCommonReq) {
        val db: SQLiteDatabase = W6sBaseRepository.getWritableDatabase()
        try {
            val sqlBuilder = StringBuilder().append("delete from doc_center_ where volume_id_ = ? ")
                .append("and volume_type_ = ? and parent_id_ = ? and owner_code_ = ? ")
            db.execSQL(sqlBuilder.toString(), arrayOf("${request.volumeId}", "${request.volumeType}", "${request.parentId}", "${request.ownerCode}"))
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * A null or empty list returns before any database access.
     */
    fun batchDeleteDocList(deleteIds: ArrayList<String>?) {
        if(ListUtil.isEmpty(deleteIds)){
            return
        }
        val db: SQLiteDatabase = W6sBaseRepository.getWritableDatabase()
        try {
            // All deletes share one transaction, so an exception part-way through leaves it
            // unmarked and the earlier deletes in the batch are rolled back. The error is logged
            // and does not reach the caller.
            db.beginTransaction()
            deleteIds!!.forEach {
                val sqlBuilder = StringBuilder().append("delete from doc_center_ where id_=?")
                db.execSQL(sqlBuilder.toString(), arrayOf(it))
            }
            db.setTransactionSuccessful()
        } catch (e: Exception) {
            e.printStackTrace()
        }finally {
            db.endTransaction()
        }
    }

    /**
     * Removes every expiring row for the request's owner. This method has no catch, so SQL errors
     * reach the caller.
     */
    fun batchDeleteExpiringDocList(request: DocCommonReq){
        val db: SQLiteDatabase = W6sBaseRepository.getWritableDatabase()
        val sqlBuilder =
            StringBuilder().append("delete from doc_expiring_ where owner_code_=?")
        db.execSQL(sqlBuilder.toString(), arrayOf("${request.ownerCode}"))
    }

    /**
     * Deleting an id that has no row changes nothing and raises no error.
     */
    fun deleteExpiringDoc(id: String) {
        val db: SQLiteDatabase = W6sBaseRepository.getWritableDatabase()
        val sqlBuilder =
            StringBuilder().append("delete from doc_expiring_ where id_=?")
        db.execSQL(sqlBuilder.toString(), arrayOf(id))
    }

    /**
     * Removes one doc_center_ row by id. Its children are left in place, because parent_id_ rows
     * are not touched here.
     */
    fun deleteDoc(id: String) {
        val db: SQLiteDatabase = W6sBaseRepository.getWritableDatabase()
        val sqlBuilder =
            StringBuilder().append("delete from doc_center_ where id_=?")
        db.execSQL(sqlBuilder.toString(), arrayOf(id))
    }

    /**
     * A null cursor yields an empty list. If mapping fails part-way, the error is logged and the
     * docs read so far are returned. The cursor is closed in every path that reaches the try.
     */
    private fun getDocListFromCursor(cursor: Cursor?): ArrayList<Doc> {
        val localDocList = ArrayList<Doc>()
        if (cursor == null) {
            return localDocList
        } else {
            try {
                while (cursor.moveToNext()) {
                    val doc = fromCursor(cursor)
                    doc?.let {
                        localDocList.add(it)
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            } finally {
                cursor.close()
            }
            return localDocList
        }
    }

    /**
     * Column names here must match the ones fromCursor looks up, or a field is written but comes
     * back with its default.
     */
    private fun getContentValues(
        doc: Doc
    ): ContentValues {
        val contentValues = ContentValues()
        contentValues.put("id_", doc.id)
        contentValues.put("volume_id_", doc.volumeId)
        contentValues.put("volume_type_", doc.volumeType)
        contentValues.put("parent_id_", doc.parentId)
        contentValues.put("name_", doc.docName)
        contentValues.put("display_name_", doc.docDisplayName)
        contentValues.put("file_type_", doc.fileType)
        contentValues.put("remote_path", doc.docRemotePath)
        contentValues.put("mime_type_", doc.mimeType)
        contentValues.put("file_size", doc.size)
        contentValues.put("extension_", doc.extension)
        contentValues.put("pinyin_", doc.pinYin)
        contentValues.put("initial_", doc.initial)
        contentValues.put("state_", doc.state)
        contentValues.put("create_time_", doc.createTime)
        contentValues.put("last_modify_time_", doc.modifyTime)
        contentValues.put("expired_time_", doc.expireTime)
        contentValues.put("index_", doc.index)
        contentValues.put("md5_", doc.md5)
        contentValues.put("doc_type_", doc.docType)
        contentValues.put("owner_id_", doc.owner.userId)
        contentValues.put("owner_name_", doc.owner.name)
        contentValues.put("owner_username_", doc.owner.username)
        // A Boolean put is stored by SQLite as 1 or 0, and fromCursor turns it back into true by
        // comparing the text with "1".
        contentValues.put("shared_", doc.shared)
        // Gson writes a null map as the JSON text null, which parses back to a null map when read.
        contentValues.put("meta_data_", Gson().toJson(doc.metadata))
        contentValues.put("searchable_", doc.searchable)
        contentValues.put("name_path", doc.namePath)
        contentValues.put("owner_code_", doc.ownerCode)
        contentValues.put("downloads_", doc.downloads)
        contentValues.put("favorite_", doc.favorite)
        // The generic extension columns carry showWithoutAddFile, acl and pin. fromCursor reads
        // them under the same names as 1/0 or int values.
        contentValues.put("extension1_", doc.showWithoutAddFile)
        contentValues.put("extension2_", doc.acl)
        contentValues.put("extension3_", doc.pin)
        return contentValues
    }

    /**
     * Each column is looked up by name, and an index of -1 means the result set lacks that column,
     * so the matching Doc field keeps the default value that Doc() gives it.
     */
    private fun fromCursor(cursor: Cursor): Doc {
        val doc = Doc()
        val idIndex = cursor.getColumnIndex("id_")
        if (idIndex != -1) {
            doc.id = cursor.getString(idIndex)
        }
        val volumeIndex = cursor.getColumnIndex("volume_id_")
        if (volumeIndex != -1) {
            doc.volumeId = cursor.getString(volumeIndex)
        }
        val volumeTypeIndex = cursor.getColumnIndex("volume_type_")
        if (volumeTypeIndex != -1) {
            doc.volumeType = cursor.getString(volumeTypeIndex)
        }
        val parentIdIndex = cursor.getColumnIndex("parent_id_")
        if (parentIdIndex != -1) {
            doc.parentId = cursor.getString(parentIdIndex)
        }
        val nameIndex = cursor.getColumnIndex("name_")
        if (nameIndex != -1) {
            doc.docName = cursor.getString(nameIndex)
        }
        val displayNameIndex = cursor.getColumnIndex("display_name_")
        if (displayNameIndex != -1) {
            doc.docDisplayName = cursor.getString(displayNameIndex)
        }
        val fileTypeIndex = cursor.getColumnIndex("file_type_")
        if (fileTypeIndex != -1) {
            doc.fileType = cursor.getString(fileTypeIndex)
        }
        val mimeTypeIndex = cursor.getColumnIndex("mime_type_")
        if (mimeTypeIndex != -1) {
            doc.mimeType = cursor.getString(mimeTypeIndex)
        }
        val sizeIndex = cursor.getColumnIndex("file_size")
        if (sizeIndex != -1) {
            doc.size = cursor.getLong(sizeIndex)
        }
        val extensionIndex = cursor.getColumnIndex("extension_")
        if (extensionIndex != -1) {
            doc.extension = cursor.getString(extensionIndex)
        }
        val pinyinIndex = cursor.getColumnIndex("pinyin_")
        if (pinyinIndex != -1) {
            doc.pinYin = cursor.getString(pinyinIndex)
        }
        val initialIndex = cursor.getColumnIndex("initial_")
        if (initialIndex != -1) {
            doc.initial = cursor.getString(initialIndex)
        }
        val stateIndex = cursor.getColumnIndex("state_")
        if(stateIndex != -1){
            doc.state = cursor.getString(stateIndex)
        }
        val createTimeIndex = cursor.getColumnIndex("create_time_")
        if (createTimeIndex != -1) {
            doc.createTime = cursor.getLong(createTimeIndex)
        }
        val lastModifyTimeIndex = cursor.getColumnIndex("last_modify_time_")
        if (lastModifyTimeIndex != -1) {
            doc.modifyTime = cursor.getLong(lastModifyTimeIndex)
        }
        val expiredTimeIndex = cursor.getColumnIndex("expired_time_")
        if (expiredTimeIndex != -1) {
            doc.expireTime = cursor.getLong(expiredTimeIndex)
        }
        val indexIndex = cursor.getColumnIndex("index_")
        if (indexIndex != -1) {
            cursor.getInt(indexIndex)
        }
        val md5Index = cursor.getColumnIndex("md5_")
        if (md5Index != -1) {
            doc.md5 = cursor.getString(md5Index)
        }
        val docTypeIndex = cursor.getColumnIndex("doc_type_")
        if (docTypeIndex != -1) {
            doc.docType = cursor.getString(docTypeIndex)
        }
        val ownerIdIndex = cursor.getColumnIndex("owner_id_")
        if (ownerIdIndex != -1) {
            doc.owner.userId = cursor.getString(ownerIdIndex)
        }
        val ownerNameIndex = cursor.getColumnIndex("owner_name_")
        if (ownerNameIndex != -1) {
            doc.owner.name = cursor.getString(ownerNameIndex)
        }
        val ownerUsernameIndex = cursor.getColumnIndex("owner_username_")
        if (ownerUsernameIndex != -1) {
            doc.owner.username = cursor.getString(ownerUsernameIndex)
        }
        val sharedIndex = cursor.getColumnIndex("shared_")
        if (sharedIndex != -1) {
            // Any value other than the text "1", including SQL NULL, maps to false.
            doc.shared = cursor.getString(sharedIndex) == "1"
        }
        val metadataIndex = cursor.getColumnIndex("meta_data_")
        if (metadataIndex != -1) {
            // Parses the stored JSON into a string map. A SQL NULL or the text null leaves
            // metadata null, while malformed JSON throws out of fromCursor and ends the loop in
            // getDocListFromCursor.
            doc.metadata = Gson().fromJson<Map<String, String>>(cursor.getString(metadataIndex), object : TypeToken<HashMap<String, String>>() {}.type)
        }
        val namePathIndex = cursor.getColumnIndex("name_path")
        if (namePathIndex != -1) {
            doc.namePath = cursor.getString(namePathIndex)
        }
        val ownerCodeIndex = cursor.getColumnIndex("owner_code_")
        if (ownerCodeIndex != -1) {
            doc.ownerCode = cursor.getString(ownerCodeIndex)
        }
        val downloadsIndex = cursor.getColumnIndex("downloads_")
        if (downloadsIndex != -1) {
            doc.downloads = cursor.getInt(downloadsIndex)
        }
        val favoriteIndex = cursor.getColumnIndex("favorite_")
        if (favoriteIndex != -1) {
            doc.favorite = cursor.getString(favoriteIndex) == "1"
        }
        // getInt is guarded so that a value the cursor cannot convert leaves showWithoutAddFile at
        // its default instead of aborting the row. Only a stored 1 gives true.
        val extension1Index = cursor.getColumnIndex("extension1_")
        if (extension1Index != -1) {
            try {
                doc.showWithoutAddFile = cursor.getInt(extension1Index) == 1
            } catch (e: Exception) {
            }
        }
        // If reading fails here, acl keeps its default and the rest of the row still maps.
        val extension2Index = cursor.getColumnIndex("extension2_")
        if (extension2Index != -1) {
            try {
                doc.acl = cursor.getInt(extension2Index)
            }catch (e:Exception){}
        }

        // pin is true only for a stored 1. A read failure is ignored, so pin keeps its default.
        val extension3Index = cursor.getColumnIndex("extension3_")
        if(extension3Index != -1){
            try{
                doc.pin = cursor.getInt(extension3Index) == 1
            }catch (e:Exception){}
        }
        return doc
    }
}
