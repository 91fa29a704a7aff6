/*
 * Builds transfer records for three cases: a doc to download, a picked local file to upload, and a
 * chat file to save into a folder. It stores them in the doc_transfer_ table through the shared
 * database. The three convert methods only build a DocTransfer; the caller passes it to
 * insertOrUpdateDocTransfer, and later saves of the same record update its state and progress. The
 * list queries read rows back by state group through queryByStates, and fromCursor maps each
 * column back. Download ids are fixed for an item and md5, so downloading the same doc again
 * reuses its record. Upload and message ids are random UUIDs, so each one is a new record.
 */
package com.prirator.data

import android.content.ContentValues
import android.database.Cursor
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.prirator.EXTEND_KEY_IS_RESET_DOC
import com.prirator.EXTEND_KEY_RESET_ITEM_ID
import com.prirator.api.request.DocCommonReq
import com.prirator.model.Doc
import com.prirator.model.ResetDoc
import com.prirator.model.DocShower
import com.prirator.model.DocTransfer
import com.prirator.utli.getDocAbsPath
import com.selnotro.atwork.infrastructure.BaseApplicationLike
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo
import com.selnotro.atwork.infrastructure.utils.AtWorkDirUtils
import com.selnotro.atwork.infrastructure.model.file.FileData
import com.selnotro.atwork.infrastructure.utils.encryption.MD5Utils
import com.velbevan.db.service.W6sBaseRepository
import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage
import com.selnotro.atwork.infrastructure.newmessage.post.chat.FileTransferChatMessage
import java.io.File
import java.util.UUID

/**
 * The transfer list: uploads and downloads with their state (0 done, 1-3 uploading, paused or
 * failed, 4-6 downloading, paused or failed), progress and local file.
 */
class DocTransferDao {

    /**
     * A download record for a doc: its id joins item id and md5 as the media download does, and
     * the local file is md5_name under the user's doc folder of the volume.
     */
    fun convertDocToDocTransfer(docShower: DocShower, transferTag: String, historyId: String): DocTransfer {
        // A DocShower that is not a Doc is converted first, so every field below is read from a
        // Doc.
        val doc = if (docShower is Doc) docShower else docShower.convertDoc()
        // With md5 "ab12" and name "a.pdf" the file is named "ab12_a.pdf"; the md5 prefix keeps
        // two versions of a same-named doc apart in one folder.
        val localPath = AtWorkDirUtils.getInstance().getDocDir(
            LoginUserInfo.getInstance().getLoginUserUserName(BaseApplicationLike.baseApplication),
            getDocAbsPath(doc)
        ) + doc.md5() + "_" + doc.docDisplayName()
        // State 4 puts it in the download list. Progress, digest and finish time are not passed,
        // so the DocTransfer defaults apply.
        return DocTransfer(
            transferId = doc.itemId + doc.md5(),
            volumeId = doc.volumeId(),
            itemId = doc.itemId,
            volumeType = doc.volumeType(),
            ownerCode = doc.ownerCode(),
            displayName = doc.docDisplayName(),
            state = 4,
            fileSize = doc.fileSize(),
            localPath = localPath,
            parentId = doc.parentId(),
            transferTag = transferTag,
            md5 = doc.md5(),
            historyId = historyId,
            extendMap = hashMapOf("EXTENSION_KEY_MD5" to doc.md5())
        )
    }

    /**
     * An upload record for a picked file: its sum (MD5) lets the server skip a file it holds
     * already; a reset (ResetDoc) keeps the id of the doc it replaces (resetItemId, else the
     * request's item).
     */
    fun convertFromFileData(request: DocCommonReq, fileData: FileData, parentId: String, transferTag: String,
                            isResetDoc: String, resetItemId: String): DocTransfer {
        val file = File(fileData.filePath)
        // A null sum, for example from an unreadable file, becomes an empty string, so fileSum and
        // md5 are empty rather than null.
        val sum = MD5Utils.getFileMd5(file) ?: ""
        val extendMap = hashMapOf(EXTEND_KEY_IS_RESET_DOC to isResetDoc)
        // An empty resetItemId falls back to the request's item; for example "" with request item
        // "x9" gives "x9".
        val resetId = if (resetItemId.isNotEmpty()) resetItemId else request.itemId
        // The reset id is recorded only when the flag equals ResetDoc and an id was found;
        // otherwise the map holds just the flag.
        if (ResetDoc == isResetDoc && resetId.isNotEmpty()) {
            extendMap[EXTEND_KEY_RESET_ITEM_ID] = resetId
        }
        // State 1 is uploading. The name and size are read from the file now, and File.length
        // gives 0 for a missing file.
        return DocTransfer(
            transferId = UUID.randomUUID().toString(),
            volumeId = request.volumeId,
            volumeType = request.volumeType,
            ownerCode = request.ownerCode,
            displayName = file.name,
            state = 1,
            fileSize = file.length(),
            localPath = fileData.filePath,
            parentId = parentId,
            transferTag = transferTag,
            fileSum = sum,
            md5 = sum,
            extendMap = extendMap
        )
    }

