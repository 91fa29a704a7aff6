/*
 * Looks up a K9 email account by its UUID on the inherited database executor. The outcome is
 * reported on the main thread through onK9AccountListener, and a null lookup result counts as
 * failure.
 */
package com.selnotro.atwork.modules.chat.dao;

import android.os.AsyncTask;

import com.velbevan.db.service.BaseDbService;
import com.velbevan.db.service.repository.K9Repository;
import com.selnotro.atwork.infrastructure.model.email.K9Account;

public class K9DaoService extends BaseDbService {

    private static final String TAG = K9DaoService.class.getSimpleName();

    /**
     * The instance is created eagerly, and the private constructor below keeps it the only
     * instance.
     */
    private static K9DaoService sInstance = new K9DaoService();

    private K9DaoService() {}

    public static K9DaoService getInstance() {
        return sInstance;
    }


    public void getK9AccountByAccountUUID(String k9AccountUUID, onK9AccountListener onK9AccountListener) {
        new AsyncTask<Void, Void, K9Account>() {

            @Override
            protected K9Account doInBackground(Void... voids) {
                return K9Repository.getInstance().getK9AccountByAccountUUID(k9AccountUUID);
            }


            @Override
            protected void onPostExecute(K9Account k9Account) {
                super.onPostExecute(k9Account);

                // A null account goes to onK9AccountFail and the method returns, so
                // onK9AccountSuccess always receives a non-null account.
                if (null == k9Account) {
                    onK9AccountListener.onK9AccountFail();
                    return;

                }

                onK9AccountListener.onK9AccountSuccess(k9Account);
            }
        }.executeOnExecutor(mDbExecutor);
    }

    /**
     * Each lookup calls exactly one of these two methods.
     */
    public interface onK9AccountListener{
        void onK9AccountFail();
        void onK9AccountSuccess(K9Account k9Account);
    }

}
