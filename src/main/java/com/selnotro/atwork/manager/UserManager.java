package com.selnotro.atwork.manager;

import android.content.Context;

import com.selnotro.atwork.api.sdk.net.HttpResult;
import com.selnotro.atwork.api.sdk.users.UserAsyncNetService;
import com.selnotro.atwork.api.sdk.util.NetworkHttpResultErrorHandler;
import com.selnotro.atwork.infrastructure.BaseApplicationLike;
import com.selnotro.atwork.infrastructure.model.user.User;
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo;
import com.velbevan.db.service.repository.UserRepository;
import com.velbevan.threadGear.AsyncTaskThreadPool;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The users the app knows: kept in memory and in the device's user table once fetched, asked from
 * the server otherwise. Listeners are told on the main thread.
 */
public class UserManager {

    private static final UserManager sInstance = new UserManager();

    private final Map<String, User> mUsers = new ConcurrentHashMap<>();

    public static UserManager getInstance() {
        return sInstance;
    }

    public void asyncAddUserToLocal(User user) {
        if (null != user && null != user.mUserId) {
            mUsers.put(user.mUserId, user);
            AsyncTaskThreadPool.getInstance().execute(() -> UserRepository.getInstance().insertOrUpdateUser(user));
        }
    }

    /** Fetches the login user from the server (with the token kept), keeps it and tells the listener. */
    public void asyncFetchLoginUserFromRemote(Context context, UserAsyncNetService.OnQueryUserListener listener) {
        Context appContext = null == context ? BaseApplicationLike.baseApplication : context.getApplicationContext();
        AsyncTaskThreadPool.getInstance().execute(() ->
                deliver(UserAsyncNetService.getInstance().queryLoginUserSync(appContext), listener));
    }

    /** The user from memory, else from the server. */
    public void queryUserByUserId(Context context, String userId, String domainId, UserAsyncNetService.OnQueryUserListener listener) {
        User user = mUsers.get(String.valueOf(userId));
        if (null != user) {
            listener.onSuccess(user);
            return;
        }
        Context appContext = null == context ? BaseApplicationLike.baseApplication : context.getApplicationContext();
        AsyncTaskThreadPool.getInstance().execute(() ->
                deliver(UserAsyncNetService.getInstance().queryUserSync(appContext, userId, domainId), listener));
    }

    /** The user with that username from memory, else from the server. */
    public void queryUserByUserName(Context context, String username, String domainId, UserAsyncNetService.OnQueryUserListener listener) {
        for (User user : mUsers.values()) {
            if (null != username && username.equals(user.mUsername)) {
                listener.onSuccess(user);
                return;
            }
        }
        Context appContext = null == context ? BaseApplicationLike.baseApplication : context.getApplicationContext();
        AsyncTaskThreadPool.getInstance().execute(() ->
                deliver(UserAsyncNetService.getInstance().queryUserByUsernameSync(appContext, username, domainId), listener));
    }

    /** The user from memory, else from the server on the calling thread; null when it can't be had. */
    public User queryUserInSyncByUserId(Context context, String userId, String domainId) {
        User user = mUsers.get(String.valueOf(userId));
        if (null != user) {
            return user;
        }
        HttpResult httpResult = UserAsyncNetService.getInstance().queryUserSync(context, userId, domainId);
        if (httpResult.isRequestSuccess()) {
            user = ((UserAsyncNetService.UserResponseJson) httpResult.resultResponse).mUser;
            asyncAddUserToLocal(user);
        }
        return user;
    }

    /**
     * Fetches (on the calling thread) the users of the ids that the app's user table doesn't keep
     * yet and keeps them there; the table answers an id it doesn't keep with a bare user of that id.
     */
    public void syncNotExistUsersSync(Context context, List<String> userIds) {
        if (null == userIds || userIds.isEmpty()) {
            return;
        }
        String domainId = LoginUserInfo.getInstance().getLoginUserDomainId(context);
        for (User kept : UserRepository.getInstance().queryUsersByIdsWithNotExist(userIds)) {
            if (null != kept.mUsername) {
                continue;
            }
            User user = queryUserInSyncByUserId(context, kept.mUserId, domainId);
            if (null != user) {
                UserRepository.getInstance().insertOrUpdateUser(user);
            }
        }
    }

    private void deliver(HttpResult httpResult, UserAsyncNetService.OnQueryUserListener listener) {
        if (httpResult.isRequestSuccess() && null != ((UserAsyncNetService.UserResponseJson) httpResult.resultResponse).mUser) {
            User user = ((UserAsyncNetService.UserResponseJson) httpResult.resultResponse).mUser;
            asyncAddUserToLocal(user);
            BaseApplicationLike.runOnMainThread(() -> listener.onSuccess(user));
            return;
        }
        int errorCode = NetworkHttpResultErrorHandler.getErrorCode(httpResult);
        String errorMsg = NetworkHttpResultErrorHandler.getErrorMsg(httpResult);
        BaseApplicationLike.runOnMainThread(() -> listener.networkFail(errorCode, errorMsg));
    }
}
