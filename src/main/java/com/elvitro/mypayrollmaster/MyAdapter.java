/*
 * Lists Employee punch entries in a ListView row layout. Each row shows the time, the in/out type
 * and the location. A row whose accuracy is "Low accuracy" turns red and adds that label under the
 * time, and every other row is drawn in black. Rows slide in from below when the list scrolls down
 * and from above when it scrolls up, judged by the last position drawn.
 */
package com.elvitro.mypayrollmaster;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Adapter for Employee punches (time, in/out, location) shown with my_adapter_items.
 */
public class MyAdapter extends BaseAdapter {
    Context context;
    ArrayList<Employee> empList;
    private LayoutInflater inflater = null;
    /**
     * The last position drawn, starting at -1 so the first row always counts as moving down.
     */
    private int lastPosition = -1;

    public MyAdapter(Context context, ArrayList<Employee> employeeList) {
        this.context = context;
        empList = employeeList;
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }
    @Override
    public int getCount() {
        return empList.size();
    }
    @Override
    public Object getItem(int position) {
        // Returns the position index itself, not the Employee, so callers get an Integer back.
        return position;
    }
    @Override
    public long getItemId(int position) {
        return position;
    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View vi = convertView;
        // Reuses recycled row views. Every branch below sets both text and colour, so a reused row
        // never keeps the red of an earlier entry.
        if (convertView == null) {
            vi = inflater.inflate(R.layout.my_adapter_items, null);
        }
        TextView time = (TextView)vi.findViewById(R.id.punch_time);
        TextView in_out = (TextView)vi.findViewById(R.id.punch_type);
        TextView location = (TextView)vi.findViewById(R.id.punch_location);

        Employee entry = empList.get(position);

        // Rows the database marked "Low accuracy" show it under the time, all in red.
        if("Low accuracy".equals(entry.getLoc_accuracy())) {
            time.setText(entry.getTime() + "\n" + entry.getLoc_accuracy());
            time.setTextColor(Color.RED);
            in_out.setText(entry.getIn_out());
            in_out.setTextColor(Color.RED);
            location.setText(entry.getLocation());
            location.setTextColor(Color.RED);
        }
        else{
            time.setText(entry.getTime());
            time.setTextColor(Color.BLACK);
            in_out.setText(entry.getIn_out());
            in_out.setTextColor(Color.BLACK);
            location.setText(entry.getLocation());
            location.setTextColor(Color.BLACK);
        }

        // A position above the last one drawn (scrolling down) uses up_from_bottom. Otherwise it
        // uses down_from_top. For example, drawing 5 after 4 slides up, and 3 after 4 slides down.
        Animation animation = AnimationUtils.loadAnimation(context, (position > lastPosition) ? R.anim.up_from_bottom:R.anim.down_from_top);
        vi.startAnimation(animation);
        lastPosition = position;
        return vi;
    }
}
