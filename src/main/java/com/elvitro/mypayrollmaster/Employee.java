/*
 * Gson model for one log entry, mapping the JSON keys LOGDATE, C1 and C3 to the time, in/out and
 * location fields. loc_accuracy has no annotations, so Gson matches it by its field name unless it
 * is built to require @Expose.
 */
package com.elvitro.mypayrollmaster;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Employee{
    String loc_accuracy;
    @SerializedName("LOGDATE")
    @Expose
    private String time_check;
    @SerializedName("C1")
    @Expose
    private String in_out;
    @SerializedName("C3")
    @Expose
    private String location;



    public void setTime(String time_check) {
        this.time_check = time_check;
    }

    public void setIn_out(String in_out) {
        this.in_out= in_out;
    }

    public void setLocation(String location) {
        this.location = location;
    }


    public String getTime() { return time_check ; }

    public String getIn_out() {
        return in_out;
    }

    public String getLocation() { return location; }

    public void setLoc_accuracy(String loc_accuracy) {
        this.loc_accuracy = loc_accuracy;
    }

    public String getLoc_accuracy() {
        return loc_accuracy;
    }
}
