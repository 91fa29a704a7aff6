/*
 * A singleton over the user table, whose helper it registers in its constructor. Users are written
 * field by field into columns, and fromCursor maps a row back to a User by column name.
 * searchUsers and queryUsersByIdsWithNotExist both build SQL with bound arguments. Both go through
 * the shared query helper, which collects every row of the cursor.
 */
package com.velbevan.db.service.repository

import android.content.ContentValues
import android.database.Cursor
import com.selnotro.atwork.infrastructure.model.user.User
import com.selnotro.db.SQLiteDatabase
import com.velbevan.db.service.W6sBaseRepository
import com.velbevan.db.service.dbHelper.DBHelper

/**
 * The users known on this device (user table): kept as they are fetched, searched by name, account or
 * pinyin, and looked up by id.
 */
class UserRepository private constructor() : W6sBaseRepository() {

    companion object {
        const val TABLE = "user_"

        private val sInstance = UserRepository()

        @JvmStatic
        fun getInstance() = sInstance
    }

    private object UserDBHelper : DBHelper {
        override fun onCreate(db: SQLiteDatabase) {
            db.execSQL("create table if not exists $TABLE (user_id_ text primary key, domain_id_ text, username_ text, name_ text, pinyin_ text, avatar_ text, phone_ text, email_ text)")
        }

        /**
         * This reruns the create statement; with "if not exists", a table that is already there is
         * left as it is.
         */
        override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) = onCreate(db)
    }

    init {
        addDBHelper(UserDBHelper)
    }

    fun insertOrUpdateUser(user: User): Boolean {
        val values = ContentValues().apply {
            put("user_id_", user.mUserId)
            put("domain_id_", user.mDomainId)
            put("username_", user.mUsername)
            put("name_", user.mName)
            put("pinyin_", user.mPinyin)
            put("avatar_", user.mAvatar)
            put("phone_", user.mPhone)
            put("email_", user.mEmail)
        }
        // user_id_ is the primary key, so storing a user again replaces the earlier row.
        return -1L != getWritableDatabase().insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE)
    }

    /** users whose name, account or pinyin holds the input; limit -1 for all */
    fun searchUsers(input: String, limit: Int): List<User> {
        // Percent signs and underscores are removed so they cannot act as LIKE wildcards; for
        // example, "a_b%" becomes "%ab%". An empty input gives "%%", which matches every row with
        // a non-null name, account or pinyin.
        val like = "%" + input.replace("%", "").replace("_", "") + "%"
        val sql = "select * from $TABLE where name_ like ? or username_ like ? or pinyin_ like ? order by pinyin_" +
                (if (0 < limit) " limit $limit" else "")
        return query(sql, arrayOf(like, like, like))
    }

    /** the users of the ids, in their order; an id not kept here gives a user of that id alone */
    fun queryUsersByIdsWithNotExist(userIds: List<String>?): List<User> {
        if (userIds.isNullOrEmpty()) return emptyList()
        // One placeholder per id keeps the ids bound as arguments. associateBy keys the found
        // users by id for the lookup below.
        val found = query("select * from $TABLE where user_id_ in (" + userIds.joinToString(",") { "?" } + ")", userIds.toTypedArray())
                .associateBy { it.mUserId }
        // The result follows the input order, duplicates included. For example, ids [u1, u2] with
        // only u1 stored give the stored u1, then a User built from u2 and a null domain.
        return userIds.map { found[it] ?: User(it, null) }
    }

    private fun query(sql: String, args: Array<String>): List<User> {
        val users = mutableListOf<User>()
        getReadableDatabase().rawQuery(sql, args).use {
            while (it.moveToNext()) users.add(fromCursor(it))
        }
        return users
    }

    /**
     * getColumnIndexOrThrow throws if the query lacks any of these columns, so callers of query
     * must select every column.
     */
    private fun fromCursor(cursor: Cursor) = User(cursor.getString(cursor.getColumnIndexOrThrow("user_id_")), cursor.getString(cursor.getColumnIndexOrThrow("domain_id_"))).apply {
        mUsername = cursor.getString(cursor.getColumnIndexOrThrow("username_"))
        mName = cursor.getString(cursor.getColumnIndexOrThrow("name_"))
        mPinyin = cursor.getString(cursor.getColumnIndexOrThrow("pinyin_"))
        mAvatar = cursor.getString(cursor.getColumnIndexOrThrow("avatar_"))
        mPhone = cursor.getString(cursor.getColumnIndexOrThrow("phone_"))
        mEmail = cursor.getString(cursor.getColumnIndexOrThrow("email_"))
    }
}
