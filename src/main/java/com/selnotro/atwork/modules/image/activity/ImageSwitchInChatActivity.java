package com.selnotro.atwork.modules.image.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.selnotro.atwork.infrastructure.model.Session;
import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage;
import com.selnotro.atwork.modules.image.fragment.ImageSwitchFragment;
import com.selnotro.atwork.support.SingleFragmentActivity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Pages through the images (and videos, gifs, image files) of a chat or an attachment list, held
 * in sImageChatMessageList, starting at image_count: the page is ImageSwitchFragment, with the
 * list, index and session as its arguments.
 */
public class ImageSwitchInChatActivity extends SingleFragmentActivity {

    /** the argument keys of ImageSwitchFragment */
    public static final String INDEX_SWITCH_IMAGE = "image_count";
    public static final String IMAGE_DATA = "image_data";
    public static final String ARGUMENT_SESSION = "session";

    /** the messages the screen pages through, set by whoever opens it */
    public static final List<ChatPostMessage> sImageChatMessageList = new ArrayList<>();

    public static void showImageSwitchView(Context context, ChatPostMessage message, Session session) {
        List<ChatPostMessage> messages = new ArrayList<>();
        messages.add(message);
        showImageSwitchView(context, message, messages, session);
    }

    /** opens the screen on message, paging through messages */
    public static void showImageSwitchView(Context context, ChatPostMessage message, List<ChatPostMessage> messages, Session session) {
        sImageChatMessageList.clear();
        sImageChatMessageList.addAll(messages);
        Intent intent = new Intent(context, ImageSwitchInChatActivity.class);
        intent.putExtra(INDEX_SWITCH_IMAGE, Math.max(0, sImageChatMessageList.indexOf(message)));
        intent.putExtra(ARGUMENT_SESSION, session);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected Fragment createFragment() {
        Bundle arguments = null == getIntent().getExtras() ? new Bundle() : new Bundle(getIntent().getExtras());
        arguments.putSerializable(IMAGE_DATA, (Serializable) new ArrayList<>(sImageChatMessageList));
        Fragment fragment = new ImageSwitchFragment();
        fragment.setArguments(arguments);
        return fragment;
    }
}
