/*
 * Keeps favorite records in step between the remote favorites service, the local database
 * repository and an in-memory favorite cache, and puts favorite images into image views. Network
 * calls go through FavoritesAsyncNetService, and their results are written to the database in
 * AsyncTasks on DbThreadPoolExecutor. The memory cache is changed only after the matching database
 * write succeeds. Callers learn of completion through Handler messages with integer what-codes or
 * through repository listeners called from onPostExecute. Single reads try the cache first, fall
 * back to the database, and store what the database returns in the cache.
 */
package com.selnotro.atwork.manager;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Handler;
import android.text.TextUtils;
import android.widget.ImageView;

import com.velbevan.cache.BitmapCache;
import com.velbevan.cache.FavoriteCache;
import com.velbevan.db.service.repository.FavoriteRepository;
import com.velbevan.threadGear.DbThreadPoolExecutor;
import com.velbevan.workplus.ui.component.AtworkToast;
import com.selnotro.atwork.AtworkApplicationLike;
import com.selnotro.atwork.R;
import com.selnotro.atwork.api.sdk.BaseCallBackNetWorkListener;
import com.selnotro.atwork.api.sdk.favorite.FavoritesAsyncNetService;
import com.selnotro.atwork.api.sdk.favorite.model.FavoriteCallbackModel;
import com.selnotro.atwork.api.sdk.favorite.model.FavoriteRequestModel;
import com.selnotro.atwork.infrastructure.model.Session;
import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.FileTransferChatMessage;
import com.selnotro.atwork.infrastructure.shared.FavoriteShareInfo;
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo;
import com.selnotro.atwork.infrastructure.utils.ListUtil;
import com.selnotro.atwork.modules.chat.util.FavoriteModelHelper;
import com.selnotro.atwork.utils.ImageCacheHelper;
import com.google.gson.Gson;
import com.w6s.FavoriteType;
import com.w6s.model.favorite.Favorite;
import com.w6s.model.favorite.FavoriteUsage;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class FavoriteManager {


    /**
     * Created eagerly when the class loads, so getInstance never returns null and needs no
     * locking.
     */
    private static final FavoriteManager sInstance = new FavoriteManager();

    public static final FavoriteManager getInstance() {
        return sInstance;
    }

    /**
     * 获取收藏标签
     * @param context
     * @param handler
     */
    public void getFavoriteUsage(Context context, Handler handler) {
        // The fetched tag list replaces every stored tag. The handler gets message 7 only when
        // that database write succeeds, and a network failure sends nothing.
        FavoritesAsyncNetService.getInstance().getFavoriteUsage(context, new FavoritesAsyncNetService.OnFetchFavoriteUsageListener() {
            @Override
            public void onFetchFavoriteUsageSuccess(FavoriteUsage result) {
                updateFavoriteTagsDB(result.getFavoriteTags(), new FavoriteRepository.OnFavoriteDbOptListener() {
                    @Override
                    public void optDbResult(boolean success) {
                        if (success && null != handler) {
                            handler.obtainMessage(7).sendToTarget();
                        }
                    }
                });
            }

            @Override
            public void networkFail(int errorCode, String errorMsg) {
            }

            @Override
            public void onSuccess() {
            }
        });
    }

    /**
     * Runs entirely on the calling thread, including the database query on a cache miss. A null
     * from both sources is not cached, so later calls for the same id query the database again.
     */
    public Favorite getLocalFavoriteInSync(String favoriteId) {
        Favorite favorite = FavoriteCache.getInstance().getFavoriteCache(favoriteId);
        if (null == favorite) {
            favorite = FavoriteRepository.getInstance().queryFavorite(favoriteId);

            if (null != favorite) {
                FavoriteCache.getInstance().setFavoriteCache(favorite);
            }
        }

        return favorite;
    }

    /**
     * 从远端获取全部收藏记录
     * @param context
     * @param offset
     * @param limit
     * @param refreshTime
     * @param favorites
     * @param handler
     */
    public void getFavoritesRemote(Context context, int offset, int limit, long refreshTime, List<Favorite> favorites,Handler handler) {
        // Pages are chained: each page is written to the database before the next request is sent.
        // The caller's favorites list is shared across the recursive calls and gathers the kept
        // entries of every page.
        FavoritesAsyncNetService.getInstance().getFavorites(context, offset, limit, refreshTime, new FavoritesAsyncNetService.OnFetchFavoritesListener() {
            @Override
            public void onFetchFavoritesSuccess(FavoriteCallbackModel favoriteResultModel) {
                // A null response ends the chain without storing a refresh time or sending a
                // handler message.
                if (null == favoriteResultModel) {
                    return;
                }

                updateFavoritesDB(favoriteResultModel, new FavoriteRepository.OnFavoriteDbOptListener() {
                    @Override
                    public void optDbResult(boolean success) {
                        // Worked case with limit 20 and offset 0: 18 kept plus 2 deleted gives 20,
                        // so offset 20 is requested next. If that page has 5 kept and 0 deleted,
                        // the loop stops and the code below runs.
                        favorites.addAll(favoriteResultModel.mFavoriteList);
                        // A full page (kept plus deleted entries equal to limit) means more may
                        // remain, so the next page is fetched with the offset advanced by the whole
                        // page, deleted entries included. A short page ends the loop. An empty
                        // final page of exactly zero items ends it only when limit is not zero.
                        if ((favoriteResultModel.mFavoriteList.size() + favoriteResultModel.mDeleteList.size()) == limit) {
                            getFavoritesRemote(context, offset + limit, limit, refreshTime, favorites, handler);
                            return;
                        }

                        //所有收藏拉取完成，设定最新刷新时间
                        FavoriteShareInfo.getInstance().setFavRefreshTime(context, favoriteResultModel.mLastRefreshTime);
                        handler.obtainMessage(1).sendToTarget();
                    }
                });
            }

            @Override
            public void networkFail(int errorCode, String errorMsg) {
            }

            @Override
            public void onSuccess() {
            }
        });
    }

    /**
     * 按照指定类型从本地分类查询
     * @param context
     * @param handler
     */
    public void queryFavoriteByType(Context context, FavoriteType favoriteType, Handler handler) {
        // The database query runs off the main thread and the list is delivered as message 3.
        // Unlike queryFavorites, the result is not written to the cache.
        new AsyncTask<Void, Void, List<Favorite>>() {

            @Override
            protected List<Favorite> doInBackground(Void... params) {
                return FavoriteRepository.getInstance().queryFavoritesByType(favoriteType);
            }

            @Override
            protected void onPostExecute(List<Favorite> favorites) {
                if (null == handler) {
                    return;
                }
                handler.obtainMessage(3, favorites).sendToTarget();
            }
        }.executeOnExecutor(DbThreadPoolExecutor.getInstance());
    }

    /**
     * 增加收藏
     * @param atSquare
     * @param session
     * @param chatPostMessage
     * @param handler
     */
    public void addFavorite(Activity atSquare, Session session, ChatPostMessage chatPostMessage, Handler handler) {
        // A null message returns at once, so no request is sent and no toast is shown.
        if (null == chatPostMessage) {
            return;
        }
        // The request body is the request model built from the session and message, serialized to
        // JSON with Gson.
        FavoriteRequestModel favoriteModel = FavoriteModelHelper.makeModelByMessage(atSquare, session, chatPostMessage);
        Gson gson = new Gson();

        FavoritesAsyncNetService.getInstance().addFavorite(atSquare, gson.toJson(favoriteModel), new FavoritesAsyncNetService.OnAddFavoriteListener() {
            @Override
            public void onAddFavoriteSuccess(Favorite favoriteResultModel) {
                if (null != handler) {
                    handler.obtainMessage(0).sendToTarget();
                }
                AtworkToast.sendToastDependOnActivity(R.string.favorite_success);

                // For file messages, the local file path and status are stored in the returned
                // favorite's extension JSON before it is saved, so the local record keeps them.
                if (chatPostMessage instanceof FileTransferChatMessage) {
                    FileTransferChatMessage fileTransferChatMessage = (FileTransferChatMessage)chatPostMessage;
                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put("local_file_path", fileTransferChatMessage.filePath);
                        jsonObject.put("local_file_status", fileTransferChatMessage.fileStatus.toString());
                    } catch (JSONException e) {
                        // If a put fails, whatever was already added to the JSON object is still
                        // stored as the extension.
                        e.printStackTrace();
                    }
                    favoriteResultModel.setExtension(jsonObject.toString());
                }

                // Wrapping the single favorite in a FavoriteCallbackModel lets it go through
                // updateFavoritesDB. That method works through the model's delete list first and
                // then inserts its favorite list. The null listener means the outcome of the write
                // is not reported.
                FavoriteCallbackModel favoriteResultModel0 = new FavoriteCallbackModel();
                List<Favorite> addOfList = new ArrayList<>();
                addOfList.add(favoriteResultModel);
                favoriteResultModel0.mFavoriteList.addAll(addOfList);

                updateFavoritesDB(favoriteResultModel0, null);
            }

            @Override
            public void networkFail(int errorCode, String errorMsg) {
                // Failures are ignored once the user is no longer logged in.
                if(!LoginUserInfo.getInstance().isLogin(AtworkApplicationLike.baseApplication)){
                    return;
                }
                if (null == atSquare) {
                    return;
                }
                // The toast is shown on the activity's UI thread. One specific server error code
                // gets the over-limit message, and every other code gets the generic failure
                // message.
                atSquare.runOnUiThread(()->{
                    if (errorCode == 201053) {
                        AtworkToast.sendToastDependOnActivity(R.string.fav_over_limit);
                    } else {
                        AtworkToast.sendToastDependOnActivity(R.string.favorite_fail);
                    }
                });
            }

            @Override
            public void onSuccess() {
            }
        });
    }

    /**
     * 删除收藏
     * @param context
     * @param deleteList
     * @param handler
     */
    public void deleteFavorites(Context context, List<String> deleteList, Handler handler) {
        // The server delete comes first. Local rows and cache entries are removed only after it
        // succeeds. The handler gets message 2 only when the local delete also succeeds, and it is
        // used without a null check.
        FavoritesAsyncNetService.getInstance().deleteFavorite(context, deleteList, new BaseCallBackNetWorkListener() {
            @Override
            public void onSuccess() {
                deleteFavoritesDB(deleteList, new FavoriteRepository.OnFavoriteDbOptListener() {
                    @Override
                    public void optDbResult(boolean success) {
                        if (success) {
                            AtworkToast.showResToast(R.string.delete_success);
                            handler.obtainMessage(2).sendToTarget();
                        }
                    }
                });
            }

            @Override
            public void networkFail(int errorCode, String errorMsg) {
                AtworkToast.showResToast(R.string.delete_fail);
            }
        });
    }

    /**
     * 修改收藏标签
     * @param favorite
     * @param handler
     */
    public void modifyFavoriteTags(Activity context, Favorite favorite, Handler handler) {
        // After the server accepts the change, the handler gets message 0 and the local record is
        // rewritten. The activity is then finished with RESULT_OK whatever the database result is.
        FavoritesAsyncNetService.getInstance().modifyFavorite(context, favorite, new BaseCallBackNetWorkListener() {
            @Override
            public void onSuccess() {
                if (null != handler) {
                    handler.obtainMessage(0).sendToTarget();
                }
                AtworkToast.showResToast(R.string.edit_tag_success);

                FavoriteCallbackModel favoriteResultModel0 = new FavoriteCallbackModel();
                List<Favorite> addOfList = new ArrayList<>();
                addOfList.add(favorite);
                favoriteResultModel0.mFavoriteList.addAll(addOfList);

                updateFavoritesDB(favoriteResultModel0, new FavoriteRepository.OnFavoriteDbOptListener() {
                    @Override
                    public void optDbResult(boolean success) {
                        // setResult comes before finish so the calling screen receives RESULT_OK.
                        context.setResult(Activity.RESULT_OK);

                        context.finish();
                    }
                });
            }

            @Override
            public void networkFail(int errorCode, String errorMsg) {
                AtworkToast.showResToast(R.string.edit_tag_fail);
            }
        });
    }

    /**
     * 从本地数据库查询全部收藏记录
     * @param context
     * @param handler
     */
    public void queryFavorites(Context context, Handler handler) {
        // Besides returning every stored favorite as message 3, this loads the whole list into the
        // cache. An empty or null list leaves the cache unchanged.
        new AsyncTask<Void, Void, List<Favorite>>() {

            @Override
            protected List<Favorite> doInBackground(Void... params) {
                List<Favorite> favoritesDB = FavoriteRepository.getInstance().queryFavorites();

                if (!ListUtil.isEmpty(favoritesDB)) {
                    FavoriteCache.getInstance().setFavoritesCache(favoritesDB);
                }

                return favoritesDB;
            }

            @Override
            protected void onPostExecute(List<Favorite> favorites) {
                if (null == handler) {
                    return;
                }
                handler.obtainMessage(3, favorites).sendToTarget();
            }
        }.executeOnExecutor(DbThreadPoolExecutor.getInstance());
    }

    /**
     * 从本地数据库查询指定关键字收藏记录
     * @param favText
     * @param listener
     */
    public void queryFavorites(final String searchKey, final String favText, final String fromTag, final FavoriteRepository.OnQueryFavoritesListener listener) {
        // searchKey plays no part in the query. It is handed back with the results so the listener
        // can pair them with the search that produced them.
        new AsyncTask<Void, Void, List<Favorite>>() {

            @Override
            protected List<Favorite> doInBackground(Void... params) {
                return FavoriteRepository.getInstance().queryFavoritesByText(fromTag, favText);
            }

            @Override
            protected void onPostExecute(List<Favorite> favorites) {
                if (null == listener) {
                    return;
                }
                listener.onQueryResult(searchKey, favorites);
            }
        }.executeOnExecutor(DbThreadPoolExecutor.getInstance());
    }


    /**
     * 更新数据库中的收藏信息，内部方法
     * @param favoriteCallbackModel
     * @param listener
     */
    public void updateFavoritesDB(final FavoriteCallbackModel favoriteCallbackModel, final FavoriteRepository.OnFavoriteDbOptListener listener) {
        // Runs the delete list first and inserts only if the delete succeeded, so the result is
        // true only when both steps succeed. On success the cache gets the same two steps in the
        // same order. The listener is called with the result even when it is false.
        new AsyncTask<Void, Void, Boolean>() {

            @Override
            protected Boolean doInBackground(Void... params) {
                boolean isDeleteOk = FavoriteRepository.getInstance().batchDeleteFavorite(favoriteCallbackModel.mDeleteList);
                if (isDeleteOk) {
                    boolean isUpdateOk = FavoriteRepository.getInstance().batchInsertFavorites(favoriteCallbackModel.mFavoriteList);
                    return isUpdateOk;
                }
                return isDeleteOk;
            }

            @Override
            protected void onPostExecute(Boolean isSync) {
                if (isSync) {
                    FavoriteCache.getInstance().removeFavoritesCache(favoriteCallbackModel.mDeleteList);

                    FavoriteCache.getInstance().setFavoritesCache(favoriteCallbackModel.mFavoriteList);
                }

                if (null == listener) {
                    return;
                }
                listener.optDbResult(isSync);
            }
        }.executeOnExecutor(DbThreadPoolExecutor.getInstance());
    }

    /**
     * 删除数据库中的指定收藏记录，内部方法
     * @param deleteList
     * @param listener
     */
    private void deleteFavoritesDB(final List<String> deleteList, final FavoriteRepository.OnFavoriteDbOptListener listener) {
        // Removes the ids from the database, then from the cache only when the database delete
        // succeeds. The listener receives either outcome.
        new AsyncTask<Void, Void, Boolean>() {

            @Override
            protected Boolean doInBackground(Void... params) {
                boolean isDeleteOk = FavoriteRepository.getInstance().batchDeleteFavorite(deleteList);
                return isDeleteOk;
            }

            @Override
            protected void onPostExecute(Boolean isSync) {
                if (isSync) {
                    FavoriteCache.getInstance().removeFavoritesCache(deleteList);
                }

                if (null == listener) {
                    return;
                }
                listener.optDbResult(isSync);
            }
        }.executeOnExecutor(DbThreadPoolExecutor.getInstance());
    }


    /**
     * 更新数据库收藏标签，内部方法
     * @param favoriteTags
     * @param listener
     */
    private void updateFavoriteTagsDB(final List<String> favoriteTags, final FavoriteRepository.OnFavoriteDbOptListener listener) {
        // Every stored tag is removed before the new list is inserted, so the stored set is
        // replaced, not merged. The listener runs only on success, so a failure reaches callers as
        // silence.
        new AsyncTask<Void, Void, Boolean>() {

            @Override
            protected Boolean doInBackground(Void... params) {
                FavoriteRepository.getInstance().removeAllTags();
                return FavoriteRepository.getInstance().batchInsertFavoriteTags(favoriteTags);
            }

            @Override
            protected void onPostExecute(Boolean isSync) {
                if (isSync && null != listener) {
                    listener.optDbResult(isSync);
                }
            }
        }.executeOnExecutor(DbThreadPoolExecutor.getInstance());
    }

    /**
     * Looks in the bitmap cache under contentId, then under backContentId. On a miss it starts a
     * media load instead. If contentId is non-empty, the load uses contentId and returns without a
     * placeholder. If contentId is empty and backContentId is not, the load uses backContentId and
     * the gray placeholder is shown at once. The loaded image replaces the placeholder later. If
     * both ids are empty, only the placeholder is shown.
     */
    public void initFavoriteImageContent(Context context, String favId, String contentId, String backContentId, byte[] byteArray, boolean tempBitmapFirst, ImageView ivContent) {
        Bitmap bitmap = BitmapCache.getBitmapCache().getContentBitmap(context, favId, contentId, tempBitmapFirst, byteArray);

        if (null == bitmap) {
            bitmap = BitmapCache.getBitmapCache().getContentBitmap(context, favId, backContentId, tempBitmapFirst, byteArray);
        }

        if (null != bitmap) {
            ivContent.setImageBitmap(bitmap);

        } else {
            if (TextUtils.isEmpty(contentId)) {
                if (!TextUtils.isEmpty(backContentId)) {
                    setImageByMediaId(context, favId, ivContent, backContentId);
                }

            } else {
                setImageByMediaId(context, favId, ivContent, contentId);
                return;
            }

            //设置默认
            bitmap = BitmapFactory.decodeResource(context.getResources(), R.mipmap.loading_gray_holding);
            ivContent.setImageBitmap(bitmap);
        }
    }

    private void setImageByMediaId(final Context context, final String favId, final ImageView ivContent, String mediaId) {
        // A loaded bitmap is applied only if the view's tag still equals favId. A view re-tagged
        // for another favorite during the load therefore keeps its newer content. A failed load
        // sets the placeholder without this check.
        ImageCacheHelper.displayImageByMediaId(mediaId, ivContent, ImageCacheHelper.getImageOptions(), new ImageCacheHelper.ImageLoadedListener() {
            @Override
            public void onImageLoadedComplete(Bitmap bitmap) {
                if (null != bitmap && needCurrentRefresh(favId, ivContent)) {
                    ivContent.setImageBitmap(bitmap);
                }
            }

            @Override
            public void onImageLoadedFail() {
                Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), R.mipmap.loading_gray_holding);
                ivContent.setImageBitmap(bitmap);
            }
        });
    }

    /**
     * A view with a null tag never counts as current, so images loaded for it are dropped.
     */
    private boolean needCurrentRefresh(String favId, ImageView ivContent) {
        if (null != ivContent.getTag() && ivContent.getTag().equals(favId)) {
            return true;
        }
        return false;
    }
}
