/*
 * Declares an empty dialog fragment subclass with no members of its own.
 */
package com.elvitro.mypayrollmaster;

import android.app.DialogFragment;

public class DatePickerFragment extends DialogFragment {
}
