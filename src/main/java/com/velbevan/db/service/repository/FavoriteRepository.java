/*
 * Keeps favorites and favorite tags in two SQLite tables, reached through one shared instance
 * created when the class loads. The static block registers the favorite and tag helpers with the
 * base repository, and every query maps each row through the matching helper's fromCursor.
 * Favorite lists include only rows whose disabled_ is '0' and come back newest first by date_.
 * Batch writes run inside one transaction with replace-on-conflict inserts, and
 * batchInsertFavorites also merges extensions from FavoriteCache and then passes the written list
 * back to that cache.
 */
package com.velbevan.db.service.repository;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import com.velbevan.cache.FavoriteCache;
import com.velbevan.db.service.W6sBaseRepository;
import com.velbevan.db.service.dbHelper.FavoriteDBHelper;
import com.velbevan.db.service.dbHelper.FavoriteTagDBHelper;
import com.selnotro.atwork.infrastructure.utils.ListUtil;
import com.selnotro.db.SQLiteDatabase;
import com.w6s.FavoriteType;
import com.w6s.model.favorite.Favorite;
import com.w6s.model.favorite.FavoriteTag;

import java.util.ArrayList;
import java.util.List;

public class FavoriteRepository extends W6sBaseRepository {

    /**
     * Shared instance returned by getInstance; all callers use the same repository.
     */
    public static final FavoriteRepository sInstance = new FavoriteRepository();

    static {
        // Registers both table helpers with the base repository once, when the class is
        // initialized.
        addDBHelper(new FavoriteDBHelper());
        addDBHelper(new FavoriteTagDBHelper());
    }

    /**
     * Callback that receives a favorites result together with the key the query was made for.
     */
    public interface OnQueryFavoritesListener {
        void onQueryResult(String key, List<Favorite> result);
    }

    /**
     * Callback that reports whether a database operation succeeded.
     */
    public interface OnFavoriteDbOptListener {
        void optDbResult(boolean success);
    }

    public static final FavoriteRepository getInstance() {
        return sInstance;
    }

