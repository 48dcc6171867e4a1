/*
 * Gson model of the leave list reply, holding the status, the message and the leave rows. Here
 * success is an int, and data starts as an empty list, so a reply with no "data" key still gives
 * an empty list.
 */
package com.elvitro.mypayrollmaster;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * Gson model of the leave_list reply.
 */
public class Leave_view_list {

    @SerializedName("success")
    @Expose
    private int success;

    @SerializedName("message")
    @Expose
    private String message;

    @SerializedName("data")
    @Expose
    private ArrayList<View_leave_item> data = new ArrayList<View_leave_item>();

    public int getSuccess() {
        return success;
    }

    public String getMessage() {
        return message;
    }

    public ArrayList<View_leave_item> getData() {
        return data;
    }
}
