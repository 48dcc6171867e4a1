/*
 * Holds one day's punch rows with a numeric success flag and a message, as parsed by Gson.
 */
package com.elvitro.mypayrollmaster;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * Gson model of the attendance_details reply: one day's punches.
 */
public class Detail_attendance_items {

    /**
     * Parsed as an int, unlike the String flags of the other replies, so callers compare numbers;
     * a missing key leaves 0.
     */
    @SerializedName("success")
    @Expose
    private int success;

    @SerializedName("message")
    @Expose
    private String message;

    /**
     * Stays an empty list when the reply carries no "data".
     */
    @SerializedName("data")
    @Expose
    private ArrayList<Attendance_detail_view> data = new ArrayList<Attendance_detail_view>();

    public int getSuccess() {
        return success;
    }

    public String getMessage() {
        return message;
    }

    public ArrayList<Attendance_detail_view> getData() {
        return data;
    }
}