    /**
     * 获取所有收藏标签
     */
    public List<FavoriteTag> queryFavoriteTags() {
        List<FavoriteTag> result = new ArrayList<>();

        String sql = "select * from favorite_tag_";

        Cursor cursor = getWritableDatabase().rawQuery(sql, null);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                FavoriteTag tag = FavoriteTagDBHelper.fromCursor(cursor);
                result.add(tag);
            }
            cursor.close();
        }
        return result;
    }


    public List<Favorite> queryFavoritesByType(FavoriteType type) {
        List<Favorite> result = new ArrayList<>();
        // The text from type.sqlString() is placed as-is inside the parentheses, so that string
        // alone decides the type_ condition.
        String sql = "select * from favorites_ where disabled_ = '0' AND (type_ = " + type.sqlString() +  ") ORDER BY date_ DESC";
        Cursor cursor = getWritableDatabase().rawQuery(sql, null);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                Favorite favorite = FavoriteDBHelper.fromCursor(cursor);
                result.add(favorite);
            }
            cursor.close();
        }

        return result;
    }

    /**
     * 通过文本获取收藏列表
     *
     * @param tagIdentify 标签
     * @param keyword 关键字
     */
    public List<Favorite> queryFavoritesByText(String tagIdentify, String keyword) {
        List<Favorite> result = new ArrayList<>();
        String sql;
        Cursor cursor;

        SQLiteDatabase db = getWritableDatabase();

        // With no tag, only the keyword filter on searchable_ applies; with a tag but no keyword,
        // only the tag filter applies; with both, the two filters are combined.
        if (TextUtils.isEmpty(tagIdentify)) {
            sql = "select * from favorites_ where disabled_ = '0' AND searchable_ like ? ORDER BY date_ DESC";
            cursor = db.rawQuery(sql, new String[] {"%"+keyword+"%"});
        } else if(TextUtils.isEmpty(keyword)) {
            // tags_ is matched as a JSON-style array of quoted identifiers, and the three patterns
            // cover a tag followed by a comma, a tag that opens the array, and a tag that closes
            // it. For tag a, ["a"] matches only the third pattern, while ["b","a","c"] matches the
            // first. The quotes around the tag keep "ab" from matching a.
            sql = "select * from favorites_ where disabled_ = '0' AND (tags_ LIKE ? "+" OR tags_ LIKE ? OR tags_ LIKE ?) ORDER BY date_ DESC";
            cursor = db.rawQuery(sql, new String[] {
                    "%"+"\""+tagIdentify+"\""+",%"
                    , "%"+"[\""+tagIdentify+"\""+",%"
                    , "%"+"\""+tagIdentify+"\""+"]%"
            });
        } else {
            sql = "select * from favorites_ where disabled_ = '0' AND searchable_ LIKE ? AND (tags_ LIKE ? "+" OR tags_ LIKE ? OR tags_ LIKE ?) ORDER BY date_ DESC";
            cursor = db.rawQuery(sql, new String[] {
                    "%"+keyword+"%"
                    ,"%"+"\""+tagIdentify+"\""+",%"
                    , "%"+"[\""+tagIdentify+"\""+",%"
                    , "%"+"\""+tagIdentify+"\""+"]%"
            });
        }

        if (cursor != null) {
            while (cursor.moveToNext()) {
                Favorite favorite = FavoriteDBHelper.fromCursor(cursor);
                result.add(favorite);
            }
            cursor.close();
        }

        return result;
    }

    /**
     * 获取所有收藏列表
     */
    public List<Favorite> queryFavorites() {
        List<Favorite> result = new ArrayList<>();

        String sql = "select * from favorites_ where disabled_ = '0' ORDER BY date_ DESC";
        Cursor cursor = getWritableDatabase().rawQuery(sql, null);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                Favorite favorite = FavoriteDBHelper.fromCursor(cursor);
                result.add(favorite);
            }
            cursor.close();
        }

        return result;
    }

    public Favorite queryFavorite(String favoriteId) {
        String sql = "select * from favorites_ where fav_id_ = ?";
        // String.valueOf turns a null id into the text "null", so a null id looks up that literal
        // value.
        Cursor cursor = getWritableDatabase().rawQuery(sql, new String[]{String.valueOf(favoriteId)});

        Favorite result = null;

        // The cursor is moved to the first row before fromCursor reads it; with no row, null is returned.
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                result = FavoriteDBHelper.fromCursor(cursor);
            }
            cursor.close();
        }

        return result;
    }


    /**
     * 批量插入收藏标签
     * @param tags 标签列表
     */
    public boolean batchInsertFavoriteTags(List<String> tags) {
        SQLiteDatabase db = getWritableDatabase();

        // endTransaction commits only because setTransactionSuccessful runs first. If an insert
        // throws before then, that call is skipped and nothing is committed.
        db.beginTransaction();
        for (String tag: tags) {
            ContentValues values = FavoriteTagDBHelper.getContentValues(tag);
            // 5: replace on conflict
            getWritableDatabase().insertWithOnConflict("favorite_tag_", "tag_name_", values, 5);
        }
        db.setTransactionSuccessful();
        db.endTransaction();
        return true;
    }

    /**
     * 获取所有收藏使用的存储
     */
    public long getFavoriteUsedCost() {
        // The sum has no disabled_ filter, so disabled favorites count toward the total cost.
        String sql = "select sum(cost_) from favorites_";

        Cursor cursor = getWritableDatabase().rawQuery(sql, null);

        if (cursor.moveToNext()) {
            return cursor.getLong(0);
        }

        // -1 is returned only when the cursor yields no row at all.
        return -1L;
    }

    public boolean removeAllTags() {
        String sql = "delete from favorite_tag_";
        // Removes every tag row. The empty argument array binds nothing because the statement has
        // no placeholders.
        getWritableDatabase().execSQL(sql, new String[]{});

        return true;
    }


    /**
     * 批量插入收藏内容
     * @param favorites 收藏列表
     */
    public boolean batchInsertFavorites(List<Favorite> favorites) {
        SQLiteDatabase db = getWritableDatabase();

        db.beginTransaction();
        for (Favorite favorite : favorites) {
            // A non-empty extension held in the cache is copied onto the incoming favorite, so the
            // replacing insert does not drop it when the new object has none.
            Favorite cache = FavoriteCache.getInstance().getFavoriteCache(favorite.getFavoriteId());
            if (cache != null) {
                if (!TextUtils.isEmpty(cache.getExtension())) {
                    favorite.setExtension(cache.getExtension());
                }
            }

            // 5: replace on conflict
            getWritableDatabase().insertWithOnConflict("favorites_", "message_id_", FavoriteDBHelper.getContentValues(favorite), 5);
        }
        db.setTransactionSuccessful();
        db.endTransaction();
        // Runs after the commit, so the cache receives the same objects that were written,
        // including any merged extensions.
        FavoriteCache.getInstance().setFavoritesCache(favorites);
        return true;
    }

    /**
     * 删除收藏分类标签
     *
     * @param tag 收藏标签
     */
    public boolean deleteFavoriteTags(FavoriteTag tag) {
        String sql = "delete from favorite_tag_ where tag_name_ = ?";
        // Deletion matches on tag name only, so every row with that name is removed.
        getWritableDatabase().execSQL(sql, new String[]{tag.getTagName()});
        return true;
    }


    public boolean batchDeleteFavorite(List<String> favoriteIds) {
        // An empty list returns early, before any transaction starts.
        if (ListUtil.isEmpty(favoriteIds)) {
            return true;
        }

        SQLiteDatabase db = getWritableDatabase();

        try {
            db.beginTransaction();

            for (String favoriteId : favoriteIds) {
                String sql = "delete from favorites_ where fav_id_ = ?";
                db.execSQL(sql, new String[]{favoriteId});
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.endTransaction();
        }

        return true;
    }
}
