/*
 * Displays a document or folder message sent by the current user, on the right side of the chat
 * list. The constructor inflates the layout and attaches listeners, and each refreshItemView call
 * binds the view to a new DocChatMessage. The getter overrides give the base class the avatar,
 * status, selection, source and root views it manages. Clicking the document info area toggles
 * selection in select mode and otherwise opens document details through OpenDocHelper; the
 * open-directory and edit-online buttons also go through that helper. Every listener reads
 * mDocChatMessage when it fires, so each one acts on the message bound most recently.
 */
package com.selnotro.atwork.modules.chat.component.chat;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.selnotro.atwork.R;
import com.selnotro.atwork.infrastructure.manager.DomainSettingsManager;
import com.selnotro.atwork.infrastructure.model.file.FileData;
import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.DocChatMessage;
import com.selnotro.atwork.modules.chat.component.ChatSendStatusView;
import com.selnotro.atwork.modules.chat.util.OpenDocHelper;
import com.prirator.utli.CommonUtilKt;

import utils.FileMediaTypeUtil;

public class RightDocChatItemView extends RightBasicUserChatItemView {

    private View mDiver;
    private ImageView mIvSelect;
    private Activity mActivity;
    private View mVRoot;
    private TextView mTvFileName;
    private ImageView mIvFileType;
    private TextView mTvFilePath;
    private TextView mTvOpenDir;
    private TextView mTvEditOnline;
    private ImageView mIvAvatar;
    private ChatSendStatusView mChatSendStatusView;
    private MessageSourceView mSourceView;
    private View mLlDocLinkContent;
    private View mDocInfoView;
    private View mDocFunctionView;

    private DocChatMessage mDocChatMessage;


    /**
     * findView must run before registerListener, because the listeners are attached to views that
     * findView assigns and would otherwise be set on null fields.
     */
    public RightDocChatItemView(Activity activity) {
        super(activity);
        mActivity = activity;
        findView();
        registerListener();
    }

    @Override
    protected ChatSendStatusView getChatSendStatusView() {
        return mChatSendStatusView;
    }

    @Override
    protected View getMessageRootView() {
        return mVRoot;
    }

    @Override
    protected ImageView getAvatarView() {
        return mIvAvatar;
    }

    @Override
    protected ImageView getSelectView() {
        return mIvSelect;
    }

    @Override
    protected MessageSourceView getMessageSourceView() {
        return mSourceView;
    }

    /**
     * Returns null until refreshItemView has bound a message.
     */
    @Override
    protected ChatPostMessage getMessage() {
        return mDocChatMessage;
    }

    @Override
    protected void registerListener() {
        super.registerListener();

        // In select mode the long press returns false, so the event is not consumed. Otherwise it
        // passes the message and its anchor info to the long-click listener and consumes the
        // event.
        mDocInfoView.setOnLongClickListener(v -> {
            if(!mSelectMode) {
                mChatItemLongClickListener.docLongClick(mDocChatMessage, getAnchorInfo());
                return true;
            }
            return false;
        });

        mDocInfoView.setOnClickListener(v -> {
            if (mSelectMode) {
                // The selection flag is stored on the message itself, and select() updates the
                // selection view to match the new value.
                mDocChatMessage.select = !mDocChatMessage.select;
                select(mDocChatMessage.select);
            } else {
                OpenDocHelper.Companion.getInstant().checkDocInfo(mActivity, mDocChatMessage);
            }
        });

        // The message is read when the click happens, not when the listener is created, so the
        // action uses whichever message is bound at that moment.
        mTvOpenDir.setOnClickListener(v -> OpenDocHelper.Companion.getInstant().openDir(mActivity, mDocChatMessage));

        mTvEditOnline.setOnClickListener(v -> OpenDocHelper.Companion.getInstant().editOnline(mActivity, mDocChatMessage));

        mLlDocLinkContent.setOnLongClickListener(v -> {
            if (mSelectMode) return false;
            return true;
        });

    }

    @Override
    protected View getContentRootView() {
        return mLlDocLinkContent;
    }

    private void findView() {
        LayoutInflater mInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Passing this as the root attaches the inflated layout to this view, so root refers to
        // this view and the lookups below search inside it.
        View root = mInflater.inflate(R.layout.chat_right_doc_mesasge, this);
        mVRoot = root.findViewById(R.id.rl_root);
        mIvAvatar = root.findViewById(R.id.chat_right_image_avatar);
        mChatSendStatusView = root.findViewById(R.id.chat_right_image_status);
        mIvSelect = (ImageView) root.findViewById(R.id.right_sticker_select);
        mSourceView = root.findViewById(R.id.message_srouce_from);

        mLlDocLinkContent = root.findViewById(R.id.ll_chat_doc_link_content);
        mTvFileName = mLlDocLinkContent.findViewById(com.velbevan.workplus.ymtc.xmc.R.id.tv_file_name);
        mIvFileType = mLlDocLinkContent.findViewById(R.id.iv_doc_file_type);
        mTvFilePath = mLlDocLinkContent.findViewById(R.id.tv_file_path);
        mTvOpenDir = mLlDocLinkContent.findViewById(R.id.tv_open_dir);
        mTvEditOnline = mLlDocLinkContent.findViewById(R.id.tv_edit_online);
        mDocInfoView = mLlDocLinkContent.findViewById(R.id.view_doc_info);
        mDiver = mLlDocLinkContent.findViewById(R.id.line_diver);
        mDocFunctionView = root.findViewById(R.id.doc_function_view);

    }

    @Override
    public void refreshItemView(ChatPostMessage message) {
        super.refreshItemView(message);
        // super runs first so the base class refreshes its shared views before the document
        // fields. The cast expects every message bound here to be a DocChatMessage.
        mDocChatMessage = (DocChatMessage) message;
        setDocData();
    }

    private void setDocData() {
        mTvFileName.setText(mDocChatMessage.getName());
        mTvFilePath.setText(mDocChatMessage.getNamePath());
        mTvOpenDir.setText(getContext().getString(R.string.doc_open_dir));

        // Folders always get the folder icon. Files get an icon chosen from the extension of their
        // name, so a name ending in .pdf is looked up by that extension.
        if (mDocChatMessage.isDir()) {
            mIvFileType.setImageResource(R.mipmap.icon_doc_folder);
        } else {
            mIvFileType.setImageResource(FileMediaTypeUtil.getFileTypeByExtension(FileData.getFileExtension(mDocChatMessage.getName())));
        }

        // Editing online needs both checks to pass. A name that supports online preview still
        // hides the button when ONLY_OFFICE_BASE_URL is empty. Each branch sets the button's
        // visibility because refreshItemView can rebind this view to another message.
        if (CommonUtilKt.isSupportPreviewOnline(mDocChatMessage.getName())
                && !TextUtils.isEmpty(DomainSettingsManager.getInstance().getEnvValue("ONLY_OFFICE_BASE_URL"))) {
            mDiver.setVisibility(View.VISIBLE);
            mTvEditOnline.setVisibility(View.VISIBLE);
        } else {
            mTvEditOnline.setVisibility(View.GONE);
        }
    }

}
