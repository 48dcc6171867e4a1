/*
 * Feeds a list view with attendance log rows, showing each entry's date, direction and location
 * from a list handed in by the caller.
 */
package com.elvitro.mypayrollmaster;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

public class Attendance_detail_adapter extends BaseAdapter {
    Context context;
    /**
     * The constructor stores the caller's list itself, so the caller's later changes show up after
     * notifyDataSetChanged.
     */
    ArrayList<Attendance_detail_view> detail_list;
    private LayoutInflater inflater = null;
    private int lastPosition = -1;

    public Attendance_detail_adapter(Context context,ArrayList<Attendance_detail_view> detail_list) {

        this.context=context;
        this.detail_list= detail_list;

        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

    }

    @Override
    public int getCount() {
        return detail_list.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the index itself, not the Attendance_detail_view; getView reads detail_list
        // directly.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public View getView(final int position, View convertView, ViewGroup parent) {
        View rowView;
        // Reuses a recycled row when the list offers one and inflates the layout only otherwise.
        // Inflating with a null parent means the root's layout parameters from the XML are not
        // applied.
        if (convertView == null) {
            rowView = inflater.inflate(R.layout.attendance_list_items, null);
        }
        else {
            rowView = convertView;
        }

        TextView date = (TextView) rowView.findViewById(R.id.date);
        final TextView in_out = (TextView) rowView.findViewById(R.id.in_out);
        final TextView location = (TextView) rowView.findViewById(R.id.loc);

        Attendance_detail_view details = new Attendance_detail_view();
        details =detail_list.get(position);
        date.setText(details.getLOGDATE());
        in_out.setText(details.getDIRECTION());
        location.setText(details.getLocation());

        return rowView;
    }


}
