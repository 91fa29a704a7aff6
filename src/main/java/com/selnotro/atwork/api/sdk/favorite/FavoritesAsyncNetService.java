/*
 * Runs the favorite requests of FavoriteSyncNetService in background tasks and turns their replies
 * into app models for listener callbacks. The fetch methods parse JSON with Gson inside
 * doInBackground and post failures to the main thread themselves. They deliver the success value
 * from onPostExecute only when it is non-null. Modify and delete instead hand the raw HttpResult
 * to onPostExecute and decide success or failure there. A null HttpResult in the fetch methods
 * ends the task with no callback at all.
 */
package com.selnotro.atwork.api.sdk.favorite;

import android.content.Context;
import android.os.AsyncTask;

import com.velbevan.threadGear.AsyncTaskThreadPool;
import com.selnotro.atwork.api.sdk.BaseCallBackNetWorkListener;
import com.selnotro.atwork.api.sdk.favorite.model.FavoriteCallbackModel;
import com.selnotro.atwork.api.sdk.favorite.model.FavoriteModel;
import com.selnotro.atwork.api.sdk.favorite.model.FavoriteResponseModel;
import com.selnotro.atwork.api.sdk.favorite.model.FavoriteTagsModel;
import com.selnotro.atwork.api.sdk.net.BaseSyncNetService;
import com.selnotro.atwork.api.sdk.net.HttpResult;
import com.selnotro.atwork.api.sdk.util.NetWorkHttpResultHelper;
import com.selnotro.atwork.infrastructure.BaseApplicationLike;
import com.selnotro.atwork.infrastructure.shared.FavoriteShareInfo;
import com.selnotro.atwork.infrastructure.utils.AsyncTaskSentry;
import com.selnotro.atwork.infrastructure.utils.JsonUtil;
import com.google.gson.Gson;
import com.w6s.model.favorite.Favorite;
import com.w6s.model.favorite.FavoriteTag;
import com.w6s.model.favorite.FavoriteUsage;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Async wrappers around FavoriteSyncNetService. Each runs the request on AsyncTaskThreadPool and
 * reports success and request failures through the listener on the main thread.
 */
public class FavoritesAsyncNetService extends BaseSyncNetService {


    /**
     * The single shared instance; the class has no other fields, so each call keeps its state
     * inside its own task.
     */
    public static final FavoritesAsyncNetService sInstance = new FavoritesAsyncNetService();

    public static final FavoritesAsyncNetService getInstance() {
        return sInstance;
    }

    /**
     * 获取收藏使用情况
     */
    public void getFavoriteUsage(final Context context, final OnFetchFavoriteUsageListener listener) {
        // Fetches usage in the background. A null result ends silently, an HTTP error posts
        // networkFail, and a null Gson result goes to onPaseJsonError. Only a parsed usage reaches
        // onPostExecute.
        new AsyncTask<Void, Void, FavoriteUsage>() {
            @Override
            protected FavoriteUsage doInBackground(Void... voids) {
                HttpResult httpResult = FavoriteSyncNetService.getInstance().getFavoriteUsage(context);
                if (null == httpResult) {
                    return null;
                }

                if (isHttpError(httpResult)) {
                    if (null != listener) {
                        // networkFail is posted to the main thread, as the success path is.
                        BaseApplicationLike.runOnMainThread(() -> listener.networkFail(httpResult.statusCode, httpResult.error));
                    }
                    return null;
                }

                // Parses only the text NetWorkHttpResultHelper takes from the body, not the full
                // body.
                FavoriteUsage usage = new Gson().fromJson(NetWorkHttpResultHelper.getResultText(httpResult.result), FavoriteUsage.class);
                if (null == usage) {
                    onPaseJsonError(listener);
                    return null;
                }


                // Saves the cost to FavoriteShareInfo on the worker thread before returning, so it
                // is stored even when no listener is given.
                FavoriteShareInfo.getInstance().setFavTotalCost(context, usage.getCost());

                return usage;
            }

            @Override
            protected void onPostExecute(FavoriteUsage favoriteUsage) {
                // Runs on the main thread; a null value here means a failure was already reported,
                // or silently dropped, in doInBackground.
                if (null != favoriteUsage && null != listener) {
                    listener.onFetchFavoriteUsageSuccess(favoriteUsage);
                }
            }
        }.executeOnExecutor(AsyncTaskThreadPool.getInstance());
    }

