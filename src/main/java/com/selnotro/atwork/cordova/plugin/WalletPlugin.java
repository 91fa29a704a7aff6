/*
 * Connects wallet features to web pages in a Cordova container. Settings come from cached domain
 * settings or a remote fetch, and a red envelope route opens a native detail screen. A transaction
 * first checks that a mobile number is bound, which opens the bind screen if not. Otherwise it
 * shows a pay-password dialog, adds the password to the page's request object and posts it on a
 * background pool, answering with the server's JSON.
 */
package com.selnotro.atwork.cordova.plugin;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.velbevan.threadGear.AsyncTaskThreadPool;
import com.selnotro.atwork.api.sdk.net.HttpResult;
import com.selnotro.atwork.api.sdk.setting.DynamicPropertiesAsyncNetService;
import com.selnotro.atwork.api.sdk.util.NetGsonHelper;
import com.selnotro.atwork.api.sdk.wallet.WalletSyncNetService;
import com.selnotro.atwork.component.ProgressDialogHelper;
import com.selnotro.atwork.cordova.plugin.model.GetRedEnvelopeDetailRequest;
import com.selnotro.atwork.infrastructure.BaseApplicationLike;
import com.selnotro.atwork.infrastructure.model.domain.GlobalSettings;
import com.selnotro.atwork.manager.DomainSettingsHelper;
import com.selnotro.atwork.modules.wallet.activity.RedEnvelopeDetailActivity;
import com.selnotro.atwork.modules.wallet.activity.WalletBindMobileActivity;
import com.selnotro.atwork.modules.wallet.fragment.InputPayPasswordDialogFragment;
import com.selnotro.atwork.modules.wallet.service.WalletService;
import com.selnotro.atwork.modules.wallet.util.WalletHelper;
import com.selnotro.atwork.utils.CordovaHelper;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WalletPlugin extends CordovaPlugin {

    /**
     * Matched exactly against the JavaScript action string; an unknown action returns false.
     */
    public static final String ROUTE_RED_ENVELOPE_DETAIL = "routeRedEnvelopeDetail";

    public static final String MAKE_TRANSACTION = "transactions";

    public static final String GET_SETTINGS = "getSettings";

    /**
     * Arguments arrive as raw JSON text. The route action opens a screen and sends no result.
     */
    @Override
    public boolean execute(String action, String args, final CallbackContext callbackContext) throws JSONException {
        if (GET_SETTINGS.equals(action)) {
            getSettings(callbackContext);
            return true;
        } else if (ROUTE_RED_ENVELOPE_DETAIL.equals(action)) {
           getRedEnvelopeDetail(args);
            return true;
        } else if (MAKE_TRANSACTION.equals(action)) {
            makeTransaction(args, callbackContext);
            return true;
        }

        return false;
    }

    /**
     * The anonymous listener owns the progress dialog, creating it only if onLongLoading fires and
     * dismissing it when the result arrives.
     */
    private void makeTransaction(final String rawArgs, final CallbackContext callbackContext) {
        WalletService.isBindMobile(new WalletService.OnBindMobileResultListener() {

            private final Activity activity = cordova.getActivity();

            ProgressDialogHelper progressDialogHelper = null;

            @Override
            public void onResult(boolean isBindMobile) {
                // Still null when onLongLoading never ran.
                if (null != progressDialogHelper) {
                    progressDialogHelper.dismiss();
                }

                if (isBindMobile) {
                    // Posted to the UI thread because doMakeTransaction builds and shows a dialog
                    // fragment.
                    activity.runOnUiThread(() -> doMakeTransaction(rawArgs, callbackContext));

                } else {
                    // With no bound number the user goes to the bind screen in INIT mode, and no
                    // password dialog appears.
                    Intent intent = WalletBindMobileActivity.getIntent(activity, WalletBindMobileActivity.Action.INIT);
                    activity.startActivity(intent);
                }
            }

            @Override
            public void onLongLoading() {
                progressDialogHelper = new ProgressDialogHelper(activity);
                progressDialogHelper.show();
            }
        });
    }

    /**
     * Cached asset settings are returned when present. Otherwise the whole GlobalSettings object
     * from the remote fetch is sent.
     */
    private void getSettings(final CallbackContext callbackContext) {
        if (null != BaseApplicationLike.sDomainSettings.getAssetSettings()) {
            CordovaHelper.doSuccess(BaseApplicationLike.sDomainSettings.getAssetSettings(), callbackContext);
            return;
        }

        DomainSettingsHelper.getInstance().getDomainSettingsFromRemote(BaseApplicationLike.baseApplication, true, new DynamicPropertiesAsyncNetService.OnDomainSettingsListener() {
            @Override
            public void onDomainSettingsCallback(GlobalSettings globalSettings) {

                CordovaHelper.doSuccess(globalSettings, callbackContext);
            }

            @Override
            public void onDomainSettingsFail() {
                // Settings failure and network failure both give an error with no message.
                callbackContext.error();
            }

            @Override
            public void networkFail(int errorCode, String errorMsg) {
                callbackContext.error();
            }
        });
    }

    /**
     * NetGsonHelper turns the raw args into a request carrying the transaction id; if it yields
     * null nothing opens.
     */
    private void getRedEnvelopeDetail(String rawArgs) {
        GetRedEnvelopeDetailRequest getRedEnvelopeDetailRequest = NetGsonHelper.fromCordovaJson(rawArgs, GetRedEnvelopeDetailRequest.class);
        if (null != getRedEnvelopeDetailRequest) {
            Intent intent = RedEnvelopeDetailActivity.getIntent(cordova.getActivity(), getRedEnvelopeDetailRequest.mTransactionId);
            cordova.getActivity().startActivity(intent);
        }
    }

    /**
     * rawArgs must be a JSON array whose first element is the request object, e.g.
     * [{"display_name":"x","amount":100}]. A missing fragment or fragment manager ends in an empty
     * error, and parse failures reach the outer catch.
     */
    private void doMakeTransaction(final String rawArgs, final CallbackContext callbackContext) {
        try {
            final JSONArray jsonArray = new JSONArray(rawArgs);
            final JSONObject makeTransactionRequest = jsonArray.getJSONObject(0);
            if (null == makeTransactionRequest) {
                callbackContext.error();
                return;
            }

            Fragment fragment = cordova.getFragment();
            if (null == fragment) {
                callbackContext.error();
                return;
            }

            FragmentManager fragmentManager = fragment.getFragmentManager();
            if (null == fragmentManager) {
                callbackContext.error();
                return;
            }

            // 获取收款方名称
            String receiverName = makeTransactionRequest.optString("display_name");
            // amount is required, since getLong throws for a missing key and the catch reports an
            // error. display_name falls back to an empty string through optString.
            long amount = makeTransactionRequest.getLong("amount");
            final InputPayPasswordDialogFragment inputPayPasswordDialogFragment = new InputPayPasswordDialogFragment();
            inputPayPasswordDialogFragment.setData(InputPayPasswordDialogFragment.Action.TRANSACTION, WalletHelper.getShowFortune(amount), receiverName);
            // The dialog is dismissed first. The password is then put into the page's own request
            // object, so the posted body is the page's fields plus "password".
            inputPayPasswordDialogFragment.setOnPasswordInputDoneListener(password -> {
                inputPayPasswordDialogFragment.dismiss();

                try {
                    makeTransactionRequest.put("password", password);
                    requestMakeTransaction(makeTransactionRequest, callbackContext);

                } catch (JSONException e) {
                    e.printStackTrace();
                    callbackContext.error();
                }
            });
            inputPayPasswordDialogFragment.show(fragmentManager, "inputPayPassword");
        } catch (Exception e) {
            e.printStackTrace();
            callbackContext.error();
        }
    }

    /**
     * doInBackground posts the request on AsyncTaskThreadPool; onPostExecute runs on the main
     * thread, so it can dismiss the dialog and answer the page.
     */
    private void requestMakeTransaction(final JSONObject makeTransactionRequest, final CallbackContext callbackContext) {
        final ProgressDialogHelper progressDialogHelper = new ProgressDialogHelper(cordova.getActivity());
        progressDialogHelper.show(false);

        new AsyncTask<Void, Void, HttpResult>() {
            @Override
            protected HttpResult doInBackground(Void... voids) {
                return WalletSyncNetService.makeTransaction(BaseApplicationLike.baseApplication, makeTransactionRequest.toString());
            }

            @Override
            protected void onPostExecute(HttpResult httpResult) {

                progressDialogHelper.dismiss();

                // Success needs both a successful network call and a result that parses as a JSON
                // object, which is passed back unchanged. Anything else falls through to an empty
                // error.
                if (httpResult.isNetSuccess()) {
                    try {
                        JSONObject jsonObject = new JSONObject(httpResult.result);
                        callbackContext.success(jsonObject);
                        return;
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                callbackContext.error();
            }
        }.executeOnExecutor(AsyncTaskThreadPool.getInstance());
    }

}
