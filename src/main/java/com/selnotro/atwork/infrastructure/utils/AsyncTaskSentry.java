package com.selnotro.atwork.infrastructure.utils;

import android.os.AsyncTask;

import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * Keeps the tasks that are still running, so that they can all be cancelled at once (on logout,
 * say): a task whose result no longer has a taker ends without handing it over.
 */
public class AsyncTaskSentry {

    private static final Set<AsyncTask<?, ?, ?>> RUNNING = Collections.newSetFromMap(new WeakHashMap<AsyncTask<?, ?, ?>, Boolean>());

    /** Cancels every watched task that has not finished yet. */
    public static void cancelAll() {
        synchronized (RUNNING) {
            for (AsyncTask<?, ?, ?> task : RUNNING) {
                task.cancel(true);
            }
            RUNNING.clear();
        }
    }

    public static int runningCount() {
        synchronized (RUNNING) {
            return RUNNING.size();
        }
    }

    /** An AsyncTask that the sentry watches from its start to its end. */
    public abstract static class AsyncTaskWatching<Params, Progress, Result> extends AsyncTask<Params, Progress, Result> {

        public AsyncTaskWatching() {
            synchronized (RUNNING) {
                RUNNING.add(this);
            }
        }

        @Override
        protected void onPostExecute(Result result) {
            synchronized (RUNNING) {
                RUNNING.remove(this);
            }
        }

        @Override
        protected void onCancelled() {
            synchronized (RUNNING) {
                RUNNING.remove(this);
            }
        }
    }
}
