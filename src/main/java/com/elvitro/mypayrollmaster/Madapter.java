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
 * Adapter for Locations entries shown with layout_update.
 */
public class Madapter extends BaseAdapter {
    Context context;
    ArrayList<Locations> empList;
    private LayoutInflater inflater = null;
    private int lastPosition = -1;

    public Madapter(Context context, ArrayList<Locations> employeeList) {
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
        return position;
    }
    @Override
    public long getItemId(int position) {
        return position;
    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View vi = convertView;
        if (convertView == null) {
            vi = inflater.inflate(R.layout.layout_update, null);
        }
        TextView empId = (TextView)vi.findViewById(R.id.tv_emp_id);
        TextView empName = (TextView)vi.findViewById(R.id.tv_emp_email);
        TextView stat = (TextView)vi.findViewById(R.id.stat);


        Locations md = new Locations();
        md = empList.get(position);

        // A non-null accuracy marks the entry: time and accuracy on two lines, and all three texts
        // in red. Otherwise the time is followed by a newline and a space, in black also on a
        // recycled row.
        if(md.getLoc_accuracy() != null) {
            empId.setText(md.getTime() + "\n" + md.getLoc_accuracy());
            empId.setTextColor(Color.RED);
            empName.setText(md.getLocation());
            empName.setTextColor(Color.RED);
            stat.setText(md.getStatus());
            stat.setTextColor(Color.RED);
        }
        else{
            empId.setText(md.getTime() + "\n " );
            empId.setTextColor(Color.BLACK);
            empName.setText(md.getLocation());
            empName.setTextColor(Color.BLACK);
            stat.setText(md.getStatus());
            stat.setTextColor(Color.BLACK);
        }

        // Rows at a higher position than the last animated one slide up from the bottom, the
        // others down from the top.
        Animation animation = AnimationUtils.loadAnimation(context, (position > lastPosition) ? R.anim.up_from_bottom:R.anim.down_from_top);
        vi.startAnimation(animation);
        lastPosition = position;
        return vi;
    }
}
