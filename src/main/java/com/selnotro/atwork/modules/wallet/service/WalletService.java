/*
 * Wallet operations for the signed-in user: account queries, paying-password and mobile changes,
 * secure codes, and sending and grabbing red envelopes. Most public methods run a blocking
 * WalletSyncNetService call in an AsyncTask on the shared AsyncTaskThreadPool. Back in
 * onPostExecute, they call the listener's onSuccess when the HttpResult succeeded and otherwise
 * hand the result to NetworkHttpResultErrorHandler. The two-step flows verify a mobile secure code
 * first and reuse its captcha key in a second request. Giving red envelopes also builds and sends
 * chat messages and records each transaction's send time in the singleton's map, which isSendLegal
 * reads to enforce a ten-minute gap.
 */
package com.selnotro.atwork.modules.wallet.service;

import android.app.Application;
import android.os.AsyncTask;

import com.velbevan.threadGear.AsyncTaskThreadPool;
import com.selnotro.atwork.api.sdk.BaseCallBackNetWorkListener;
import com.selnotro.atwork.api.sdk.BaseNetWorkListener;
import com.selnotro.atwork.api.sdk.net.HttpResult;
import com.selnotro.atwork.api.sdk.util.NetworkHttpResultErrorHandler;
import com.selnotro.atwork.api.sdk.wallet.WalletSyncNetService;
import com.selnotro.atwork.api.sdk.wallet.requestJson.CheckRedEnvelopeGainDetailRequestJson;
import com.selnotro.atwork.api.sdk.wallet.requestJson.ForcedSetPayPasswordRequestJson;
import com.selnotro.atwork.api.sdk.wallet.requestJson.GiveMultiDiscussionRedEnvelopeRequestJson;
import com.selnotro.atwork.api.sdk.wallet.requestJson.GiveRedEnvelopeRequestJson;
import com.selnotro.atwork.api.sdk.wallet.requestJson.GrabRedEnvelopeRequestJson;
import com.selnotro.atwork.api.sdk.wallet.requestJson.ModifyMobileRequestJson;
import com.selnotro.atwork.api.sdk.wallet.requestJson.ModifyPayPasswordRequestJson;
import com.selnotro.atwork.api.sdk.wallet.requestJson.SendMobileSecureCodeRequestJson;
import com.selnotro.atwork.api.sdk.wallet.requestJson.VerifyWalletMobileSecureCodeRequestJson;
import com.selnotro.atwork.api.sdk.wallet.responseJson.GiveMultiDiscussionRedEnvelopeResponseJson;
import com.selnotro.atwork.api.sdk.wallet.responseJson.GiveRedEnvelopeResponseJson;
import com.selnotro.atwork.api.sdk.wallet.responseJson.GrabRedEnvelopeResponseJson;
import com.selnotro.atwork.api.sdk.wallet.responseJson.QueryRedEnvelopeGainDetailResponseJson;
import com.selnotro.atwork.api.sdk.wallet.responseJson.QueryWalletAccountResponse;
import com.selnotro.atwork.api.sdk.wallet.responseJson.VerifyWalletMobileSecureCodeResponseJson;
import com.selnotro.atwork.infrastructure.BaseApplicationLike;
import com.selnotro.atwork.infrastructure.model.Session;
import com.selnotro.atwork.infrastructure.model.SessionType;
import com.selnotro.atwork.infrastructure.model.user.User;
import com.selnotro.atwork.infrastructure.model.wallet.WalletAccount;
import com.selnotro.atwork.infrastructure.newmessage.messageEnum.ParticipantType;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.RedEnvelopeChatMessage;
import com.selnotro.atwork.infrastructure.shared.PersonalShareInfo;
import com.selnotro.atwork.manager.UserManager;
import com.selnotro.atwork.manager.model.MultiResult;
import com.selnotro.atwork.modules.chat.data.ChatSessionDataWrap;
import com.selnotro.atwork.modules.chat.model.EntrySessionRequest;
import com.selnotro.atwork.modules.chat.service.ChatService;
import com.selnotro.atwork.modules.chat.util.SessionDisplayInfo;
import com.selnotro.atwork.modules.chat.util.SessionInfoHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Holds the per-transaction send-time map as instance state on a lazily created singleton. Every
 * network operation is a static method that reaches that state through getInstance when it needs
 * it.
 */
