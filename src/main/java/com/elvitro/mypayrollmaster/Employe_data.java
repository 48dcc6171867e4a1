package com.elvitro.mypayrollmaster;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * Gson model of the leave_type reply: the employees who can authorize, approve or take duties.
 */
public class Employe_data {

    @SerializedName("success")
    @Expose
    private int success;

    @SerializedName("message")
    @Expose
    private String message;

    @SerializedName("data")
    @Expose
    private ArrayList<Employee_contact> data = new ArrayList<Employee_contact>();

    public int getSuccess() {
        return success;
    }

    public String getMessage() {
        return message;
    }

    public ArrayList<Employee_contact> getData() {
        return data;
    }
}
