/*
 * Microsoft backend: translate calls MicrosoftTranslator on the shared AsyncTaskThreadPool. On the
 * main thread it hands the first translation of the first result to the listener.
 */
package com.selnotro.translate.microsoft;

import android.content.Context;
import android.os.AsyncTask;

import com.velbevan.threadGear.AsyncTaskThreadPool;
import com.selnotro.atwork.infrastructure.utils.ListUtil;
import com.selnotro.translate.OnResultListener;
import com.selnotro.translate.TranslateStrategy;
import com.selnotro.translate.microsoft.model.MicrosoftResult;

import java.util.List;

public class MicrosoftTranslate implements TranslateStrategy {


    /**
     * Needs no setup, because MicrosoftTranslator reads the subscription key from AtworkConfig on
     * each request.
     */
    @Override
    public void init(Context context, String appKey) {

    }


    @Override
    public void translate(final String query, final String fromLocale, final String toLocale, final OnResultListener onResultListener) {

        new AsyncTask<Void, Void, List<MicrosoftResult>>(){


            @Override
            protected List<MicrosoftResult> doInBackground(Void... voids) {

                return MicrosoftTranslator.getInstance().translate(query, toLocale);
            }

            @Override
            protected void onPostExecute(List<MicrosoftResult> microsoftResults) {

                // Example: a parsed reply [{translations:[{text:"Hallo",to:"de"}]}] yields
                // "Hallo"; a null list, an empty list, or a first result without translations
                // yields null.
                if (null != microsoftResults && !ListUtil.isEmpty(microsoftResults) && !ListUtil.isEmpty(microsoftResults.get(0).mTranslations)) {
                    onResultListener.onResult(microsoftResults.get(0).mTranslations.get(0).mText);

                } else {
                    onResultListener.onResult(null);
                }
            }
        }.executeOnExecutor(AsyncTaskThreadPool.getInstance());
    }


}