public class WalletService {

    /**
     * Monitor used only by getInstance, so that two threads racing past the first null check
     * create one instance, not two.
     */
    private static Object sLock = new Object();
    /**
     * Created on first use by getInstance; it stays null until then.
     */
    public static WalletService sInstance = null;

    /**
     * Maps a red-envelope transaction id to the System.currentTimeMillis() value of its most
     * recent send. updateLastSendTime writes it from the background send helpers; isSendLegal
     * reads it, and clear empties it.
     */
    public HashMap<String/* transactionId */, Long> mLastRedEnvelopeSendTimeMap = new HashMap<>();

    /**
     * Double-checked creation: the outer check skips locking once the instance exists, and the
     * inner check under sLock stops a second thread from building another one after the first has
     * finished.
     */
    public static WalletService getInstance(){
        if(sInstance == null){
            synchronized (sLock){
                if(sInstance == null){
                    sInstance = new WalletService();
                }
            }
        }
        return sInstance;
    }

    /**
     * Returns true only when more than 600000 ms have passed since the recorded send for this id.
     * For example, a send at 1,000,000 checked at 1,500,000 gives 500,000, so false; checked at
     * 1,600,001 it gives 600,001, so true. Exactly 600,000 still gives false.
     */
    public boolean isSendLegal(String transactionId) {
        Long time = mLastRedEnvelopeSendTimeMap.get(transactionId);

        // An id with no entry counts as sent at time -1. The interval then becomes now + 1, far
        // above the limit, so a never-sent transaction is always legal.
        if (null == time) {
            time = Long.valueOf(-1);
        }

        // legal once more than 10 minutes have passed since the last send
        long currentInterval = System.currentTimeMillis() - time;
        // 600000 ms is ten minutes, and the strict comparison means the boundary value itself is
        // not legal.
        if (600000L < currentInterval) {
            return true;

        } else {
            return false;
        }
    }

    /**
     * Overwrites any earlier time for the id, so the ten-minute window restarts from this call.
     * Both send helpers call it right after handing the chat message to ChatService.
     */
    public void updateLastSendTime(String transactionId) {
        mLastRedEnvelopeSendTimeMap.put(transactionId, System.currentTimeMillis());
    }

    /**
     * Drops every recorded send time, after which isSendLegal returns true for any id.
     */
    public void clear() {
        mLastRedEnvelopeSendTimeMap.clear();
    }

    /**
     * Callback pair for isBindMobile. onLongLoading fires only when a remote query is about to
     * start; onResult carries the final answer.
     */
    public interface OnBindMobileResultListener {
        void onLongLoading();

        void onResult(boolean isBind);
    }

    /**
     * A cached account that is already bound answers at once: onResult(true) runs on the caller's
     * thread and onLongLoading is never called. A missing cached account, or a cached unbound one,
     * triggers onLongLoading and then a remote query, whose answer arrives later in onPostExecute.
     */
    public static void isBindMobile(OnBindMobileResultListener onBindMobileResultListener) {
        Application context = BaseApplicationLike.baseApplication;
        WalletAccount walletAccount = PersonalShareInfo.getInstance().getWalletAccount(context);

        boolean notEmpty = null != walletAccount;

        // A cached account that reports unbound is not taken as final. It falls through to the
        // remote query, so a binding done since the cache was written can still be seen.
        if (notEmpty) {
            if(walletAccount.isBind()) {
                onBindMobileResultListener.onResult(true);
                return;
            }

        }

        onBindMobileResultListener.onLongLoading();
        // This query also stores the fetched account into PersonalShareInfo through
        // queryMyWalletAccountAndSave, so a later call can take the cached fast path.
        queryMyWalletAccountRemote(new BaseNetWorkListener<WalletAccount>() {
            @Override
            public void onSuccess(WalletAccount walletAccount) {
                onBindMobileResultListener.onResult(walletAccount.isBind());
            }

            @Override
            public void networkFail(int errorCode, String errorMsg) {
                // Any network failure is reported as not bound, so the listener cannot tell a
                // failed query from an unbound account.
                onBindMobileResultListener.onResult(false);
            }
        });

    }

