/*
 * Holds the status, the message and the list of detail rows parsed from one reply.
 */
package com.elvitro.mypayrollmaster;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * Gson model of the detailattendance reply.
 */
public class Detail_api_item {

    @SerializedName("success")
    @Expose
    private String success;

    @SerializedName("message")
    @Expose
    private String message;

    /**
     * An omitted "data" key leaves this empty list in place of null.
     */
    @SerializedName("data")
    @Expose
    private ArrayList<Detail_list_items> data = new ArrayList<Detail_list_items>();

    public String getSuccess() {
        return success;
    }

    public String getMessage() {
        return message;
    }

    /**
     * Despite its name, this returns the "data" list of rows, not the status string.
     */
    public ArrayList<Detail_list_items> getStatus() {
        return data;
    }
}
