/* Stand-in for Android-PickerView (com.contrarywind:Android-PickerView): a date picker; the platform DatePickerDialog does the work. Not the real library. */
package com.bigkoo.pickerview.view;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;

import com.bigkoo.pickerview.builder.TimePickerBuilder;

import java.util.Calendar;

public class TimePickerView {

    private final TimePickerBuilder options;
    private DatePickerDialog dialog;

    public TimePickerView(TimePickerBuilder options) {
        this.options = options;
    }

    /**
     * Opens the dialog on the preset date (now by default). Only the fields that setType shows are
     * taken from the answer; the others keep the preset values.
     */
    public void show() {
        final Calendar start = options.date != null ? (Calendar) options.date.clone() : Calendar.getInstance();
        // Unlike the library's wheel picker, this stub opens the platform date dialog, so hours,
        // minutes and seconds can never be picked. Entries 3 to 5 of type are ignored, and the
        // result keeps those fields from the preset date.
        dialog = new DatePickerDialog(options.context, AlertDialog.THEME_HOLO_LIGHT, null,
                start.get(Calendar.YEAR), start.get(Calendar.MONTH), start.get(Calendar.DAY_OF_MONTH));
        final DatePicker picker = dialog.getDatePicker();
        picker.setCalendarViewShown(false);
        hideField(picker, "year", 0);
        hideField(picker, "month", 1);
        hideField(picker, "day", 2);
        if (!TextUtils.isEmpty(options.textContentTitle)) {
            dialog.setTitle(options.textContentTitle);
        } else {
            dialog.setTitle(null);
        }
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(options.cancelable);
        dialog.setButton(DialogInterface.BUTTON_POSITIVE,
                options.textContentConfirm != null ? options.textContentConfirm : options.context.getString(android.R.string.ok),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        picker.clearFocus();
                        Calendar result = (Calendar) start.clone();
                        if (isShown(0)) {
                            result.set(Calendar.DAY_OF_MONTH, 1);
                            result.set(Calendar.YEAR, picker.getYear());
                        }
                        if (isShown(1)) {
                            result.set(Calendar.DAY_OF_MONTH, 1);
                            result.set(Calendar.MONTH, picker.getMonth());
                        }
                        int day = isShown(2) ? picker.getDayOfMonth() : start.get(Calendar.DAY_OF_MONTH);
                        result.set(Calendar.DAY_OF_MONTH, Math.min(day, result.getActualMaximum(Calendar.DAY_OF_MONTH)));
                        if (options.timeSelectListener != null) {
                            options.timeSelectListener.onTimeSelect(result.getTime(),
                                    dialog.getButton(DialogInterface.BUTTON_POSITIVE));
                        }
                    }
                });
        dialog.setButton(DialogInterface.BUTTON_NEGATIVE,
                options.textContentCancel != null ? options.textContentCancel : options.context.getString(android.R.string.cancel),
                (DialogInterface.OnClickListener) null);
        dialog.show();
        styleButton(dialog.getButton(DialogInterface.BUTTON_POSITIVE), options.textColorConfirm);
        styleButton(dialog.getButton(DialogInterface.BUTTON_NEGATIVE), options.textColorCancel);
    }

    public boolean isShowing() {
        return dialog != null && dialog.isShowing();
    }

    public void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    private boolean isShown(int index) {
        return options.type == null || index >= options.type.length || options.type[index];
    }

    /** Hides a spinner of the platform picker for a field setType leaves out. */
    private void hideField(DatePicker picker, String name, int index) {
        if (isShown(index)) {
            return;
        }
        // If the platform picker has no spinner with this id, the field stays on screen even
        // though show() ignores its value.
        int id = Resources.getSystem().getIdentifier(name, "id", "android");
        if (id != 0) {
            View field = picker.findViewById(id);
            if (field != null) {
                field.setVisibility(View.GONE);
            }
        }
    }

    private void styleButton(Button button, int color) {
        if (button == null) {
            return;
        }
        if (color != 0) {
            button.setTextColor(color);
        }
        if (options.textSizeSubmitCancel > 0) {
            button.setTextSize(TypedValue.COMPLEX_UNIT_SP, options.textSizeSubmitCancel);
        }
    }
}
