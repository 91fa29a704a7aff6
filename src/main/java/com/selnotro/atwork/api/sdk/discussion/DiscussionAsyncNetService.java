/*
 * Runs discussion requests off the main thread on one shared cached thread pool and delivers the
 * outcome on the main thread. createDiscussion calls the blocking createDiscussionSync. Back on
 * the main thread it hands the parsed discussion to the listener or passes the failed result to
 * NetworkHttpResultErrorHandler. execute puts other callers' blocking work on the same pool.
 */
package com.selnotro.atwork.api.sdk.discussion;

import android.content.Context;

import com.selnotro.atwork.api.sdk.NetWorkFailListener;
import com.selnotro.atwork.api.sdk.discussion.responseJson.CreateDiscussionResponseJson;
import com.selnotro.atwork.api.sdk.net.HttpResult;
import com.selnotro.atwork.api.sdk.util.NetworkHttpResultErrorHandler;
import com.selnotro.atwork.infrastructure.BaseApplicationLike;
import com.selnotro.atwork.infrastructure.model.discussion.Discussion;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Discussion calls that run on a worker thread and tell their listener on the main thread.
 */
public class DiscussionAsyncNetService {

    /**
     * A cached pool reuses an idle thread or starts a new one for each task, so requests running
     * at the same time do not queue behind each other.
     */
    private static final ExecutorService sExecutor = Executors.newCachedThreadPool();

    public interface OnQueryDiscussionListener extends NetWorkFailListener {
        void onSuccess(Discussion discussion);
    }

    public interface OnCreateDiscussionListener extends NetWorkFailListener {
        void onDiscussionSuccess(Discussion discussion);
    }

    /** creates the discussion on the server; the listener gets the created discussion or the failure */
    public static void createDiscussion(Context context, String name, String avatar, String orgCode, String templateId,
                                        List<String> memberIds, OnCreateDiscussionListener listener) {
        sExecutor.execute(() -> {
            HttpResult result = DiscussionSyncNetServiceKt.createDiscussionSync(context, name, avatar, orgCode, templateId, memberIds);
            BaseApplicationLike.runOnMainThread(() -> {
                if (result.isRequestSuccess()) {
                    // The cast relies on createDiscussionSync having parsed the answer as
                    // CreateDiscussionResponseJson. The discussion passed on is null when the
                    // answer had no result.
                    listener.onDiscussionSuccess(((CreateDiscussionResponseJson) result.resultResponse).discussion);
                } else {
                    NetworkHttpResultErrorHandler.handleHttpError(result, listener);
                }
            });
        });
    }

    /** runs a query on the worker thread */
    public static void execute(Runnable runnable) {
        // The runnable runs on the worker pool; any hop back to the main thread is up to the
        // runnable itself.
        sExecutor.execute(runnable);
    }
}
