/*
 * Lists Locations entries in layout_update rows, each showing time, location and status. Entries
 * with an accuracy value are drawn in red with the accuracy under the time; the rest are drawn in
 * black. Every color and text is set on each bind, so a recycled row never keeps the previous
 * entry's look. Each bind also plays a slide animation whose direction follows the order in which
 * positions are shown.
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

public class Madapter extends BaseAdapter {
    Context context;
    ArrayList<Locations> locationList;
    private LayoutInflater inflater = null;
    private int lastPosition = -1;

    public Madapter(Context context, ArrayList<Locations> locationList) {
        this.context = context;
        this.locationList = locationList;
         inflater = (LayoutInflater) context
                 .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }
    @Override
    public int getCount() {
        return locationList.size();
    }
    @Override
    public Object getItem(int position) {
        // Returns the position itself, not the Locations entry.
        return position;
    }
    @Override
    public long getItemId(int position) {
        return position;
    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuses the recycled row when one is given; its text views are looked up again on every
        // call.
        View vi = convertView;
        if (convertView == null) {
            vi = inflater.inflate(R.layout.layout_update, null);
        }
        TextView timeText = (TextView)vi.findViewById(R.id.tv_emp_id);
        TextView locationText = (TextView)vi.findViewById(R.id.tv_emp_email);
        TextView stat = (TextView)vi.findViewById(R.id.stat);


        Locations entry = locationList.get(position);

        // A non-null accuracy marks the entry: time and accuracy on two lines, and all three texts
        // in red. Otherwise the time is followed by a newline and a space, in black also on a
        // recycled row.
        if(entry.getLoc_accuracy() != null) {
            timeText.setText(entry.getTime() + "\n" + entry.getLoc_accuracy());
            timeText.setTextColor(Color.RED);
            locationText.setText(entry.getLocation());
            locationText.setTextColor(Color.RED);
            stat.setText(entry.getStatus());
            stat.setTextColor(Color.RED);
        }
        else{
            timeText.setText(entry.getTime() + "\n " );
            timeText.setTextColor(Color.BLACK);
            locationText.setText(entry.getLocation());
            locationText.setTextColor(Color.BLACK);
            stat.setText(entry.getStatus());
            stat.setTextColor(Color.BLACK);
        }

        // Runs on every bind, not only on inflation; example: position 3 shown after 2 slides up
        // from the bottom, position 1 shown after 3 slides down from the top.
        Animation animation = AnimationUtils.loadAnimation(context, (position > lastPosition) ? R.anim.up_from_bottom:R.anim.down_from_top);
        vi.startAnimation(animation);
        lastPosition = position;
        return vi;
    }
}
