/*
 * Gson model of the punch status and attendance log reply. Success arrives as a string, with a
 * message and the Employee entries under "data". The list starts empty, so callers can read it
 * without a null check when the key is missing.
 */
package com.elvitro.mypayrollmaster;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * Gson model of the last_punch / getattendancelog reply: "data" holds the punches, oldest first.
 */
public class Punch_status {

    @SerializedName("success")
    @Expose
    private String success;

    @SerializedName("message")
    @Expose
    private String message;

    @SerializedName("data")
    @Expose
    private ArrayList<Employee> data = new ArrayList<Employee>();

    public String getSuccess() {
        return success;
    }

    public String getMessage() {
        return message;
    }

    public ArrayList<Employee> getStatus() {
        return data;
    }
}