    /**
     * 修改绑定的手机号
     */
    public static void modifyWalletMobile(final String password, final VerifyWalletMobileSecureCodeRequestJson verifyWalletMobileSecureCodeRequestJson, final BaseCallBackNetWorkListener listener) {

        // Two sequential requests on one worker thread. The secure code is verified first, and the
        // captcha key it returns, together with the password, forms the modify-mobile request. The
        // listener gets a single success or error for the pair.
        new AsyncTask<Void, Void, HttpResult>() {

            @Override
            protected HttpResult doInBackground(Void... params) {
                Application context = BaseApplicationLike.baseApplication;

                HttpResult httpResult = WalletSyncNetService.verifyWalletMobileSecureCode(context, verifyWalletMobileSecureCodeRequestJson);

                // The captcha key exists only in a successful verification response. On failure
                // the modify request is never sent, and the verification's HttpResult goes to the
                // listener's error path.
                if (httpResult.isRequestSuccess()) {
                    VerifyWalletMobileSecureCodeResponseJson responseJson = (VerifyWalletMobileSecureCodeResponseJson) httpResult.resultResponse;

                    ModifyMobileRequestJson modifyMobileRequestJson = ModifyMobileRequestJson.newInstance()
                            .setPassword(password)
                            .setCaptchaKey(responseJson.mResult.mCaptchaKey);

                    // Replaces httpResult, so from here the outcome seen in onPostExecute is that
                    // of the modify request, not the verification.
                    httpResult = WalletSyncNetService.modifyWalletMobile(context, modifyMobileRequestJson);
                }

                return httpResult;
            }

            @Override
            protected void onPostExecute(HttpResult httpResult) {
                if (httpResult.isRequestSuccess()) {
                    listener.onSuccess();

                } else {
                    NetworkHttpResultErrorHandler.handleHttpError(httpResult, listener);
                }

            }
        }.executeOnExecutor(AsyncTaskThreadPool.getInstance());
    }

    /**
     * 查询红包领取详情
     */
    public static void queryRedEnvelopeGainDetail(final CheckRedEnvelopeGainDetailRequestJson checkRedEnvelopeGainDetailRequestJson, final BaseNetWorkListener<QueryRedEnvelopeGainDetailResponseJson.Result> listener) {

        // Single request; on success the listener receives only the inner mResult of the response,
        // not the whole response object.
        new AsyncTask<Void, Void, HttpResult>() {

            @Override
            protected HttpResult doInBackground(Void... params) {
                Application context = BaseApplicationLike.baseApplication;
                HttpResult httpResult = WalletSyncNetService.queryRedEnvelopeGainDetail(context, checkRedEnvelopeGainDetailRequestJson);

                return httpResult;
            }

            @Override
            protected void onPostExecute(HttpResult httpResult) {
                if (httpResult.isRequestSuccess()) {

                    QueryRedEnvelopeGainDetailResponseJson responseJson = (QueryRedEnvelopeGainDetailResponseJson) httpResult.resultResponse;
                    listener.onSuccess(responseJson.mResult);

                } else {
                    NetworkHttpResultErrorHandler.handleHttpError(httpResult, listener);
                }

            }
        }.executeOnExecutor(AsyncTaskThreadPool.getInstance());
    }

