/*
 * Reads the Session from the fragment arguments in onCreate, binds the views in findViews, then in
 * onViewCreated fills the name and switches from the locally kept settings and wires the taps.
 * Each switch tap goes through wanted(), which puts the switch back and returns the requested
 * state; that state and a static nested listener holding the fragment go to
 * ConversationSettingsService.setSetting. On success the listener calls a package-private fragment
 * method that keeps the value locally, sets the switch and, for top and shield, asks
 * SessionRefreshHelper to redraw the session list. For a discussion, a discussion query fills
 * mDiscussion, and the owner-only switch is shown only when the login user owns it. mSession,
 * mChatIdentifier, mChatInfoType and mDiscussion are the state these steps share.
 */
package com.selnotro.atwork.modules.chat.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;

import com.selnotro.atwork.R;
import com.selnotro.atwork.api.sdk.BaseCallBackNetWorkListener;
import com.selnotro.atwork.api.sdk.discussion.DiscussionAsyncNetService;
import com.selnotro.atwork.api.sdk.users.UserAsyncNetService;
import com.selnotro.atwork.api.sdk.users.UserSyncNetService;
import com.selnotro.atwork.component.ProgressDialogHelper;
import com.selnotro.atwork.infrastructure.model.Session;
import com.selnotro.atwork.infrastructure.model.SessionType;
import com.selnotro.atwork.infrastructure.model.discussion.Discussion;
import com.selnotro.atwork.infrastructure.model.user.User;
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo;
import com.selnotro.atwork.manager.UserManager;
import com.selnotro.atwork.modules.chat.activity.ChatInfoActivity;
import com.selnotro.atwork.modules.chat.service.ConversationSettingsService;
import com.selnotro.atwork.modules.chat.util.SessionRefreshHelper;
import com.selnotro.atwork.modules.contact.activity.PersonalInfoActivity;
import com.selnotro.atwork.modules.discussion.manager.DiscussionManager;
import com.selnotro.atwork.support.BackHandledFragment;
import com.selnotro.atwork.utils.ErrorHandleUtil;
import com.velbevan.workplus.ui.component.AtworkToast;

import java.util.Locale;

/**
 * The settings of one chat: the other user (a tap opens his card) or the discussion, and the login
 * user's switches for it: keep it on top, shield its notifications, translate it, sync it to
 * WeChat; in a discussion also its watermark and, for the owner, that only the owner adds members.
 * A switch changes once the server took the setting.
 */
public class ChatInfoFragment extends BackHandledFragment {

    /** the host activity, for the callbacks of this package */
    Activity mActivity;
    /**
     * Set once in onCreate from the arguments; every setting call sends this whole session to the
     * server.
     */
    Session mSession;
    /**
     * The session's identifier: the other user's id, or the discussion id, used as the key of each
     * locally kept setting.
     */
    String mChatIdentifier;
    SessionType mChatInfoType;
    /**
     * Null until queryDiscussion succeeds; refreshOwnerViewIfYouOwner treats null as "not owner",
     * and updateSwitchBtnOwnOnlyAddStatus then skips keeping the value.
     */
    Discussion mDiscussion;

