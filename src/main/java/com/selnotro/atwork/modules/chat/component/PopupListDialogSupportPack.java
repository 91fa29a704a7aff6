/*
 * Builds an AlertDialog list from the string list under DATA_ITEMS_LIST in the arguments. The
 * choices array is captured by the click handler, so the tapped index always points into the same
 * array that is shown. A tap is passed to the listener, if one is set.
 */
package com.selnotro.atwork.modules.chat.component;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

import java.util.ArrayList;

/** A pop-up list of choices (the arguments' DATA_ITEMS_LIST); the one tapped is told and the list closes. */
public class PopupListDialogSupportPack extends DialogFragment {

    public static final String DATA_ITEMS_LIST = "DATA_ITEMS_LIST";

    /** Told the choice tapped. */
    public interface OnListItemClickListener {
        void onItemClick(String item);
    }

    private OnListItemClickListener mOnListItemClickListener;

    public void setOnListItemClickListener(OnListItemClickListener listener) {
        mOnListItemClickListener = listener;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Missing arguments or a missing key give an empty list rather than a crash.
        ArrayList<String> items = null == getArguments() ? null : getArguments().getStringArrayList(DATA_ITEMS_LIST);
        final String[] choices = null == items ? new String[0] : items.toArray(new String[0]);
        return new AlertDialog.Builder(requireContext())
                .setItems(choices, (dialog, which) -> {
                    if (null != mOnListItemClickListener) {
                        // which is the index of the tapped row in choices.
                        mOnListItemClickListener.onItemClick(choices[which]);
                    }
                })
                .create();
    }
}
