/*
 * Google backend: init hands the key to the RemoteTranslator singleton. translate runs
 * RemoteTranslator's request on the shared AsyncTaskThreadPool and passes the translated text back
 * to the listener.
 */
package com.selnotro.translate.google;

import android.content.Context;
import android.os.AsyncTask;

import com.velbevan.threadGear.AsyncTaskThreadPool;
import com.selnotro.translate.OnResultListener;
import com.selnotro.translate.TranslateStrategy;
import com.selnotro.translate.google.model.ResultResponse;

public class GoogleTranslate implements TranslateStrategy {


    @Override
    public void init(Context context, String appKey) {
        RemoteTranslator.getInstance().setKey(appKey);
    }

    @Override
    public void translate(final String query, final String fromLocale, final String toLocale, final OnResultListener onResultListener) {


        new AsyncTask<Void, Void, ResultResponse>() {



            @Override
            protected ResultResponse doInBackground(Void... voids) {

                // Runs on a pool thread, so the blocking network call stays off the main thread.
                return RemoteTranslator.getInstance().translate(query, fromLocale, toLocale);
            }

            @Override
            protected void onPostExecute(ResultResponse response) {
                // Runs on the main thread; a null response is reported to the listener as a null
                // result rather than being skipped.
                if (null != response) {
                    onResultListener.onResult(response.getTranslatedText());
                } else {
                    onResultListener.onResult(null);
                }
            }
        }.executeOnExecutor(AsyncTaskThreadPool.getInstance());

    }
}
