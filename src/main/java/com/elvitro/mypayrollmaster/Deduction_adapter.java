/*
 * Feeds a list of Deduction objects to an Android list view, one row per item. getCount and
 * getView both read the list passed to the constructor, so changes to that list show on the next
 * redraw. getView reuses a recycled row or inflates adding_items, copies the description, rate and
 * amount into its three text views, then plays a slide animation. The lastPosition field carries
 * over between calls and sets the slide's direction.
 */
package com.elvitro.mypayrollmaster;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

public class Deduction_adapter extends BaseAdapter {

    Context context;
    ArrayList<Deduction> DeductionList;
    private LayoutInflater inflater = null;
    /**
     * Starts at -1, so the first row drawn, position 0, always counts as moving down and slides up
     * from the bottom.
     */
    private int lastPosition = -1;

    public Deduction_adapter(Context context, ArrayList<Deduction> DeductionList) {
        this.context = context;
        this.DeductionList = DeductionList;
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return DeductionList.size();
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Inflates only when the list view has no recycled row to hand back; a reused row is
            // refilled below.
            convertView = inflater.inflate(R.layout.adding_items, null);
        }
        TextView salary = (TextView) convertView.findViewById(R.id.salary);
        TextView rate = (TextView) convertView.findViewById(R.id.rate);
        TextView amt = (TextView) convertView.findViewById(R.id.amount);
        Deduction model_current = DeductionList.get(position);

        salary.setText(model_current.getSalary_head_item_desc());
        rate.setText(model_current.getSalary_rate());
        amt.setText(model_current.getSalary_amount());

        // The direction follows the scroll: going from row 3 to row 4 gives 4 > 3 and
        // up_from_bottom, while going back to row 2 gives down_from_top.
        Animation animation = AnimationUtils.loadAnimation(context,
                (position > lastPosition) ? R.anim.up_from_bottom
                        : R.anim.down_from_top);
        convertView.startAnimation(animation);
        lastPosition = position;
        return convertView;
    }

}