    /**
     * 获取收藏标签
     */
    public void getFavoriteTags(final Context context, final OnFetchFavoriteTagsListener listener) {
        new AsyncTask<Void, Void, List<FavoriteTag>>() {
            @Override
            protected List<FavoriteTag> doInBackground(Void... voids) {
                HttpResult httpResult = FavoriteSyncNetService.getInstance().getFavoriteTagsRemote(context);
                if (null == httpResult) {
                    return null;
                }

                if (isHttpError(httpResult)) {
                    if (null != listener) {
                        BaseApplicationLike.runOnMainThread(() -> listener.networkFail(httpResult.statusCode, httpResult.error));
                    }
                    return null;
                }

                // Unlike the usage and list fetches, this parses the whole body, and the tag
                // strings are read from its mResult.mTags.
                FavoriteTagsModel tagsModels = new Gson().fromJson(httpResult.result, FavoriteTagsModel.class);
                if (null == tagsModels) {
                    onPaseJsonError(listener);
                    return null;
                }

                // Wraps each tag string in a FavoriteTag in the server's order; an empty tag array
                // yields an empty list, which still reaches onFetchSuccess.
                List<FavoriteTag> tags = new ArrayList<>();
                for (String str : tagsModels.mResult.mTags) {
                    tags.add(new FavoriteTag(str));
                }
                return tags;
            }

            @Override
            protected void onPostExecute(List<FavoriteTag> favoriteTags) {
                if (null != favoriteTags && null != listener) {
                    listener.onFetchSuccess(favoriteTags);
                }
            }
        }.executeOnExecutor(AsyncTaskThreadPool.getInstance());
    }


    /**
     * 获取收藏列表
     */
    public void getFavorites(final Context context, final int skip, final int limit, final long refreshTime,
                             final OnFetchFavoritesListener listener) {
        new AsyncTask<Void, Void, FavoriteCallbackModel>() {
            @Override
            protected FavoriteCallbackModel doInBackground(Void... voids) {
                // skip is passed as the offset and refreshTime as the ts value of the favorites
                // URL.
                HttpResult httpResult = FavoriteSyncNetService.getInstance().getFavoritesRemote(context, skip,
                    limit, refreshTime);
                if (null == httpResult) {
                    return null;
                }

                if (isHttpError(httpResult)) {
                    if (null != listener) {
                        BaseApplicationLike.runOnMainThread(() -> listener.networkFail(httpResult.statusCode, httpResult.error));
                    }
                    return null;
                }

                FavoriteModel.FavoriteResult favoritesModels = new Gson().fromJson(
                    NetWorkHttpResultHelper.getResultText(httpResult.result), FavoriteModel.FavoriteResult.class);
                if (null == favoritesModels) {
                    onPaseJsonError(listener);
                    return null;
                }

                // Converts each record with makeFavoriteByResponse and copies the delete list and
                // last timestamp as they came, so the listener receives all three together.
                FavoriteCallbackModel favoritesModel = new FavoriteCallbackModel();
                for (FavoriteResponseModel model : favoritesModels.mFavoriteRecords) {

                    favoritesModel.mFavoriteList.add(FavoriteResponseModel.makeFavoriteByResponse(context, model));
                }
                favoritesModel.mDeleteList = favoritesModels.mDeleteList;
                favoritesModel.mLastRefreshTime = favoritesModels.mLastTimestamp;
                return favoritesModel;
            }

            @Override
            protected void onPostExecute(FavoriteCallbackModel favoritesModel) {
                if (null != favoritesModel && null != listener) {
                    listener.onFetchFavoritesSuccess(favoritesModel);
                }
            }
        }.executeOnExecutor(AsyncTaskThreadPool.getInstance());
    }