    /**
     * 抢红包
     */
    public static void doGrabRedEnvelopeRemote(final GrabRedEnvelopeRequestJson grabRedEnvelopeRequestJson, final BaseNetWorkListener<GrabRedEnvelopeResponseJson> listener) {

        // Single request; on success the listener receives the whole GrabRedEnvelopeResponseJson.
        new AsyncTask<Void, Void, HttpResult>() {

            @Override
            protected HttpResult doInBackground(Void... params) {
                Application context = BaseApplicationLike.baseApplication;

                HttpResult httpResult = WalletSyncNetService.grabRedEnvelope(context, grabRedEnvelopeRequestJson);

                return httpResult;
            }

            @Override
            protected void onPostExecute(HttpResult httpResult) {
                if (httpResult.isRequestSuccess()) {

                    GrabRedEnvelopeResponseJson responseJson = (GrabRedEnvelopeResponseJson) httpResult.resultResponse;
                    listener.onSuccess(responseJson);

                } else {
                    NetworkHttpResultErrorHandler.handleHttpError(httpResult, listener);
                }

            }
        }.executeOnExecutor(AsyncTaskThreadPool.getInstance());
    }

    /**
     * 发云红包
     */
    public static void giveRedEnvelope(final GiveRedEnvelopeRequestJson giveRedEnvelopeRequestJson, final BaseNetWorkListener<RedEnvelopeChatMessage> listener) {

        // MultiResult pairs the server's HttpResult with the chat message built locally. The
        // listener's onSuccess receives localResult, the message that was sent, rather than the
        // raw response.
        new AsyncTask<Void, Void, MultiResult<RedEnvelopeChatMessage>>() {

            @Override
            protected MultiResult<RedEnvelopeChatMessage> doInBackground(Void... params) {
                Application context = BaseApplicationLike.baseApplication;
                MultiResult<RedEnvelopeChatMessage> multiResult = new MultiResult<>();
                HttpResult httpResult = WalletSyncNetService.giveRedEnvelope(context, giveRedEnvelopeRequestJson);

                multiResult.httpResult = httpResult;

                if(httpResult.isRequestSuccess()) {
                    // The message is built and sent only after the server accepted the envelope,
                    // because it needs the transaction id from that response. It runs here in the
                    // background since sendRedEnvelopeIM makes blocking session and user lookups.
                    sendRedEnvelopeIM(multiResult, giveRedEnvelopeRequestJson);
                }

                return multiResult;
            }

            @Override
            protected void onPostExecute(MultiResult<RedEnvelopeChatMessage> multiResult) {
                // Success is judged by the HTTP result alone. localResult was filled in
                // doInBackground whenever this check passes.
                if (multiResult.httpResult.isRequestSuccess()) {

                    listener.onSuccess(multiResult.localResult);

                } else {
                    NetworkHttpResultErrorHandler.handleHttpError(multiResult.httpResult, listener);
                }

            }
        }.executeOnExecutor(AsyncTaskThreadPool.getInstance());
    }

    /**
     * 给多人群 发云红包
     */
    public static void giveMultiDiscussionsRedEnvelope(final GiveMultiDiscussionRedEnvelopeRequestJson redEnvelopeRequestJson, final BaseNetWorkListener<List<RedEnvelopeChatMessage>> listener) {

        // Same shape as giveRedEnvelope, but one server call covers several discussions, and the
        // listener receives the list of chat messages built from the response.
        new AsyncTask<Void, Void, MultiResult<List<RedEnvelopeChatMessage>>>() {

            @Override
            protected MultiResult<List<RedEnvelopeChatMessage>> doInBackground(Void... params) {
                Application context = BaseApplicationLike.baseApplication;
                MultiResult<List<RedEnvelopeChatMessage>> multiResult = new MultiResult<>();
                HttpResult httpResult = WalletSyncNetService.giveMultiDiscussionRedEnvelope(context, redEnvelopeRequestJson);
                multiResult.httpResult = httpResult;

                if(httpResult.isRequestSuccess()) {
                    sendMultiRedEnvelopeIM(multiResult, redEnvelopeRequestJson);
                }

                return multiResult;
            }

            @Override
            protected void onPostExecute(MultiResult<List<RedEnvelopeChatMessage>> multiResult) {
                // Treats a missing httpResult as failure and routes it to the error handler rather
                // than to onSuccess.
                if (multiResult.httpResult != null && multiResult.httpResult.isRequestSuccess()) {
                    listener.onSuccess(multiResult.localResult);

                } else {
                    NetworkHttpResultErrorHandler.handleHttpError(multiResult.httpResult, listener);
                }

            }
        }.executeOnExecutor(AsyncTaskThreadPool.getInstance());
    }


