/*
 * Gson reads the reply's success and message strings into this model, and its update_location
 * array into a list of UpdateLocation entries.
 */
package com.elvitro.mypayrollmaster;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * Gson model of the update (updatelocation) reply.
 */
public class Update_Datum {

    @SerializedName("success")
    @Expose
    private String success;

    @SerializedName("message")
    @Expose
    private String message;

    /**
     * Starts as an empty list, which stays in place when the reply has no update_location key.
     */
    @SerializedName("update_location")
    @Expose
    private ArrayList<UpdateLocation> update_location = new ArrayList<UpdateLocation>();

    public String getSuccess() {
        return success;
    }

    public String getMessage() {
        return message;
    }

    public ArrayList<UpdateLocation> getUpdateLocation() {
        return update_location;
    }
}