    private TextView mTvTitle;
    private TextView mTvName;
    private View mVUser;
    SwitchCompat mSwitchBtnTop;
    SwitchCompat mSwitchBtnShield;
    SwitchCompat mSwitchBtnTranslation;
    SwitchCompat mSwitchBtnSyncWeChat;
    SwitchCompat mSwitchBtnWatermark;
    SwitchCompat mSwitchBtnOwnOnlyAdd;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // The host must be an Activity, else this cast throws ClassCastException; it is the
        // Context for every settings read and write below.
        mActivity = (Activity) context;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The arguments must hold a Session under INTENT_SESSION: requireArguments throws without
        // arguments, and a missing entry fails on the next line.
        mSession = (Session) requireArguments().getSerializable(ChatInfoActivity.INTENT_SESSION);
        mChatIdentifier = mSession.identifier;
        mChatInfoType = mSession.type;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment machinery adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_chat_info, container, false);
    }

    @Override
    protected void findViews(View view) {
        // Each id must exist in fragment_chat_info; a missing one leaves its field null and
        // onViewCreated fails on it.
        mTvTitle = view.findViewById(R.id.title_bar_common_title);
        mVUser = view.findViewById(R.id.ll_chat_info_user);
        mTvName = view.findViewById(R.id.tv_chat_info_name);
        mSwitchBtnTop = view.findViewById(R.id.sw_chat_info_top);
        mSwitchBtnShield = view.findViewById(R.id.sw_chat_info_shield);
        mSwitchBtnTranslation = view.findViewById(R.id.sw_chat_info_translation);
        mSwitchBtnSyncWeChat = view.findViewById(R.id.sw_chat_info_sync_wechat);
        mSwitchBtnWatermark = view.findViewById(R.id.sw_chat_info_watermark);
        mSwitchBtnOwnOnlyAdd = view.findViewById(R.id.sw_chat_info_own_only_add);
        // The title bar's back arrow takes the same path as the back key, closing the screen.
        view.findViewById(R.id.title_bar_common_back).setOnClickListener(v -> onBackPressed());
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The switches start from what was kept on this device, not from the server; the server is
        // asked only when a switch is tapped.
        ConversationSettingsService settings = ConversationSettingsService.getInstance();
        mTvTitle.setText(R.string.chat_info);
        // A session without a name shows its identifier, e.g. a user session with a null name
        // shows the user id.
        mTvName.setText(TextUtils.isEmpty(mSession.name) ? mChatIdentifier : mSession.name);
        mSwitchBtnTop.setChecked(settings.isOn(mActivity, mChatIdentifier, ConversationSettingsService.TOP));
        mSwitchBtnShield.setChecked(settings.isOn(mActivity, mChatIdentifier, ConversationSettingsService.SHIELD));
        mSwitchBtnTranslation.setChecked(settings.isOn(mActivity, mChatIdentifier, ConversationSettingsService.TRANSLATION));
        // The WeChat sync state is kept in LoginUserInfo rather than in
        // ConversationSettingsService, and WeChatSyncConversationsListener writes it back there.
        mSwitchBtnSyncWeChat.setChecked(LoginUserInfo.getInstance().getWeChatConversationSettings(mActivity, mChatIdentifier));
        boolean discussion = SessionType.Discussion == mChatInfoType;
        mSwitchBtnWatermark.setVisibility(discussion ? View.VISIBLE : View.GONE);
        // The watermark state is set even for non-discussions, where the switch stays hidden.
        mSwitchBtnWatermark.setChecked(settings.isOn(mActivity, mChatIdentifier, ConversationSettingsService.WATERMARK));
        // Hidden until the discussion query proves the login user is the owner.
        mSwitchBtnOwnOnlyAdd.setVisibility(View.GONE);
        // Listeners are wired before the discussion query returns, so a tap can arrive while
        // mDiscussion is still null.
        registerListener();
        if (discussion) {
            DiscussionManager.getInstance().queryDiscussion(mActivity, mChatIdentifier, new DiscussionAsyncNetService.OnQueryDiscussionListener() {
                @Override
                public void onSuccess(Discussion discussion) {
                    // The answer can arrive after the fragment left its activity; then its views
                    // are not touched.
                    if (isAdded()) {
                        refreshDiscussionInfo(discussion);
                        refreshOwnerViewIfYouOwner();
                    }
                }

                @Override
                public void networkFail(int errorCode, String errorMsg) {
                    // On failure the name stays the session's and the owner-only switch stays
                    // hidden.
                    ErrorHandleUtil.handleError(ErrorHandleUtil.Module.Group, errorCode, errorMsg);
                }
            });
        }
    }

    /** A tap on a switch asks the server for the other state; the switch shows it once taken. */
    private void registerListener() {
        ConversationSettingsService settings = ConversationSettingsService.getInstance();
        mVUser.setOnClickListener(v -> {
            // Only a user session opens a profile; a tap in any other session type does nothing.
            if (SessionType.User == mChatInfoType) {
                UserManager.getInstance().queryUserByUserId(mActivity, mChatIdentifier, mSession.mDomainId, new QueryUserOpenProfileListener(this));
            }
        });
        mSwitchBtnTop.setOnClickListener(v -> {
            // The switch is set back at once; only the success listener moves it to the new state,
            // so a failed call leaves it unchanged.
            boolean open = wanted(mSwitchBtnTop);
            settings.setSetting(mActivity, mSession, ConversationSettingsService.TOP, open, new TopSettingListener(this, open));
        });
        mSwitchBtnShield.setOnClickListener(v -> {
            boolean open = wanted(mSwitchBtnShield);
            settings.setSetting(mActivity, mSession, ConversationSettingsService.SHIELD, open, new ShieldSettingListener(this, open));
        });
        mSwitchBtnTranslation.setOnClickListener(v -> {
            boolean open = wanted(mSwitchBtnTranslation);
            // The device language, e.g. "en", is sent only when turning translation on; turning it
            // off sends null, while the listener still gets the language.
            String language = Locale.getDefault().getLanguage();
            settings.setSetting(mActivity, mSession, ConversationSettingsService.TRANSLATION, open ? language : null, new TranslationSettingListener(this, open, language));
        });
        mSwitchBtnSyncWeChat.setOnClickListener(v -> {
            boolean open = wanted(mSwitchBtnSyncWeChat);
            settings.setSetting(mActivity, mSession, ConversationSettingsService.WECHAT_SYNC, open, new WeChatSyncConversationsListener(this, open));
        });
        mSwitchBtnWatermark.setOnClickListener(v -> {
            boolean open = wanted(mSwitchBtnWatermark);
            settings.setSetting(mActivity, mSession, ConversationSettingsService.WATERMARK, open, new WatermarkSettingListener(this, open));
        });
        mSwitchBtnOwnOnlyAdd.setOnClickListener(v -> {
            boolean open = wanted(mSwitchBtnOwnOnlyAdd);
            settings.setSetting(mActivity, mSession, ConversationSettingsService.OWNER_ONLY_ADD, open, new OwnOnlyAddSettingListener(this, open));
        });
    }

    /** the state the tap asked for; the switch goes back until the server took it */
    private static boolean wanted(SwitchCompat switchCompat) {
        // Example: an unchecked switch is tapped, the widget has already checked it, so open is
        // true; it is unchecked again and true is returned.
        boolean open = switchCompat.isChecked();
        switchCompat.setChecked(!open);
        return open;
    }

    void setSessionTranslationSetting(boolean open, String languageShortName) {
        // Both the flag and the language are kept; turning off stores null as the language.
        ConversationSettingsService.getInstance().keep(mActivity, mChatIdentifier, ConversationSettingsService.TRANSLATION, open);
        ConversationSettingsService.getInstance().keep(mActivity, mChatIdentifier, ConversationSettingsService.TRANSLATION_LANGUAGE, open ? languageShortName : null);
        mSwitchBtnTranslation.setChecked(open);
    }

    void setSessionTopSetting(boolean open) {
        ConversationSettingsService.getInstance().keep(mActivity, mChatIdentifier, ConversationSettingsService.TOP, open);
        mSwitchBtnTop.setChecked(open);
        // Being on top changes the session list's order, so the list is drawn again.
        SessionRefreshHelper.notifyRefreshSession();
    }

    /** the light apps' list shows the tops of their sessions too */
    void refreshLightAppTop() {
        // Called after setSessionTopSetting for light app sessions only, asking for one more
        // redraw of the session list.
        SessionRefreshHelper.notifyRefreshSession();
    }

    void setSessionShieldSetting(boolean open) {
        ConversationSettingsService.getInstance().keep(mActivity, mChatIdentifier, ConversationSettingsService.SHIELD, open);
        // The shield state changes only locally here; the caller also asks for a redraw with the
        // unread count.
        mSwitchBtnShield.setChecked(open);
    }

    /** a shielded discussion counts no unread messages: the sessions and their count are drawn again */
    void checkDiscussionHelperHideStatus() {
        // Unlike the top setting, this refresh also recounts unread messages.
        SessionRefreshHelper.notifyRefreshSessionAndCount();
    }

    /** opens a screen whose back returns here */
    void startActivityRouteBack(Intent intent, boolean anim) {
        // The boolean is passed to the base class's startActivity as its animation choice.
        startActivity(intent, anim);
    }

    void wechatSettingErrorToast(boolean open) {
        // The message follows the requested state: a failed switch-on shows the open failure, a
        // failed switch-off the close failure.
        toast(open ? R.string.chat_info_wechat_sync_open_fail : R.string.chat_info_wechat_sync_close_fail);
    }

    void handleWatermarkAction(boolean open) {
        ConversationSettingsService.getInstance().keep(mActivity, mChatIdentifier, ConversationSettingsService.WATERMARK, open);
        mSwitchBtnWatermark.setChecked(open);
    }

    void updateSwitchBtnOwnOnlyAddStatus(Discussion discussion, boolean open) {
        if (null != discussion) {
            // Kept under the discussion's own id rather than mChatIdentifier; with a null
            // discussion nothing is kept but the switch still moves.
            ConversationSettingsService.getInstance().keep(mActivity, discussion.mDiscussionId, ConversationSettingsService.OWNER_ONLY_ADD, open);
        }
        mSwitchBtnOwnOnlyAdd.setChecked(open);
    }

    void refreshDiscussionInfo(Discussion discussion) {
        mDiscussion = discussion;
        // A null discussion or an empty name keeps the label already shown.
        if (null != discussion && !TextUtils.isEmpty(discussion.mName)) {
            mTvName.setText(discussion.mName);
        }
    }

    /** only the discussion's owner decides who adds members */
    void refreshOwnerViewIfYouOwner() {
        // Owner only when the discussion is loaded and the login user's id equals its owner; a
        // null mDiscussion gives false.
        boolean owner = null != mDiscussion && LoginUserInfo.getInstance().getLoginUserId(mActivity).equals(mDiscussion.mOwner);
        mSwitchBtnOwnOnlyAdd.setVisibility(owner ? View.VISIBLE : View.GONE);
        // A non-owner always sees the switch unchecked, whatever was kept locally.
        mSwitchBtnOwnOnlyAdd.setChecked(owner && ConversationSettingsService.getInstance().isOn(mActivity, mChatIdentifier, ConversationSettingsService.OWNER_ONLY_ADD));
    }

    @Override
    protected boolean onBackPressed() {
        // Back closes the hosting screen instead of popping a fragment.
        finish();
        return true;
    }

    /**
     * Static nested listeners hold the fragment explicitly and read its package-private fields;
     * each gets the state it must apply on success.
     */
    static class QueryUserOpenProfileListener implements UserAsyncNetService.OnQueryUserListener {
        final ChatInfoFragment fragment;

        QueryUserOpenProfileListener(final ChatInfoFragment chatInfoFragment) {
            fragment = chatInfoFragment;
        }

        @Override
        public void onSuccess(User user) {
            // No activity means the fragment was detached before the user came back, so no profile
            // is opened.
            if (fragment.getActivity() != null) {
                fragment.startActivity(PersonalInfoActivity.getIntent(fragment.getActivity(), user));
            }
        }

        @Override
        public void networkFail(int errorCode, String errorMsg) {
            ErrorHandleUtil.handleError(errorCode, errorMsg);
        }
    }

    static class TranslationSettingListener implements BaseCallBackNetWorkListener {
        final ChatInfoFragment fragment;
        /**
         * The state that was asked for; applied only once the server accepted it.
         */
        final boolean waitToOpen;
        final String languageShortName;

        TranslationSettingListener(final ChatInfoFragment chatInfoFragment, final boolean waitToOpen, final String languageShortName) {
            fragment = chatInfoFragment;
            this.waitToOpen = waitToOpen;
            this.languageShortName = languageShortName;
        }

        @Override
        public void onSuccess() {
            fragment.setSessionTranslationSetting(waitToOpen, languageShortName);
        }

        @Override
        public void networkFail(int errorCode, String errorMsg) {
            // Token errors are handled by ErrorHandleUtil; any other failure shows a translation
            // failure toast, and the switch stays in its old state.
            if (!ErrorHandleUtil.handleTokenError(errorCode, errorMsg)) {
                fragment.toast(R.string.smart_translation_operation_failed);
            }
        }
    }

    static class TopSettingListener implements BaseCallBackNetWorkListener {
        final ChatInfoFragment fragment;
        final boolean waitToOpen;

        TopSettingListener(final ChatInfoFragment chatInfoFragment, final boolean waitToOpen) {
            fragment = chatInfoFragment;
            this.waitToOpen = waitToOpen;
        }

        @Override
        public void onSuccess() {
            fragment.setSessionTopSetting(waitToOpen);
            // setSessionTopSetting already asked for a refresh; light app sessions ask once more
            // through refreshLightAppTop.
            if (SessionType.LightApp.equals(fragment.mChatInfoType)) {
                fragment.refreshLightAppTop();
            }
        }

        @Override
        public void networkFail(int errorCode, String errorMsg) {
            ErrorHandleUtil.handleError(errorCode, errorMsg);
        }
    }

    static class QueryUserOpenProfileRouteBackListener implements UserAsyncNetService.OnQueryUserListener {
        final ChatInfoFragment fragment;

        QueryUserOpenProfileRouteBackListener(final ChatInfoFragment chatInfoFragment) {
            fragment = chatInfoFragment;
        }

        @Override
        public void onSuccess(User user) {
            if (fragment.getActivity() != null) {
                // The intent is built from the application context and started without animation
                // through the route-back path.
                fragment.startActivityRouteBack(PersonalInfoActivity.getIntent(fragment.getActivity().getApplicationContext(), user), false);
            }
        }

        @Override
        public void networkFail(int errorCode, String errorMsg) {
            ErrorHandleUtil.handleError(errorCode, errorMsg);
        }
    }

    static class ShieldSettingListener implements BaseCallBackNetWorkListener {
        final ChatInfoFragment fragment;
        final boolean waitToOpen;

        ShieldSettingListener(final ChatInfoFragment chatInfoFragment, final boolean waitToOpen) {
            fragment = chatInfoFragment;
            this.waitToOpen = waitToOpen;
        }

        @Override
        public void onSuccess() {
            fragment.setSessionShieldSetting(waitToOpen);
            // After shielding, the sessions and their unread count are recomputed.
            fragment.checkDiscussionHelperHideStatus();
        }

        @Override
        public void networkFail(int errorCode, String errorMsg) {
            ErrorHandleUtil.handleError(errorCode, errorMsg);
        }
    }

    static class WeChatSyncCallBackListener implements BaseCallBackNetWorkListener {
        final ChatInfoFragment fragment;
        final boolean isOpen;

        WeChatSyncCallBackListener(final ChatInfoFragment chatInfoFragment, final boolean isOpen) {
            fragment = chatInfoFragment;
            this.isOpen = isOpen;
        }

        @Override
        public void onSuccess() {
            // The switch is set first, then the state is kept in LoginUserInfo, the same store
            // onViewCreated reads.
            fragment.mSwitchBtnSyncWeChat.setChecked(isOpen);
            LoginUserInfo.getInstance().setWeChatConversationSettings(fragment.mActivity, fragment.mChatIdentifier, isOpen);
        }

        @Override
        public void networkFail(int errorCode, String errorMsg) {
            // The toast needs the fragment's resources, so it is skipped once the fragment is
            // detached.
            if (fragment.isAdded()) {
                fragment.wechatSettingErrorToast(isOpen);
            }
        }
    }

    static class WeChatSyncConversationsListener implements UserSyncNetService.OnUserConversationsListener {
        final ChatInfoFragment fragment;
        final boolean isOpen;

        WeChatSyncConversationsListener(final ChatInfoFragment chatInfoFragment, final boolean isOpen) {
            fragment = chatInfoFragment;
            this.isOpen = isOpen;
        }

        @Override
        public void onSetConversationsSuccess() {
            // Same two steps as the BaseCallBack variant, for the conversations callback that the
            // WeChat switch tap passes.
            fragment.mSwitchBtnSyncWeChat.setChecked(isOpen);
            LoginUserInfo.getInstance().setWeChatConversationSettings(fragment.mActivity, fragment.mChatIdentifier, isOpen);
        }

        @Override
        public void networkFail(int errorCode, String errorMsg) {
            // Failure leaves the switch as wanted() put it back, with a toast chosen by the
            // requested state.
            if (fragment.isAdded()) {
                fragment.wechatSettingErrorToast(isOpen);
            }
        }
    }

    static class WatermarkSettingListener implements UserSyncNetService.OnUserConversationsListener {
        final ChatInfoFragment fragment;
        final boolean isOpen;

        WatermarkSettingListener(final ChatInfoFragment chatInfoFragment, final boolean isOpen) {
            fragment = chatInfoFragment;
            this.isOpen = isOpen;
        }

        @Override
        public void onSetConversationsSuccess() {
            // The success toast comes before the watermark state is kept and the switch is set.
            AtworkToast.showToast(fragment.getString(R.string.setting_success));
            fragment.handleWatermarkAction(isOpen);
        }

        @Override
        public void networkFail(int errorCode, String errorMsg) {
            ErrorHandleUtil.handleError(errorCode, errorMsg);
        }
    }

    static class OwnOnlyAddSettingListener implements UserSyncNetService.OnUserConversationsListener {
        final ChatInfoFragment fragment;
        final boolean isOpen;

        OwnOnlyAddSettingListener(final ChatInfoFragment chatInfoFragment, final boolean isOpen) {
            fragment = chatInfoFragment;
            this.isOpen = isOpen;
        }

        @Override
        public void onSetConversationsSuccess() {
            // Passes the discussion loaded by the query; if it has not arrived, only the switch
            // moves and nothing is kept.
            fragment.updateSwitchBtnOwnOnlyAddStatus(fragment.mDiscussion, isOpen);
            AtworkToast.showToast(fragment.getString(R.string.setting_success));
        }

        @Override
        public void networkFail(int errorCode, String errorMsg) {
            ErrorHandleUtil.handleError(errorCode, errorMsg);
        }
    }

    static class DiscussionChangeListener implements BaseCallBackNetWorkListener {
        final ChatInfoFragment fragment;
        final ProgressDialogHelper progressDialogHelper;

        DiscussionChangeListener(final ChatInfoFragment chatInfoFragment, final ProgressDialogHelper progressDialogHelper) {
            fragment = chatInfoFragment;
            this.progressDialogHelper = progressDialogHelper;
        }

        @Override
        public void onSuccess() {
            // Redraws the name and owner-only switch from mDiscussion as it stands, then closes
            // the progress dialog.
            fragment.refreshDiscussionInfo(fragment.mDiscussion);
            fragment.refreshOwnerViewIfYouOwner();
            this.progressDialogHelper.dismiss();
            AtworkToast.showToast(fragment.getString(R.string.setting_success));
        }

        @Override
        public void networkFail(int errorCode, String errorMsg) {
            // The progress dialog is closed on failure too, before the group-module error handling
            // runs.
            this.progressDialogHelper.dismiss();
            ErrorHandleUtil.handleError(ErrorHandleUtil.Module.Group, errorCode, errorMsg);
        }
    }
}