    /**
     * Builds one red-envelope chat message from the request's recipient, remark and rule plus the
     * server's transaction id. It finds or creates the recipient's session, fills the display
     * name, avatar and org id from that session, and sends the message. Blocking calls make it
     * suitable only for a worker thread, as in giveRedEnvelope.
     */
    private static void sendRedEnvelopeIM(MultiResult<RedEnvelopeChatMessage> multiResult, GiveRedEnvelopeRequestJson giveRedEnvelopeRequestJson) {
        GiveRedEnvelopeResponseJson responseJson = (GiveRedEnvelopeResponseJson) multiResult.httpResult.resultResponse;

        RedEnvelopeChatMessage.Builder builder = new RedEnvelopeChatMessage.Builder();
        builder.setContext(BaseApplicationLike.baseApplication).setTo(giveRedEnvelopeRequestJson.mTo)
                .setToDomainId(giveRedEnvelopeRequestJson.mToDomainId)
                .setToType(ParticipantType.toParticipantType(giveRedEnvelopeRequestJson.mToType))
                .setRemark(giveRedEnvelopeRequestJson.mRemark)
                .setRedEnvelopeRule(giveRedEnvelopeRequestJson.mRedEnvelopeRule)
                .setTransactionId(responseJson.mResult.mTransactionId);


        // The session is looked up by the recipient id alone, passing null as the second argument.
        Session session = ChatSessionDataWrap.getInstance().getSessionSafely(giveRedEnvelopeRequestJson.mTo, null);
        if (session == null) {
            // A new session is created as a User chat whatever the request's mToType, while the
            // message itself takes its toType from mToType.
            EntrySessionRequest entrySessionRequest = EntrySessionRequest.newRequest()
                    .setChatType(SessionType.User)
                    .setIdentifier(giveRedEnvelopeRequestJson.mTo)
                    .setDomainId(giveRedEnvelopeRequestJson.mToDomainId);

            // A blocking user query supplies the new session's name and avatar. If it returns
            // null, the session is created without them.
            User user = UserManager.getInstance().queryUserInSyncByUserId(BaseApplicationLike.baseApplication, giveRedEnvelopeRequestJson.mTo, giveRedEnvelopeRequestJson.mToDomainId);
            if (user != null) {
                entrySessionRequest.setName(user.getShowName()).setAvatar(user.getAvatar());
            }

            session = ChatSessionDataWrap.getInstance().entrySessionSafely(entrySessionRequest);
        }

        // Display info comes from the resolved session, so the message shows the session's name
        // and avatar rather than values from the request.
        SessionDisplayInfo sessionDisplayInfo = SessionInfoHelper.getSessionDisplayInfoSync(session);

        builder.setDisplayName(sessionDisplayInfo.getName())
               .setDisplayAvatar(sessionDisplayInfo.getAvatar())
               .setOrgId(session.orgId);

        RedEnvelopeChatMessage redEnvelopeChatMessage = builder.build();
        // Stored before sending, so onPostExecute can hand this exact message to the listener.
        multiResult.localResult = redEnvelopeChatMessage;
        ChatService.sendMessageOnBackground(session, redEnvelopeChatMessage);


        // The key is the server-issued transaction id, so a later isSendLegal check for that id
        // returns false for ten minutes.
        getInstance().updateLastSendTime(redEnvelopeChatMessage.mTransactionId);
    }

