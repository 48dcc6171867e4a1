/*
 * List adapter that shows expense entries, one row per item, with type, date, amount, status and
 * purpose. It reuses recycled row views and animates each row as it appears. Rows slide up when
 * scrolling down the list and down when scrolling back up.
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

public class Expense_adapter extends BaseAdapter{
    Context context;
    DataBase_Helper dataBase_helper;
    ArrayList<Expense_items> exp_list;
    private LayoutInflater inflater = null;
    public Expense_adapter(Context context, ArrayList<Expense_items> exp_list) {

        this.context = context;
        this.exp_list = exp_list;
        inflater = ( LayoutInflater )context.
                getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return exp_list.size();
    }

    /**
     * Returns the position itself rather than the Expense_items at that position, so callers must
     * index exp_list themselves.
     */
    @Override
    public Object getItem(int position) {
        return  position;
    }

    @Override
    public long getItemId(int position) {
        return  position;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        // A recycled row is reused and only its texts are overwritten; inflation happens only when
        // no view is passed in.
        if (view == null) {
            view = inflater.inflate(R.layout.expense_items,null);
        }
        TextView types = (TextView) view.findViewById(R.id.type);
        TextView date = (TextView) view.findViewById(R.id.date);
        TextView amount = (TextView) view.findViewById(R.id.amount);
        TextView status = (TextView) view.findViewById(R.id.status);
        TextView purpose = (TextView) view.findViewById(R.id.purpose);

        // The direction depends on the previous position. For example, showing row 5 after row 4
        // uses up_from_bottom, while showing row 3 after row 4 uses down_from_top.
        Animation animation = AnimationUtils.loadAnimation(context, (position > lastPosition) ? R.anim.up_from_bottom : R.anim.down_from_top);
        view.startAnimation(animation);
        lastPosition = position;

        Expense_items exp = new Expense_items();
        exp = exp_list.get(position);
        types.setText(exp.getType());
        date.setText(exp.getDate());
        amount.setText(exp.getAmount());
        status.setText(exp.getStatus());
        purpose.setText(exp.getPurpose());
        return view;
    }

    /**
     * Starts at -1, so the first row shown, position 0, always uses the up-from-bottom animation.
     */
    private int lastPosition = -1;

}
