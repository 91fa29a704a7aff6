/*
 * Hosts one EmojiconGridFragment built from YoyoEmoji.DATA inside an empty frame and passes its
 * emoji and sticker picks on to the listener set here. The inner listener reads mListener when a
 * tap happens, so a listener set after the view is built still receives picks. input is separate:
 * a caller uses it to write a picked emoji's text into an edit field.
 */
package com.rockerhieu.emojicon;

import android.os.Bundle;
import android.text.Editable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.rockerhieu.emojicon.emoji.Emojicon;
import com.rockerhieu.emojicon.emoji.YoyoEmoji;
import com.selnotro.atwork.api.sdk.sticker.responseJson.StickerData;

/** The emoji panel under a chat input: the app's emoji set, picked ones told to the listener. */
public class EmojiconsFragment extends Fragment {

    private EmojiconGridFragment.OnEmojiconClickedListener mListener;

    public void setOnEmojiconClickedListener(EmojiconGridFragment.OnEmojiconClickedListener listener) {
        mListener = listener;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FrameLayout page = new FrameLayout(inflater.getContext());
        // The child transaction needs a container id to replace into, and generateViewId gives one
        // that no other generated view uses.
        page.setId(View.generateViewId());
        return page;
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // commitAllowingStateLoss lets the grid be added even after the state was saved, in which
        // case the change is not kept in the saved state.
        getChildFragmentManager().beginTransaction()
                .replace(view.getId(), EmojiconGridFragment.newInstance(YoyoEmoji.DATA, new EmojiconGridFragment.OnEmojiconClickedListener() {
                    @Override
                    public void onEmojiconClicked(Emojicon emojicon) {
                        notifyClicked(emojicon);
                    }

                    @Override
                    public void onStickerClicked(String stickerName, StickerData stickerData) {
                        if (null != mListener) {
                            mListener.onStickerClicked(stickerName, stickerData);
                        }
                    }
                }))
                .commitAllowingStateLoss();
    }

    private void notifyClicked(Emojicon emojicon) {
        if (null != mListener) {
            mListener.onEmojiconClicked(emojicon);
        }
    }

    /** Puts the emoji's text in the field at the cursor, in place of a selection. */
    public static void input(EditText editText, Emojicon emojicon) {
        if (null == editText || null == emojicon) {
            return;
        }
        // A selection index of -1 is clamped to 0, so the text goes at the start. min and max
        // handle a backward selection; for example, start 5 and end 2 replace characters 2 to 5.
        int start = Math.max(editText.getSelectionStart(), 0);
        int end = Math.max(editText.getSelectionEnd(), 0);
        Editable text = editText.getText();
        text.replace(Math.min(start, end), Math.max(start, end), emojicon.getEmoji());
    }
}
