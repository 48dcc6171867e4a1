// A small stand-in for the expandable-layout library (com.github.aakira:expandable-layout),
// which no registry serves: expand/collapse show/hide the layout without animation. It starts
// collapsed, as the library does unless ael_expanded is set.
package com.github.aakira.expandablelayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

public class ExpandableRelativeLayout extends RelativeLayout {

    public ExpandableRelativeLayout(Context context) {
        super(context);
        collapse();
    }

    public ExpandableRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        collapse();
    }

    public void toggle() {
        if (getVisibility() == View.VISIBLE) {
            collapse();
        } else {
            expand();
        }
    }

    public void expand() {
        setVisibility(View.VISIBLE);
    }

    public void collapse() {
        setVisibility(View.GONE);
    }
}