    /**
     * Produces one chat message per entry in the response's mResults, each addressed to that
     * entry's receiver as a Discussion. The list is attached to localResult before the loop and
     * filled in place, so an empty mResults gives the listener an empty list.
     */
    private static void sendMultiRedEnvelopeIM(MultiResult<List<RedEnvelopeChatMessage>> multiResult, GiveMultiDiscussionRedEnvelopeRequestJson giveMultiDiscussionRedEnvelopeRequestJson) {
        GiveMultiDiscussionRedEnvelopeResponseJson responseJson = (GiveMultiDiscussionRedEnvelopeResponseJson) multiResult.httpResult.resultResponse;
        List<RedEnvelopeChatMessage> redEnvelopeChatMessages = new ArrayList<>();
        multiResult.localResult = redEnvelopeChatMessages;

        // Each result supplies its own receiver and transaction id. Remark and rule are shared
        // across all of them from the single request.
        for(GiveMultiDiscussionRedEnvelopeResponseJson.Result result: responseJson.mResults) {
            GiveMultiDiscussionRedEnvelopeResponseJson.Receiver receiver = result.mReceiver;

            RedEnvelopeChatMessage.Builder builder = new RedEnvelopeChatMessage.Builder();
            builder.setContext(BaseApplicationLike.baseApplication).setTo(receiver.mTo)
                    .setToDomainId(receiver.mDomainId)
                    .setToType(ParticipantType.Discussion)
                    .setRemark(giveMultiDiscussionRedEnvelopeRequestJson.mRemark)
                    .setRedEnvelopeRule(giveMultiDiscussionRedEnvelopeRequestJson.mRedEnvelopeRule)
                    .setTransactionId(result.mTransactionId);

            // A discussion that has no session yet gets one created below from the details held in
            // the request.
            Session session = ChatSessionDataWrap.getInstance().getSessionSafely(receiver.mTo, null);
            if (session == null) {
                // Name, org id and avatar for the new discussion session are looked up in the
                // request by the receiver's id, not fetched from the server.
                EntrySessionRequest entrySessionRequest = EntrySessionRequest.newRequest()
                        .setChatType(SessionType.Discussion)
                        .setIdentifier(receiver.mTo)
                        .setDomainId(receiver.mDomainId)
                        .setName(giveMultiDiscussionRedEnvelopeRequestJson.findReceiverName(receiver.mTo))
                        .setOrgId(giveMultiDiscussionRedEnvelopeRequestJson.findReceiverOrgId(receiver.mTo))
                        .setAvatar(giveMultiDiscussionRedEnvelopeRequestJson.findReceiverAvatar(receiver.mTo));

                session = ChatSessionDataWrap.getInstance().entrySessionSafely(entrySessionRequest);
            }

            SessionDisplayInfo sessionDisplayInfo = SessionInfoHelper.getSessionDisplayInfoSync(session);
            builder.setDisplayName(sessionDisplayInfo.getName());
            builder.setDisplayAvatar(sessionDisplayInfo.getAvatar());
            // The org id comes from the resolved session, whether it already existed or was just
            // created.
            builder.setOrgId(session.orgId);

            RedEnvelopeChatMessage redEnvelopeChatMessage =  builder.build();
            redEnvelopeChatMessages.add(redEnvelopeChatMessage);

            // Each message is sent as soon as it is built, so earlier receivers get theirs before
            // later ones are processed.
            ChatService.sendMessageOnBackground(session, redEnvelopeChatMessage);
            // Records a separate send time per transaction, so each discussion's envelope has its
            // own ten-minute window in isSendLegal.
            getInstance().updateLastSendTime(redEnvelopeChatMessage.mTransactionId);
        }
    }

