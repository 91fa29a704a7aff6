package com.velbevan.workplus.ui.component;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import java.util.Calendar;

/**
 * A dialog to pick a day: it starts at the given time and, when maxTime is not 0, allows no day
 * after it; OK hands the picked day (at the start time's hour) to the listener.
 */
public class WorkplusBottomTimePicker extends DialogFragment {

    public interface DateDialogOnClickListener {
        void ok(long time);
    }

    private final long mTime;
    private final long mMaxTime;
    private DateDialogOnClickListener mListener;
    private DatePicker mDatePicker;

    public WorkplusBottomTimePicker() {
        this(System.currentTimeMillis(), 0);
    }

    public WorkplusBottomTimePicker(long time, long maxTime) {
        this.mTime = 0 < time ? time : System.currentTimeMillis();
        this.mMaxTime = maxTime;
    }

    public void setDataPickListener(DateDialogOnClickListener listener) {
        this.mListener = listener;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Recreated by the framework (rotation, process restore), the dialog has lost its times and
        // its listener, so OK would do nothing: it is closed.
        if (null != savedInstanceState) {
            dismiss();
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        LinearLayout root = new LinearLayout(getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER_HORIZONTAL);
        Calendar start = Calendar.getInstance();
        start.setTimeInMillis(mTime);
        mDatePicker = new DatePicker(getContext());
        mDatePicker.init(start.get(Calendar.YEAR), start.get(Calendar.MONTH), start.get(Calendar.DAY_OF_MONTH), null);
        if (0 != mMaxTime) {
            mDatePicker.setMaxDate(mMaxTime);
        }
        root.addView(mDatePicker);
        Button ok = new Button(getContext());
        ok.setText(android.R.string.ok);
        ok.setOnClickListener(v -> {
            if (null != mListener) {
                mListener.ok(getPickedTime());
            }
        });
        root.addView(ok);
        return root;
    }

    /** the picked day at the start time's hour, not after maxTime */
    public long getPickedTime() {
        Calendar picked = Calendar.getInstance();
        picked.setTimeInMillis(mTime);
        picked.set(mDatePicker.getYear(), mDatePicker.getMonth(), mDatePicker.getDayOfMonth());
        long time = picked.getTimeInMillis();
        return 0 != mMaxTime && time > mMaxTime ? mMaxTime : time;
    }
}
