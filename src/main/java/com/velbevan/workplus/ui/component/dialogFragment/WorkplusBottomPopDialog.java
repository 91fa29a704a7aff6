package com.velbevan.workplus.ui.component.dialogFragment;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;

import com.velbevan.workplus.ui.component.R;

import java.util.HashMap;
import java.util.Map;

/**
 * A sheet of choices at the bottom of the screen, with a cancel row under them. A tap on a choice
 * hands its text to BottomPopDialogOnClickListener; the cancel row (or a tap outside) dismisses it
 * and tells BottomPopDialogOnCancelListener.
 */
public class WorkplusBottomPopDialog extends DialogFragment {

    public interface BottomPopDialogOnClickListener {
        void onDialogOnClick(String data);
    }

    public interface BottomPopDialogOnCancelListener {
        void onCancel();
    }

    private String[] mItems = new String[0];

    private final Map<Integer, Integer> mItemDrawables = new HashMap<>();

    private final Map<Integer, Integer> mItemColors = new HashMap<>();

    private BottomPopDialogOnClickListener mOnClickListener;

    private BottomPopDialogOnCancelListener mOnCancelListener;

    private String mTitle;

    /** a line of text above the items, which does nothing when tapped */
    public void setTitle(String title) {
        mTitle = title;
    }

    public void refreshData(String[] items) {
        mItems = null == items ? new String[0] : items;
    }

    public void setItemOnListener(BottomPopDialogOnClickListener listener) {
        mOnClickListener = listener;
    }

    public void setOnCancelListener(BottomPopDialogOnCancelListener listener) {
        mOnCancelListener = listener;
    }

    /** an icon left of the item's text */
    public void setItemTextDrawable(Context context, int index, int drawableResId) {
        mItemDrawables.put(index, drawableResId);
    }

    public void setItemTextColor(int index, int color) {
        mItemColors.put(index, color);
    }

    /** colours the item whose text is value */
    public void setItemTextValueColor(String value, int color) {
        for (int i = 0; i < mItems.length; i++) {
            if (mItems[i].equals(value)) {
                setItemTextColor(i, color);
            }
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Dialog dialog = new Dialog(requireContext(), R.style.app_alert_dialog);
        dialog.setCanceledOnTouchOutside(true);
        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_bottom_pop, container, false);
        LinearLayout llItems = view.findViewById(R.id.ll_bottom_pop_items);
        if (null != mTitle) {
            TextView title = (TextView) inflater.inflate(R.layout.item_bottom_pop, llItems, false);
            title.setText(mTitle);
            title.setTextSize(13);
            llItems.addView(title);
        }
        for (int i = 0; i < mItems.length; i++) {
            TextView item = (TextView) inflater.inflate(R.layout.item_bottom_pop, llItems, false);
            String text = mItems[i];
            item.setText(text);
            if (mItemColors.containsKey(i)) {
                item.setTextColor(mItemColors.get(i));
            }
            if (mItemDrawables.containsKey(i)) {
                item.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(inflater.getContext(), mItemDrawables.get(i)), null, null, null);
            }
            item.setOnClickListener(v -> {
                if (null != mOnClickListener) {
                    mOnClickListener.onDialogOnClick(text);
                }
            });
            llItems.addView(item);
        }
        view.findViewById(R.id.tv_bottom_pop_cancel).setOnClickListener(v -> getDialog().cancel());
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        Window window = getDialog().getWindow();
        if (null != window) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    @Override
    public void onCancel(@NonNull android.content.DialogInterface dialog) {
        super.onCancel(dialog);
        if (null != mOnCancelListener) {
            mOnCancelListener.onCancel();
        }
    }
}
