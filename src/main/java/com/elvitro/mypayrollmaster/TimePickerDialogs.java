/*
 * Wraps the platform time dialog so that minutes settle on quarter-hour marks.
 */
package com.elvitro.mypayrollmaster;

import android.app.TimePickerDialog;
import android.content.Context;
import android.widget.TimePicker;

public class TimePickerDialogs extends TimePickerDialog {
    private final int TIME_PICKER_INTERVAL = 15;
    private boolean mIgnoreEvent = false;

    public TimePickerDialogs(Context context, OnTimeSetListener callBack,
                             int hourOfDay, int minute, boolean is24HourView) {
        super(context, callBack, hourOfDay, minute, is24HourView);
    }

    // Snaps the minute to the interval grid; moving one step up jumps to the next slot
    @Override
    public void onTimeChanged(TimePicker timePicker, int hourOfDay, int minute) {
        if (!mIgnoreEvent) {
            if (minute % TIME_PICKER_INTERVAL != 0) {
                // Worked cases: a minute of 1 gives a floor of 0 and equals floor+1, so it becomes
                // 15. A minute of 14 gives a floor of 0 and stays 0. A minute of 46 becomes 60,
                // which wraps to 0 without changing the hour.
                int minuteFloor = minute - (minute % TIME_PICKER_INTERVAL);
                minute = minuteFloor + (minute == minuteFloor + 1 ? TIME_PICKER_INTERVAL : 0);
                if (minute == 60) minute = 0;
                // setCurrentMinute fires onTimeChanged again, and the flag makes that nested call
                // do nothing.
                mIgnoreEvent = true;
                timePicker.setCurrentMinute(minute);
                mIgnoreEvent = false;
            }
        }
    }
}
