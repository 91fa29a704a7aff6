// Stand-in for Android-PickerView (com.contrarywind:Android-PickerView, package com.bigkoo.pickerview),
// not served by Maven Central: the picker dialog, here the platform's date and time pickers; the
// submit button tells the listener the time picked, kept within the range.
package com.bigkoo.pickerview.view;

import android.app.AlertDialog;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TimePicker;

import com.bigkoo.pickerview.builder.TimePickerBuilder;

import java.util.Calendar;

public class TimePickerView {

    private final TimePickerBuilder builder;
    private AlertDialog dialog;
    private DatePicker datePicker;
    private TimePicker timePicker;

    public TimePickerView(TimePickerBuilder builder) {
        this.builder = builder;
    }

    public void show() {
        Calendar shown = null == builder.getDate() ? Calendar.getInstance() : (Calendar) builder.getDate().clone();
        LinearLayout content = new LinearLayout(builder.getContext());
        content.setOrientation(LinearLayout.VERTICAL);
        boolean[] type = builder.getType();
        datePicker = new DatePicker(builder.getContext());
        datePicker.init(shown.get(Calendar.YEAR), shown.get(Calendar.MONTH), shown.get(Calendar.DAY_OF_MONTH), null);
        // Year, month and day share one DatePicker, shown if any is wanted; the library hides each
        // unwanted wheel alone.
        if (type[0] || type[1] || type[2]) {
            content.addView(datePicker);
        }
        timePicker = new TimePicker(builder.getContext());
        timePicker.setIs24HourView(true);
        timePicker.setHour(shown.get(Calendar.HOUR_OF_DAY));
        timePicker.setMinute(shown.get(Calendar.MINUTE));
        if (type[3] || type[4]) {
            content.addView(timePicker);
        }
        dialog = new AlertDialog.Builder(builder.getContext())
                .setTitle(builder.getTitleText())
                .setView(content)
                .setNegativeButton(null == builder.getCancelText() ? "Cancel" : builder.getCancelText(), null)
                .setPositiveButton(null == builder.getSubmitText() ? "OK" : builder.getSubmitText(), (d, which) -> returnData())
                .create();
        dialog.setCanceledOnTouchOutside(builder.isOutSideCancelable());
        dialog.show();
    }

    public DatePicker getDatePicker() {
        return datePicker;
    }

    public TimePicker getTimePicker() {
        return timePicker;
    }

    /** Tells the listener the time the pickers show, moved into the range when outside it. */
    public void returnData() {
        Calendar picked = Calendar.getInstance();
        // Seconds are always 0 and type[5] is never read, where the library offers a seconds
        // wheel.
        picked.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth(),
                builder.getType()[3] ? timePicker.getHour() : 0, builder.getType()[4] ? timePicker.getMinute() : 0, 0);
        picked.set(Calendar.MILLISECOND, 0);
        // The range is applied only on submit, by clamping; the library's wheels offer nothing
        // outside it.
        if (null != builder.getStartDate() && picked.before(builder.getStartDate())) {
            picked = (Calendar) builder.getStartDate().clone();
        }
        if (null != builder.getEndDate() && picked.after(builder.getEndDate())) {
            picked = (Calendar) builder.getEndDate().clone();
        }
        builder.getListener().onTimeSelect(picked.getTime(), null);
    }

    public boolean isShowing() {
        return null != dialog && dialog.isShowing();
    }

    public void dismiss() {
        if (null != dialog) {
            dialog.dismiss();
        }
    }
}