    /**
     * Single request with a request object the caller builds. No secure-code verification step
     * runs here, unlike forcedSetPayPassword.
     */
    public static void modifyPayPassword(final ModifyPayPasswordRequestJson modifyPayPasswordRequest, final BaseCallBackNetWorkListener listener) {

        new AsyncTask<Void, Void, HttpResult>() {

            @Override
            protected HttpResult doInBackground(Void... params) {
                Application context = BaseApplicationLike.baseApplication;

                HttpResult httpResult = WalletSyncNetService.modifyPayPassword(context, modifyPayPasswordRequest);

                return httpResult;
            }

            @Override
            protected void onPostExecute(HttpResult httpResult) {
                if (httpResult.isRequestSuccess()) {

                    listener.onSuccess();

                } else {
                    NetworkHttpResultErrorHandler.handleHttpError(httpResult, listener);
                }

            }
        }.executeOnExecutor(AsyncTaskThreadPool.getInstance());
    }

    /**
     * Sends a ForcedSetPayPasswordRequestJson the caller has already built, captcha key included
     * if needed, without the verification step that forcedSetPayPassword performs.
     */
    public static void initSetPayPassword(ForcedSetPayPasswordRequestJson forcedSetPlayPasswordRequestJson, final BaseCallBackNetWorkListener baseCallBackNetWorkListener) {

        new AsyncTask<Void, Void, HttpResult>() {

            @Override
            protected HttpResult doInBackground(Void... params) {
                Application context = BaseApplicationLike.baseApplication;

                HttpResult httpResult = WalletSyncNetService.forcedSetPayPassword(context, forcedSetPlayPasswordRequestJson);

                return httpResult;
            }

            @Override
            protected void onPostExecute(HttpResult httpResult) {
                if (httpResult.isRequestSuccess()) {

                    baseCallBackNetWorkListener.onSuccess();

                } else {
                    NetworkHttpResultErrorHandler.handleHttpError(httpResult, baseCallBackNetWorkListener);
                }

            }
        }.executeOnExecutor(AsyncTaskThreadPool.getInstance());
    }

    /**
     * 先通过verifyWalletMobileSecureCode接口获取captchaKey, 再forcedSetPayPassword
     */
    public static void forcedSetPayPassword(final String newPassword, final VerifyWalletMobileSecureCodeRequestJson verifyWalletMobileSecureCodeRequestJson, final BaseCallBackNetWorkListener listener) {

        new AsyncTask<Void, Void, HttpResult>() {

            @Override
            protected HttpResult doInBackground(Void... params) {
                Application context = BaseApplicationLike.baseApplication;

                // If verification fails, its HttpResult is returned unchanged, and the listener
                // reports the verification error without any password request being sent.
                HttpResult httpResult = WalletSyncNetService.verifyWalletMobileSecureCode(context, verifyWalletMobileSecureCodeRequestJson);

                if (httpResult.isRequestSuccess()) {
                    VerifyWalletMobileSecureCodeResponseJson responseJson = (VerifyWalletMobileSecureCodeResponseJson) httpResult.resultResponse;

                    ForcedSetPayPasswordRequestJson forcedSetPlayPasswordRequestJson = ForcedSetPayPasswordRequestJson.newInstance()
                            .setCaptchaKey(responseJson.mResult.mCaptchaKey)
                            .setNewPassword(newPassword);

                    // From here the listener's outcome reflects the password request; a successful
                    // verification followed by a failed set is reported as a failure.
                    httpResult = WalletSyncNetService.forcedSetPayPassword(context, forcedSetPlayPasswordRequestJson);
                }

                return httpResult;
            }

            @Override
            protected void onPostExecute(HttpResult httpResult) {
                if (httpResult.isRequestSuccess()) {

                    listener.onSuccess();

                } else {
                    NetworkHttpResultErrorHandler.handleHttpError(httpResult, listener);
                }

            }
        }.executeOnExecutor(AsyncTaskThreadPool.getInstance());
    }



