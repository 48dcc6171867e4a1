/*
 * Builds one list row per Summary item, filling three text views with its description, rate and
 * amount. The list is held by reference, so a change to it shows up only when the owning list view
 * redraws.
 */
package com.elvitro.mypayrollmaster;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

public class Payslip_Adapter  extends BaseAdapter {
    Context context;

    private LayoutInflater inflater = null;
    ArrayList<Summary> summaryList;
    private int lastPosition =-1;

    public Payslip_Adapter(Context context, ArrayList<Summary> summaryList) {
        this.context = context;
        this.summaryList=summaryList;

        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

    }

    @Override
    public int getCount() {
        return summaryList.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position number itself, not the Summary at that position; code that needs
        // the row object reads summaryList directly.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused as is and only a fresh one is inflated. Either way all three
        // texts are overwritten, so a reused row never keeps the previous item's values.
        View vi=convertView;
        if (convertView==null)
            vi = inflater.inflate(R.layout.adding_items, null);

        TextView salary=(TextView)vi.findViewById(R.id.salary);
        TextView rate=(TextView)vi.findViewById(R.id.rate);
        TextView amt=(TextView)vi.findViewById(R.id.amount);

        Summary s = summaryList.get(position);
        salary.setText(s.getSalary_head_item_desc());
        rate.setText(s.getSalary_rate());
        amt.setText(s.getSalary_amount());
        return vi;
    }
}
