/*
 * Lists branches by address, drawing each row as a bare TextView. It passes resource 0 to the
 * superclass, whose own row inflation getView replaces.
 */
package com.elvitro.mypayrollmaster;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

public class Branch_Adapter extends ArrayAdapter<Update_branch> {
    Context context;
    private LayoutInflater mInflater;
    List<Update_branch>branchList;
    public Branch_Adapter(Context context, List<Update_branch> objects) {
        super(context, 0, objects);
        this.context = context;

        mInflater = LayoutInflater.from(context);
        branchList = objects;
    }

    @Override
    public Update_branch getItem(int position) {
        // Reads the same list given to the superclass, so positions line up with getCount.
        return branchList.get(position);
    }


    /**
     * Shows the row's address as the row's text, in a new row or a recycled one.
     */
    public View getView(int position, View convertView, ViewGroup parent) {

        // Get data item
        Update_branch branch = getItem(position);

        String address = branch.getData().getAddress();
        // The cast holds because getView only ever returns TextView rows, so any recycled
        // convertView is one of them.
        TextView row = convertView == null ? new TextView(context) : (TextView) convertView;
        row.setText(address);

        return row;
    }


}
