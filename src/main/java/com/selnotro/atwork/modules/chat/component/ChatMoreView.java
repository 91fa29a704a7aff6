package com.selnotro.atwork.modules.chat.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.GridLayout;
import android.widget.TextView;

import com.selnotro.atwork.R;
import com.selnotro.atwork.infrastructure.support.AtworkConfig;
import com.selnotro.atwork.modules.wallet.util.WalletHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * The "more" panel under a chat input: a grid of what can be sent besides text (camera, photos,
 * file, cloud disk ...). A tap is told to the listener; which entries show depends on the chat
 * (a bing's replies take only camera, photos, files and the cloud disk).
 */
public class ChatMoreView extends GridLayout {

    public interface ChatMoreViewListener {
        void cameraClick();

        void photoClick();

        void cardClick();

        void locationClick();

        void giveRedEnvelope();

        void meetingClick();

        void fileClick();

        void dropboxClick();

        void docCenterClick();

        void microVideoClick();

        void voteClick();

        void bingClick();

        void voipConfClick();

        void ymtcCiscoClick();
    }

    public enum MoreItem {
        CAMERA(R.string.label_camera_chat_pop), PHOTO(R.string.label_image_chat_pop), FILE(R.string.label_file_chat_pop),
        DROPBOX(R.string.dropbox), RED_ENVELOPE(R.string.give_red_envelope);

        public final int title;

        MoreItem(int title) {
            this.title = title;
        }
    }

    private ChatMoreViewListener mChatMoreViewListener;
    private final List<MoreItem> mItems = new ArrayList<>();

    public ChatMoreView(Context context) {
        this(context, null);
    }

    public ChatMoreView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setColumnCount(4);
    }

    public void setChatMoreViewListener(ChatMoreViewListener listener) {
        mChatMoreViewListener = listener;
    }

    public List<MoreItem> getItems() {
        return new ArrayList<>(mItems);
    }

    /** The entries of a bing's reply input: camera, photos, files, and the cloud disk when it is on. */
    public void configBingMoreItem() {
        List<MoreItem> items = new ArrayList<>();
        items.add(MoreItem.CAMERA);
        items.add(MoreItem.PHOTO);
        items.add(MoreItem.FILE);
        if (AtworkConfig.OPEN_DROPBOX) {
            items.add(MoreItem.DROPBOX);
        }
        showItems(items);
    }

    /** The entries of a chat's input: giving a red envelope when the wallet is on. */
    public void configChatMoreItem() {
        List<MoreItem> items = new ArrayList<>();
        if (WalletHelper.isEnable()) {
            items.add(MoreItem.RED_ENVELOPE);
        }
        showItems(items);
    }

    private void showItems(List<MoreItem> items) {
        mItems.clear();
        mItems.addAll(items);
        removeAllViews();
        for (MoreItem item : items) {
            TextView view = new TextView(getContext());
            view.setGravity(Gravity.CENTER);
            view.setPadding(24, 24, 24, 24);
            view.setText(item.title);
            view.setOnClickListener(v -> onItemClick(item));
            addView(view);
        }
    }

    private void onItemClick(MoreItem item) {
        if (null == mChatMoreViewListener) {
            return;
        }
        switch (item) {
            case CAMERA:
                mChatMoreViewListener.cameraClick();
                break;
            case PHOTO:
                mChatMoreViewListener.photoClick();
                break;
            case FILE:
                mChatMoreViewListener.fileClick();
                break;
            case DROPBOX:
                mChatMoreViewListener.dropboxClick();
                break;
            case RED_ENVELOPE:
                mChatMoreViewListener.giveRedEnvelope();
                break;
            default:
                break;
        }
    }
}
