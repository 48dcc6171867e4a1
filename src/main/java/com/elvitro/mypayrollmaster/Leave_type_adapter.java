/*
 * Binds each leave_type to a leave_dash_items row that shows its type, yearly balance and monthly
 * balance, plus an apply button and a list button. getView inflates a row once, caches its views
 * in a ViewHolder stored as the row's tag, and binds the values again on every call. The type's
 * fkey is stored as the tag of the type text, so both click handlers read it back from the row.
 * Apply opens Leave_Request with the fkey and yearly balance as extras; list saves the fkey in the
 * salary_fkey preferences and opens Leave_View_activity.
 */
package com.elvitro.mypayrollmaster;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import java.util.ArrayList;

public class Leave_type_adapter extends BaseAdapter {

    Context context;
    ArrayList<leave_type> leave_list;
    TextView leave_types, year, month;
    private LayoutInflater inflater = null;
    DataBase_Helper dataBase_helper;
    /**
     * Last position animated; -1 makes the first row count as moving down.
     */
    private int lastPosition = -1;


    public Leave_type_adapter(Context context, ArrayList<leave_type> leave_list) {
        this.context = context;
        this.leave_list = leave_list;
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }
    @Override
    public int getCount() {
        return leave_list.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself, not the leave_type at that position.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = new ViewHolder();
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.leave_dash_items, null);
            dataBase_helper = new DataBase_Helper(context);
            holder.leave_types = (TextView) convertView.findViewById(R.id.type);
            holder.year = (TextView) convertView.findViewById(R.id.year);
            holder.month = (TextView) convertView.findViewById(R.id.month);
            holder.add = (Button) convertView.findViewById(R.id.button2);
            holder.list = (Button) convertView.findViewById(R.id.button3);

            // Runs only when a row is first inflated; example: position 5 after 4 slides up from
            // the bottom, position 2 after 5 slides down from the top.
            Animation animation = AnimationUtils.loadAnimation(context, (position > lastPosition) ? R.anim.up_from_bottom:R.anim.down_from_top);
            convertView.startAnimation(animation);
            lastPosition = position;
            convertView.setTag(holder);
        }
        else {
            holder = (ViewHolder) convertView.getTag();
        }
        // A recycled row is bound again to this position's type, balances and buttons.
        leave_type leave = new leave_type();
        leave = leave_list.get(position);
        holder.leave_types.setText(leave.getType());
        // Kept on the view so the click handlers get the fkey of whatever type this row currently
        // shows.
        holder.leave_types.setTag(leave.getFkey());
        holder.year.setText(leave.getYear());

        String year = leave.getYear();
        holder.month.setText(leave.getMonth());
        // Reset to visible first because a recycled row may have had it hidden. Examples: month
        // "-1", year "-2" hides it; month "0", year "5" keeps it; month "2", year "0" hides it.
        holder.add.setVisibility(View.VISIBLE);
        // Hide the apply button when both balances are negative or the yearly balance is empty
        if (leave.getMonth() != null && leave.getYear() != null && !leave.getMonth().equals("0") && !leave.getYear().equals("0") && !leave.getMonth().equals("") && !leave.getYear().equals("")) {

            // Reached only for non-empty, non-"0" values; a non-numeric balance makes parseDouble
            // throw NumberFormatException.
            double month_balance = Double.parseDouble(leave.getMonth());
            double year_balance = Double.parseDouble(leave.getYear());

            if (month_balance < 0 && year_balance < 0) {
                holder.add.setVisibility(View.GONE);
            }
        } else if (leave.getYear() == null || leave.getYear().equals("0") || leave.getYear().equals("")) {
            holder.add.setVisibility(View.GONE);
        }
        // Final copy so the anonymous listeners can use this row's holder.
        final ViewHolder clickHolder = holder;
        holder.add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Reads the tag and year text at click time, so the values come from the row's
                // current binding.
                String fkey = clickHolder.leave_types.getTag().toString();
                String year_balance = clickHolder.year.getText().toString();
                Intent intent = new Intent(context, Leave_Request.class);
                intent.putExtra("leave_fkey", fkey);
                intent.putExtra("year_balance",year_balance);
                context.startActivity(intent);
            }
        });
        holder.list.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String fkey = clickHolder.leave_types.getTag().toString();
                SharedPreferences pref = context.getSharedPreferences("salary_fkey", Context.MODE_PRIVATE);
                SharedPreferences.Editor edit = pref.edit();
                edit.putString("leave_fkey", fkey);
                // commit writes synchronously, so the fkey is saved before Leave_View_activity
                // starts.
                edit.commit();
                Intent intent = new Intent(context, Leave_View_activity.class);
                context.startActivity(intent);
            }
        });
        return convertView;
    }

    /**
     * One instance per inflated row, reused through the row's tag; getView fills only leave_types,
     * year, month, add and list.
     */
    private class ViewHolder {

        TextView leave_types,year,month,applied,approve,reject,cancel;
        Button add, list;
    }
}