    /**
     * 新增收藏
     */
    public void addFavorite(final Context context, final String requestParams,
                            final OnAddFavoriteListener listener) {
        // Uses AsyncTaskSentry.AsyncTaskWatching instead of a plain AsyncTask, and reports errors
        // differently from the fetch methods.
        new AsyncTaskSentry.AsyncTaskWatching<Void, Void, Favorite>() {
            @Override
            protected Favorite doInBackground(Void... voids) {
                HttpResult httpResult = FavoriteSyncNetService.getInstance().postFavoritesRemote(context, requestParams);
                if (isHttpError(httpResult)) {
                    if (null != listener) {
                        // When a body is present, the status and message come from the body
                        // through NetWorkHttpResultHelper rather than from the HTTP fields;
                        // without a body the listener gets -1 and "unknown error".
                        if (httpResult.result != null) {
                            BaseApplicationLike.runOnMainThread(() -> listener.networkFail(NetWorkHttpResultHelper.getResultStatus(httpResult.result), NetWorkHttpResultHelper.getResultMessage(httpResult.result)));
                        } else {
                            BaseApplicationLike.runOnMainThread(() -> listener.networkFail(-1, "unknown error"));
                        }
                    }
                    return null;
                }

                // The parsed model goes straight to makeFavoriteByResponse; if that yields null,
                // onPostExecute makes no callback.
                FavoriteResponseModel responseModel = JsonUtil.fromJson(NetWorkHttpResultHelper.getResultText(httpResult.result), FavoriteResponseModel.class);

                return FavoriteResponseModel.makeFavoriteByResponse(context, responseModel);
            }

            @Override
            protected void onPostExecute(Favorite favorite) {
                if (null != favorite && null != listener) {
                    listener.onAddFavoriteSuccess(favorite);
                }
            }
        }.executeOnExecutor(AsyncTaskThreadPool.getInstance());
    }


    /**
     * Listener for addFavorite; failures arrive through the inherited networkFail.
     */
    public interface OnAddFavoriteListener extends BaseCallBackNetWorkListener {
        void onAddFavoriteSuccess(Favorite favorite);
    }


    /**
     * 编辑收藏
     */
    public void modifyFavorite(final Context context, final Favorite favorite, final BaseCallBackNetWorkListener listener) {
        new AsyncTask<Void, Void, HttpResult>() {
            @Override
            protected HttpResult doInBackground(Void... voids) {

                // Only the tags are sent, as {"tags":[...]}, and the favorite id goes into the
                // URL; a JSONException is printed and the POST goes out with {}.
                JSONObject object = new JSONObject();
                try {
                    object.put("tags", new JSONArray(favorite.getTags()));
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                return FavoriteSyncNetService.getInstance().modifyFavoriteRemote(context, favorite.getFavoriteId(),
                    object.toString());
            }

            @Override
            protected void onPostExecute(HttpResult httpResult) {
                // Error or success is decided here on the main thread, so networkFail is called
                // directly; no callback happens when favorite or listener is null.
                if (null != favorite && null != listener) {

                    if (isHttpError(httpResult)) {
                        listener.networkFail(httpResult.statusCode, httpResult.error);
                        return;
                    }

                    listener.onSuccess();
                }
            }
        }.executeOnExecutor(AsyncTaskThreadPool.getInstance());
    }

    /**
     * 删除收藏
     */
    public void deleteFavorite(final Context context, final List<String> favoriteIds,
                               final BaseCallBackNetWorkListener listener) {
        new AsyncTask<Void, Void, HttpResult>() {
            @Override
            protected HttpResult doInBackground(Void... voids) {
                // Returns the raw HttpResult so that onPostExecute, on the main thread, can choose
                // between networkFail and onSuccess.
                return FavoriteSyncNetService.getInstance().deleteFavoriteRemote(context, favoriteIds);
            }

            @Override
            protected void onPostExecute(HttpResult httpResult) {

                // With no listener the result is dropped; the delete request has already been
                // sent.
                if (null == listener) {
                    return;
                }

                if (isHttpError(httpResult)) {
                    listener.networkFail(httpResult.statusCode, httpResult.error);
                    return;
                }

                listener.onSuccess();
            }
        }.executeOnExecutor(AsyncTaskThreadPool.getInstance());
    }

    /**
     * 获取收藏用量接口
     */
    public interface OnFetchFavoriteUsageListener extends BaseCallBackNetWorkListener {
        /**
         * Called on the main thread with the parsed usage, after its cost has been saved to
         * FavoriteShareInfo.
         */
        void onFetchFavoriteUsageSuccess(FavoriteUsage usage);
    }

    /**
     * 获取收藏标签接口
     */
    public interface OnFetchFavoriteTagsListener extends BaseCallBackNetWorkListener {
        /**
         * Called on the main thread with the tags in server order, possibly an empty list.
         */
        void onFetchSuccess(List<FavoriteTag> tags);
    }

    /**
     * 获取收藏列表接口
     */
    public interface OnFetchFavoritesListener extends BaseCallBackNetWorkListener {
        /**
         * Called on the main thread with the converted favorites, the delete list and the last
         * timestamp.
         */
        void onFetchFavoritesSuccess(FavoriteCallbackModel favoritesModel);
    }

    /**
     * 删除收藏相关接口
     */
    public interface OnDeleteFavoriteListener extends BaseCallBackNetWorkListener {
        void onDeleteFavoriteSuccess();
    }

}
