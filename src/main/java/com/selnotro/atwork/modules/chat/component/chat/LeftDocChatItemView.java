/*
 * Displays an incoming chat message that points to a document or folder: it inflates its layout
 * into itself, hands its subviews to the base class through the getter overrides, and wires taps
 * and long presses. The constructor finds all views in initView before registerListener attaches
 * handlers to them. refreshItemView stores the message and fills in name, path, icon and the
 * online-edit action. Every handler reads the stored mDocChatMessage, so it acts on whatever
 * message was bound last. In select mode a tap toggles selection instead of opening the document,
 * and long presses are reported only outside select mode.
 */
package com.selnotro.atwork.modules.chat.component.chat;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selnotro.atwork.R;
import com.selnotro.atwork.infrastructure.manager.DomainSettingsManager;
import com.selnotro.atwork.infrastructure.model.file.FileData;
import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.DocChatMessage;
import com.selnotro.atwork.modules.chat.util.OpenDocHelper;
import com.prirator.utli.CommonUtilKt;

import utils.FileMediaTypeUtil;

public class LeftDocChatItemView extends LeftBasicUserChatItemView {

    private ImageView mAvatarView;
    private Activity mActivity;
    private TextView mTvName;
    private TextView mTvSubTitle;
    private View mVRoot;
    private ImageView mSelectView;
    private LinearLayout mLlTags;

    private View mLlDocLinkContent;
    private TextView mTvFileName;
    private TextView mTvFilePath;
    private ImageView mIvFileType;
    private TextView mTvOpenDir;
    private View mDocInfoView;
    private TextView mTvEditOnline;
    private View mDocFunctionView;
    private DocChatMessage mDocChatMessage;
    private View mDiver;

    /**
     * initView must run before registerListener, because the listeners are attached to views that
     * initView looks up.
     */
    public LeftDocChatItemView(Activity activity) {
        super(activity);
        mActivity = activity;
        initView(activity);
        registerListener();
    }

    private void initView(Context context) {
        LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Passing this as the root attaches the inflated layout to this view, so every lookup
        // below searches this item's own hierarchy.
        View view = mInflater.inflate(R.layout.chat_left_doc_link_message, this);
        mVRoot = view.findViewById(R.id.rl_root);
        mAvatarView = view.findViewById(R.id.chat_left_text_avatar);
        mTvName = view.findViewById(R.id.chat_left_text_username);
        mTvSubTitle = view.findViewById(R.id.chat_left_text_sub_title);

        mLlDocLinkContent = view.findViewById(R.id.ll_chat_doc_link_content);
        // These views are looked up inside the doc link content, so the layout must nest them
        // under that container.
        mTvFileName = mLlDocLinkContent.findViewById(R.id.tv_file_name);
        mIvFileType = mLlDocLinkContent.findViewById(R.id.iv_doc_file_type);

        mTvFilePath = mLlDocLinkContent.findViewById(R.id.tv_file_path);
        mTvOpenDir = mLlDocLinkContent.findViewById(R.id.tv_open_dir);
        mDocInfoView = mLlDocLinkContent.findViewById(R.id.view_doc_info);
        mTvEditOnline = mLlDocLinkContent.findViewById(R.id.tv_edit_online);
        mDiver = mLlDocLinkContent.findViewById(R.id.line_diver);
        mDocFunctionView = view.findViewById(R.id.doc_function_view);
        mSelectView = view.findViewById(R.id.left_text_select);
        mLlTags = view.findViewById(R.id.ll_tags);

        // The selection marker starts hidden.
        mSelectView.setVisibility(GONE);
    }

    @Override
    protected TextView getNameView() {
        return mTvName;
    }

    @Override
    protected TextView getSubTitleView() {
        return mTvSubTitle;
    }


    @Override
    public View getTagLinerLayout() {
        return mLlTags;
    }

    @Override
    protected ImageView getSelectView() {
        return mSelectView;
    }


    @Override
    protected View getMessageRootView() {
        return mVRoot;
    }

    @Override
    protected ImageView getAvatarView() {
        return mAvatarView;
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

        // Returning true consumes the long press so no click follows it; in select mode it returns
        // false and the press is left unhandled here.
        mDocInfoView.setOnLongClickListener(view -> {

            if (!mSelectMode) {
                mChatItemLongClickListener.docLongClick(mDocChatMessage, getAnchorInfo());
                return true;
            }

            return false;
        });

        mDocInfoView.setOnClickListener(view -> {

            if (mSelectMode) {
                // The selected flag is stored on the message object itself, so it stays with the
                // message when this view is rebound to other data.
                mDocChatMessage.select = !mDocChatMessage.select;
                select(mDocChatMessage.select);
                return;
            }
            // Outside select mode a tap opens or checks the document through the shared helper.
            OpenDocHelper.Companion.getInstant().checkDocInfo(mActivity, mDocChatMessage);
        });


        mTvOpenDir.setOnClickListener(view -> OpenDocHelper.Companion.getInstant().openDir(mActivity, mDocChatMessage));
        mTvEditOnline.setOnClickListener(view -> OpenDocHelper.Companion.getInstant().editOnline(mActivity, mDocChatMessage));


        // Repeats the info view's long-press rule for the whole content area, so a long press
        // anywhere on the card behaves the same.
        mLlDocLinkContent.setOnLongClickListener(view -> {
            if (!mSelectMode) {
                mChatItemLongClickListener.docLongClick(mDocChatMessage, getAnchorInfo());
                return true;
            }
            return false;
        });

    }

    @Override
    public void refreshItemView(ChatPostMessage message) {
        super.refreshItemView(message);
        // The base class is refreshed first; the cast throws ClassCastException if this view is
        // bound to a message that is not a DocChatMessage.
        mDocChatMessage = (DocChatMessage) message;
        setDocData();

    }

    @Override
    protected View getContentRootView() {
        return mLlDocLinkContent;
    }

    /**
     * Needs mDocChatMessage to be set, so it is only called after refreshItemView has stored it.
     */
    private void setDocData() {

        mTvFileName.setText(mDocChatMessage.getName());
        mTvFilePath.setText(mDocChatMessage.getNamePath());

        mTvOpenDir.setText(getContext().getString(R.string.doc_open_dir));
        // Folders always get the folder icon; files get an icon chosen from the extension of their
        // name, which FileMediaTypeUtil turns into a drawable resource id.
        if(mDocChatMessage.isDir()) {
            mIvFileType.setImageResource(R.mipmap.icon_doc_folder);
        }else {
            int fileType = FileMediaTypeUtil.getFileTypeByExtension(FileData.getFileExtension(mDocChatMessage.getName()));
            mIvFileType.setImageResource(fileType);
        }

        // online editing needs a previewable file type and a configured office server
        if(CommonUtilKt.isSupportPreviewOnline(mDocChatMessage.getName()) && !TextUtils.isEmpty(DomainSettingsManager.getInstance().getEnvValue("ONLY_OFFICE_BASE_URL"))) {
            // The divider and the edit button always share visibility, so the separator never
            // shows without the button.
            mDiver.setVisibility(VISIBLE);
            mTvEditOnline.setVisibility(VISIBLE);
        } else {
            mDiver.setVisibility(GONE);
            mTvEditOnline.setVisibility(GONE);
        }
    }

    /**
     * This layout has no emergency-confirm view, so null is returned.
     */
    @Override
    protected TextView getConfirmEmergencyView() {
        return null;
    }

    /**
     * No message-source view exists in this layout either.
     */
    @Override
    protected MessageSourceView getMessageSourceView() {return null;}
}