    /**
     * 发送手机验证码
     */
    public static void sendMobileSecureCode(final String mobile, final BaseCallBackNetWorkListener baseCallBackNetWorkListener) {

        new AsyncTask<Void, Void, HttpResult>() {

            @Override
            protected HttpResult doInBackground(Void... params) {
                Application context = BaseApplicationLike.baseApplication;


                // The request object is built on the worker thread from the mobile string alone.
                SendMobileSecureCodeRequestJson secureCodeRequestJson = SendMobileSecureCodeRequestJson.newInstance().setMobile(mobile);
                HttpResult httpResult = WalletSyncNetService.sendMobileSecureCode(context, secureCodeRequestJson);

                return httpResult;
            }

            @Override
            protected void onPostExecute(HttpResult httpResult) {
                if (httpResult.isRequestSuccess()) {

                    baseCallBackNetWorkListener.onSuccess();

                } else {
                    NetworkHttpResultErrorHandler.handleHttpError(httpResult, baseCallBackNetWorkListener);
                }

            }
        }.executeOnExecutor(AsyncTaskThreadPool.getInstance());
    }

    /**
     * 验证手机验证码正确性
     */
    public static void verifyWalletMobileSecureCode(final VerifyWalletMobileSecureCodeRequestJson verifyMobileSecureCodeRequestJson, final BaseNetWorkListener<VerifyWalletMobileSecureCodeResponseJson> netWorkListener) {

        // Runs only the verification step and passes the whole response to the listener. The
        // captcha key in its mResult is what modifyWalletMobile and forcedSetPayPassword extract
        // internally for their second request.
        new AsyncTask<Void, Void, HttpResult>() {

            @Override
            protected HttpResult doInBackground(Void... params) {
                Application context = BaseApplicationLike.baseApplication;


                HttpResult httpResult = WalletSyncNetService.verifyWalletMobileSecureCode(context, verifyMobileSecureCodeRequestJson);

                return httpResult;
            }

            @Override
            protected void onPostExecute(HttpResult httpResult) {
                if (httpResult.isRequestSuccess()) {

                    VerifyWalletMobileSecureCodeResponseJson responseJson = (VerifyWalletMobileSecureCodeResponseJson) httpResult.resultResponse;
                    netWorkListener.onSuccess(responseJson);

                } else {
                    NetworkHttpResultErrorHandler.handleHttpError(httpResult, netWorkListener);
                }

            }
        }.executeOnExecutor(AsyncTaskThreadPool.getInstance());
    }

    /**
     * 获取我的钱包账户信息
     */
    public static void queryMyWalletAccountRemote(final BaseNetWorkListener<WalletAccount> listener) {

        // Delegates the fetch to queryMyWalletAccountAndSave, so by the time onSuccess runs the
        // account has already been written to PersonalShareInfo.
        new AsyncTask<Void, Void, HttpResult>() {

            @Override
            protected HttpResult doInBackground(Void... params) {
                HttpResult httpResult = queryMyWalletAccountAndSave();

                return httpResult;
            }

            @Override
            protected void onPostExecute(HttpResult httpResult) {
                if (httpResult.isRequestSuccess()) {
                    QueryWalletAccountResponse queryWalletAccountResponse = (QueryWalletAccountResponse) httpResult.resultResponse;

                    listener.onSuccess(queryWalletAccountResponse.mWalletAccount);

                } else {
                    NetworkHttpResultErrorHandler.handleHttpError(httpResult, listener);
                }

            }
        }.executeOnExecutor(AsyncTaskThreadPool.getInstance());
    }

    /**
     * 获取我的钱包账户信息, 并保存
     */
    public static HttpResult queryMyWalletAccountAndSave() {
        // Synchronous: the network call blocks, so it belongs on a worker thread, such as
        // queryMyWalletAccountRemote's doInBackground.
        Application context = BaseApplicationLike.baseApplication;
        HttpResult httpResult = WalletSyncNetService.queryMyWalletAccount(context);
        // The cached account is replaced only on success. A failed result leaves the previous
        // cache in place and is returned for the caller to handle.
        if (httpResult.isRequestSuccess()) {
            QueryWalletAccountResponse queryWalletAccountResponse = (QueryWalletAccountResponse) httpResult.resultResponse;
            PersonalShareInfo.getInstance().updateWalletAccount(context, queryWalletAccountResponse.mWalletAccount);
        }
        return httpResult;

    }
}