    /**
     * A record for saving a chat's file into the request's folder: the file is on the server
     * already (its media id), so nothing is uploaded; it is done at once.
     */
    fun convertFromMessage(request: DocCommonReq, message: ChatPostMessage): DocTransfer {
        // The cast throws for any other message type, so only file transfer messages may be
        // passed.
        val file = message as FileTransferChatMessage
        // State 0 puts the record straight into the done list. A null name or path is stored as an
        // empty string.
        return DocTransfer(
            transferId = UUID.randomUUID().toString(),
            volumeId = request.volumeId,
            volumeType = request.volumeType,
            ownerCode = request.ownerCode,
            displayName = file.name ?: "",
            state = 0,
            fileSize = file.size,
            localPath = file.filePath ?: "",
            parentId = request.parentId,
            transferTag = ""
        ).apply { mediaId = file.mediaId ?: "" }
    }

    /** 插入或更新传输记录; a record of the same transfer id is replaced. */
    fun insertOrUpdateDocTransfer(docTransfer: DocTransfer): Long {
        // 5: 冲突时替换
        return W6sBaseRepository.getWritableDatabase().insertWithOnConflict("doc_transfer_", null, getContentValues(docTransfer), 5)
    }

    /**
     * Only the row is removed; the file at localPath is left on disk.
     */
    fun deleteTransferRecode(transferId: String) {
        W6sBaseRepository.getWritableDatabase().execSQL("delete from doc_transfer_ where transfer_id_ = ?", arrayOf(transferId))
    }

    /**
     * Upload list: states 1 to 3, in rowid order.
     */
    fun queryUploadTransferList(): ArrayList<DocTransfer> = queryByStates("1, 2, 3", "rowid")

    fun queryDownloadTransferList(): ArrayList<DocTransfer> = queryByStates("4, 5, 6", "rowid")

    /** Finished transfers, the latest first. */
    fun queryTransferDoneList(): ArrayList<DocTransfer> = queryByStates("0", "finish_time_ desc")

    /**
     * states and order are written into the SQL text rather than bound, so only the constant
     * strings of the three callers above come here.
     */
    private fun queryByStates(states: String, order: String): ArrayList<DocTransfer> {
        val cursor = W6sBaseRepository.getReadableDatabase()
            .rawQuery("select * from doc_transfer_ where state_ in ($states) order by $order", arrayOf())
        val list = ArrayList<DocTransfer>()
        // An exception while reading stops the loop and returns the rows read so far; the finally
        // block closes the cursor either way.
        try {
            while (cursor.moveToNext()) {
                list.add(fromCursor(cursor))
            }
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            cursor.close()
        }
        return list
    }

    /**
     * The column names here must match the ones fromCursor reads, or a field is lost on the way
     * back.
     */
    private fun getContentValues(t: DocTransfer): ContentValues {
        val values = ContentValues()
        values.put("transfer_id_", t.transferId)
        values.put("volume_id_", t.volumeId)
        values.put("item_id_", t.itemId)
        values.put("volume_type_", t.volumeType)
        values.put("owner_code_", t.ownerCode)
        values.put("display_name_", t.displayName)
        values.put("state_", t.state)
        values.put("progress_", t.progress)
        values.put("file_size_", t.fileSize)
        values.put("digest_", t.digest)
        values.put("finish_time_", t.finishTime)
        values.put("local_path_", t.localPath)
        values.put("parent_id_", t.parentId)
        values.put("transfer_tag_", t.transferTag)
        values.put("file_sum_", t.fileSum)
        values.put("md5_", t.md5)
        values.put("history_id_", t.historyId)
        values.put("media_id_", t.mediaId)
        // The map is stored as JSON text, such as {"EXTENSION_KEY_MD5":"ab12"}.
        values.put("extend_map_", Gson().toJson(t.extendMap))
        return values
    }

    private fun fromCursor(c: Cursor): DocTransfer {
        // A column the table lacks (index -1) or a null value gives "" or 0, so no null reaches
        // the constructor.
        fun str(col: String) = c.getColumnIndex(col).let { if (it == -1) "" else c.getString(it) ?: "" }
        fun num(col: String) = c.getColumnIndex(col).let { if (it == -1) 0L else c.getLong(it) }
        // An empty column gives an empty map, and so does the JSON text "null". Malformed JSON
        // throws, and queryByStates catches it.
        val extend: HashMap<String, String> = str("extend_map_").takeIf { it.isNotEmpty() }
            ?.let { Gson().fromJson(it, object : TypeToken<HashMap<String, String>>() {}.type) } ?: hashMapOf()
        // mediaId is set after construction, the same way convertFromMessage sets it.
        return DocTransfer(
            transferId = str("transfer_id_"), volumeId = str("volume_id_"), itemId = str("item_id_"),
            volumeType = str("volume_type_"), ownerCode = str("owner_code_"), displayName = str("display_name_"),
            state = num("state_").toInt(), progress = num("progress_"), fileSize = num("file_size_"),
            digest = str("digest_"), finishTime = num("finish_time_"), localPath = str("local_path_"),
            parentId = str("parent_id_"), transferTag = str("transfer_tag_"), fileSum = str("file_sum_"),
            md5 = str("md5_"), historyId = str("history_id_"), extendMap = extend
        ).apply { mediaId = str("media_id_") }
    }
}
