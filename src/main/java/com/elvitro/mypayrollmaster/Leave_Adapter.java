/*
 * Binds each leave record in a list to a row of the leave_view_items layout. Each row shows the
 * type, status, dates, sessions and day count, and its status label is coloured by value. The
 * leave id is stored as the tag of the type label, so the row's two buttons can read it back on
 * click. The details button passes it to in_dialogue, which loads the full record through
 * DataBase_Helper and shows it in an AlertDialog. The edit button, shown only for Applied rows,
 * starts Leave_Edit. The dataBase_helper field is assigned in getView, so in_dialogue relies on a
 * row having been drawn first.
 */
package com.elvitro.mypayrollmaster;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;

public class Leave_Adapter extends BaseAdapter
{
	Context context;
	ArrayList<Leave_data> leave_list;
        DataBase_Helper dataBase_helper;
	private LayoutInflater inflater=null;
        ImageButton edit,remove;
        TextView leave_types,status,fdate,f_session,tdate,t_session,no_days;
        /**
         * Position of the row drawn most recently, or -1 before any. This means the first row, at
         * position 0, counts as moving down the list and gets the up_from_bottom animation.
         */
        private int lastPosition = -1;
	/**
	 * Keeps the caller's list itself, not a copy. The inflater is fetched once here and reused for
	 * every row.
	 */
	public Leave_Adapter(Context context, ArrayList<Leave_data> leave_list)
	{
		this.context=context;
		this.leave_list=leave_list;
		inflater = ( LayoutInflater)context.
                getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public int getCount()
	{
		return leave_list.size();
	}

	/**
	 * Returns the position itself. getView reads the record straight from leave_list instead.
	 */
	public Object getItem(int position)
	{
		return position;
	}

	public long getItemId(int position)
	{
		return position;
	}

	public View getView(final int position, View convertview, ViewGroup parent)
	{
		View v = convertview;
		// Inflates a new row only when the list offers no recycled one. Every child view found
		// below is rewritten, including the edit button's visibility and both listeners, so
		// nothing shows through from the row's earlier record.
		if (convertview == null)
		{
			v = inflater.inflate(R.layout.leave_view_items, null);
		}
                dataBase_helper=new DataBase_Helper(context);
                final TextView leave_types = (TextView) v.findViewById(R.id.leave_type);
                final TextView status = (TextView) v.findViewById(R.id.status);	
                TextView fdate = (TextView) v.findViewById(R.id.st);
                TextView f_session = (TextView) v.findViewById(R.id.fsession);
                TextView tdate = (TextView) v.findViewById(R.id.to_date);
                TextView t_session = (TextView) v.findViewById(R.id.tsession);
                TextView no_days = (TextView) v.findViewById(R.id.nday);
                ImageButton edit=(ImageButton)v.findViewById(R.id.edited);
                ImageButton details=(ImageButton)v.findViewById(R.id.details);
                // Chooses up_from_bottom when this position is higher than the last drawn row and
                // down_from_top otherwise. For example, after row 5, drawing row 6 slides up and
                // redrawing row 4 slides down.
                Animation animation = AnimationUtils.loadAnimation
                    (context, (position > lastPosition) ? R.anim.up_from_bottom
                                : R.anim.down_from_top);
                v.startAnimation(animation);
                lastPosition = position;
                Leave_data leave = new Leave_data();
                leave = leave_list.get(position);
                leave_types.setText(leave.getLeave_type());
                // Both click listeners read the leave id back from this tag, which is reset on
                // every bind.
                leave_types.setTag(leave.getLeave_id());
                status.setText(leave.getStatus());
                // Exact, case-sensitive matches pick the status colour. Any status not listed,
                // including Applied at this point, falls to the grey default.
                if(leave.getStatus().equals("Authorized")){
                    status.setBackgroundColor(Color.parseColor("#fcd054"));
                }else if(leave.getStatus().equals("Approved")){
                    status.setBackgroundColor(Color.parseColor("#41a62a"));
                } else if(leave.getStatus().equals("Rejected")){
                    status.setBackgroundColor(Color.parseColor("#d20b0d"));
                }else if(leave.getStatus().equals("Cancelled")){
                    status.setBackgroundColor(Color.parseColor("#c8cbcc"));
                }else if(leave.getStatus().equals("Can not Apply")){
                    status.setBackgroundColor(Color.parseColor("#ffc0cb"));
                } else {
                    status.setBackgroundColor(Color.parseColor("#c8cbcc"));
                }
                // Applied is checked after the chain and overrides the grey it got there with
                // blue. Only Applied rows show the edit button, and every other row hides it,
                // which also resets a recycled row.
                if(leave.getStatus().equals("Applied")){
                    status.setBackgroundColor(Color.parseColor("#6897bb"));
                    edit.setVisibility(View.VISIBLE);
                } else {
                    edit.setVisibility(View.GONE);
                }
                fdate.setText(leave.getFrom_date());
                f_session.setText(leave.getFirst_session());
                tdate .setText(leave.getTo_date());
                t_session.setText(leave.getSecond_session());
                // A null or empty day count is shown as 0, so the column is never blank.
                if(leave.getNo_days() != null && !leave.getNo_days().equals("")){
                    no_days.setText(leave.getNo_days());
                } else {
                    no_days.setText("0");
                }
                details.setOnClickListener(new View.OnClickListener()
                    {
                            @Override
                            public void onClick(View arg0) 
                            {
                                String entry_id = leave_types.getTag().toString();
                                in_dialogue(entry_id);
                            }
                    });
                edit.setOnClickListener(new View.OnClickListener()
                    {
                            @Override
                            public void onClick(View arg0) 
                            {
                                //get the id associated with the leave type
                                String entry_id = leave_types.getTag().toString();
                                String type = leave_types.getText().toString();
                                String stat = status.getText().toString();
                                // Opens Leave_Edit with the entry id and the leave type as extras.
                                Intent edit_intent = new Intent(context,Leave_Edit.class);
                                edit_intent.putExtra("entry_id", entry_id);
                                edit_intent.putExtra("leave_type", type);
                                context.startActivity(edit_intent);
                            }
                    });
		return v;
	}
        /**
         * Looks up one leave by id through leave_list_data and shows it in a dialog titled with
         * its type and status. It uses the helper that getView assigned.
         */
        public void in_dialogue(String leave_id){
            LayoutInflater layoutInflater = LayoutInflater.from(context);
            View promptView = layoutInflater.inflate(R.layout.leave_detail, null);
            TextView fdate = (TextView) promptView.findViewById(R.id.st);
            TextView f_session = (TextView) promptView.findViewById(R.id.fsession);
            TextView tdate = (TextView) promptView.findViewById(R.id.to_date);
            TextView t_session = (TextView) promptView.findViewById(R.id.tsession);
            TextView no_days = (TextView) promptView.findViewById(R.id.nday);
            TextView auth = (TextView) promptView.findViewById(R.id.auth_by);
            TextView app = (TextView) promptView.findViewById(R.id.app_by);
            TextView con_person = (TextView) promptView.findViewById(R.id.con_person);
            TextView con_no = (TextView) promptView.findViewById(R.id.no);
            Button done = (Button) promptView.findViewById(R.id.done);            
            HashMap<String, String> leave_details = dataBase_helper.leave_list_data(leave_id);
            String type = leave_details.get("leave_type");
            String authorize = leave_details.get("authorize");
            String approve = leave_details.get("approve");
            String to_half = leave_details.get("to_half");
            String to_dat = leave_details.get("to_date");
            String from_half = leave_details.get("from_half");
            String from_dat = leave_details.get("from_date");
            String stat = leave_details.get("status");
            String reason_text = leave_details.get("reason");
            String contact_text = leave_details.get("contact");
            String number_text = leave_details.get("number");
            String days = leave_details.get("days");
            // A half flag of "1" reads as first half, and any other value, such as "2", reads as
            // second half. The same rule applies to the from side below.
            if(to_half.equals("1")){
                t_session.setText("first half");
            } else {
                t_session.setText("second half");
            } 
            if(from_half.equals("1")){
                f_session.setText("first half");
            } else {
                f_session.setText("second half");
            } 
            fdate.setText(from_dat);
            tdate.setText(to_dat);
            no_days.setText(days);
            auth.setText(authorize);
            app.setText(approve);
            con_person.setText(contact_text);
            con_no.setText(number_text);
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
            alertDialogBuilder.setView(promptView);
            // Joins type and status with a spaced dash, for example "Casual   -  Approved".
            String title = type+"   -  "+stat;
            alertDialogBuilder.setTitle(title);
            final AlertDialog alert = alertDialogBuilder.create();
            alert.show();
            // The Done button is part of the dialog's own view, not a dialog button, so it has to
            // close the dialog itself. The listener captures alert and can only be set once create
            // has returned it.
            done.setOnClickListener(new View.OnClickListener()
            {
                    @Override
                    public void onClick(View arg0) 
                    {
                        alert.dismiss();
                    }
            }); 
            
        }
        
        
        
}
