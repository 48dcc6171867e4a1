/*
 * Gson model of the location details reply. It holds an int success, a message and "data" as a
 * plain list of address strings. The list starts empty, so a reply without "data" gives an empty
 * list and not null.
 */
package com.elvitro.mypayrollmaster;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * Gson model of the update_location_details reply: "data" is a list of address strings.
 */
public class Punch_location {

    @SerializedName("success")
    @Expose
    private int success;

    @SerializedName("message")
    @Expose
    private String message;

    @SerializedName("data")
    @Expose
    private List<String> data = new ArrayList<String>();

    public int getSuccess() {
        return success;
    }

    public String getMessage() {
        return message;
    }

    public List<String> getData() {
        return data;
    }
}
