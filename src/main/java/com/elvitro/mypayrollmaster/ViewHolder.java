/*
 * Looks up a row's text, checkbox and image views once, so later binding can reuse them without
 * repeated findViewById calls.
 */
package com.elvitro.mypayrollmaster;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

public class ViewHolder {
    public ImageView imageview;
    public CheckBox checkbox;
    public TextView text;

    public ViewHolder(View view) {
        text = (TextView) view.findViewById(R.id.text1);
        checkbox = (CheckBox) view.findViewById(R.id.cbx1);
        imageview = (ImageView) view.findViewById(R.id.image1);
    }
}
