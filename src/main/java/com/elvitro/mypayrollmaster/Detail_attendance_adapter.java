/*
 * Feeds a list of Detail_list_items to an Android list view, one attendance day per row. getView
 * fills each row with the date, the day and time of the in and out punches, the duration and the
 * joined status labels, then plays a slide animation. The in and out timestamps are held in fields
 * that each getView call overwrites before reading them. lastPosition carries between calls and
 * sets the slide's direction, as in Deduction_adapter.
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

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class Detail_attendance_adapter extends BaseAdapter {


    Context context;
    ArrayList<Detail_list_items> detail_list;
    private LayoutInflater inflater = null;
    /**
     * Scratch values for the current row only; getView sets both before any use, so nothing from
     * an earlier row leaks through.
     */
    String inTimestamp;
    String outTimestamp;
    private int lastPosition = -1;


    public Detail_attendance_adapter(Context context, ArrayList<Detail_list_items> detail_list) {
        this.context = context;
        this.detail_list = detail_list;
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return detail_list.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the boxed position rather than the row's Detail_list_items; callers must index
        // detail_list to get the data.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.detailed_attendance_items, null);
        }
        TextView att_date = (TextView) convertView.findViewById(R.id.con_id);
        TextView in_date = (TextView) convertView.findViewById(R.id.in_date);
        TextView in_time = (TextView) convertView.findViewById(R.id.in_time);
        TextView out_date = (TextView) convertView.findViewById(R.id.out_date);
        TextView out_time = (TextView) convertView.findViewById(R.id.out_time);
        TextView duration = (TextView) convertView.findViewById(R.id.duration);
        TextView present = (TextView) convertView.findViewById(R.id.leave_type);
        Detail_list_items currentItem = detail_list.get(position);

        att_date.setText(currentItem.getAtt_date());
        String att_in = currentItem.getAtt_in_time();
        String att_out = currentItem.getAtt_out_time();

        // Null or a single space means no punch. A zero timestamp in the parse pattern takes its
        // place; the strict parse below rejects it, so the row shows the placeholder.
        if(att_in == null || " ".equals(att_in)) inTimestamp = "0000-00-00 00:00:00";
        else inTimestamp = att_in;

        if(att_out == null || " ".equals(att_out)) outTimestamp = "0000-00-00 00:00:00";
        else outTimestamp = att_out;

        // Each non-null status field adds a space and its text. With present "P", holiday null and
        // leaves "CL", the label becomes " P CL", with a leading space. If all five are null, it
        // stays empty.
        String statusLabels = "";

        if(currentItem.getPresent() != null) statusLabels = statusLabels + " " + currentItem.getPresent();
        if(currentItem.getHoliday() != null) statusLabels = statusLabels + " " + currentItem.getHoliday();
        if(currentItem.getLeaves() != null) statusLabels = statusLabels + " " + currentItem.getLeaves();
        if(currentItem.getOthers() != null) statusLabels = statusLabels + " " + currentItem.getOthers();
        if(currentItem.getWeekoff() != null) statusLabels = statusLabels + " " + currentItem.getWeekoff();

        present.setText(statusLabels);

        // The pattern must match the server's timestamp layout exactly. Non-lenient parsing throws
        // on out-of-range fields, such as a month of 13, instead of rolling them into the next
        // month or year.
        SimpleDateFormat timestampFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        timestampFormat.setLenient(false);
        Date inDateTime = null;
        Date outDateTime = null;
        // These re-format a parsed Date: an in-punch at 09:05:30 on the 7th shows "07" in the date
        // view and "09:05:30" in the time view.
        SimpleDateFormat dayFormat = new SimpleDateFormat("dd");
        SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm:ss");
        String in_dt;
        String in_tim;
        String out_dt;
        String out_tim;

        // Each time is parsed on its own; one that can't be read stays null and shows the
        // placeholder.
        try {
            inDateTime = timestampFormat.parse(inTimestamp);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        try {
            outDateTime = timestampFormat.parse(outTimestamp);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        // The placeholder uses "00" for the day and "00-00-00" for the time, so an unreadable or
        // missing punch still fills both views.
        if (inDateTime == null) {
            in_dt = "00";
            in_tim = "00-00-00";
            in_date.setText(in_dt);
            // The tag keeps the raw timestamp string, or the zero substitute, in both branches, so
            // code that reads the tag gets the full value rather than just the displayed day.
            in_date.setTag(inTimestamp);
            in_date.setTextColor(Color.GREEN);
            in_time.setText(in_tim);
        } else {

            in_tim = timeFormat.format(inDateTime);
            in_dt = dayFormat.format(inDateTime);
            in_date.setText(in_dt);
            in_date.setTag(inTimestamp);
            in_date.setTextColor(Color.GREEN);
            in_time.setText(in_tim);

        }

        if (outDateTime == null) {
            out_dt = "00";
            out_tim = "00-00-00";
            out_date.setText(out_dt);
            out_date.setTextColor(Color.GREEN);
            out_time.setText(out_tim);
            out_date.setTag(outTimestamp);
        } else {

            out_tim = timeFormat.format(outDateTime);
            out_dt = dayFormat.format(outDateTime);
            out_date.setText(out_dt);
            out_date.setTag(outTimestamp);
            out_date.setTextColor(Color.GREEN);
            out_time.setText(out_tim);

        }

        // A null duration shows "0" with no color change, while any other value is shown as sent,
        // in blue.
        if(currentItem.getDuration() == null) duration.setText("0");

        else {
            duration.setTextColor(Color.parseColor("#198cff"));
            duration.setText(currentItem.getDuration());
        }

        // The animation is chosen the same way as in Deduction_adapter: a higher position than the
        // last one drawn slides up from the bottom, and a lower one slides down from the top.
        Animation animation = AnimationUtils.loadAnimation(context,
                (position > lastPosition) ? R.anim.up_from_bottom
                        : R.anim.down_from_top);
        convertView.startAnimation(animation);
        lastPosition = position;
        return convertView;
    }

}
