/*
 * Holds one location entry as five strings: check time, source, accuracy, location and status;
 * setTime and getTime use the time_check field.
 */
package com.elvitro.mypayrollmaster;

public class Locations {

    /**
     * Madapter reads all of these except loc_sourse; a non-null loc_accuracy switches that row to
     * red.
     */
    String time_check,loc_sourse,loc_accuracy,location,status;

    public void setTime(String time_check) {
        this.time_check = time_check;
    }

    public void setLoc_accuracy(String loc_accuracy) {
        this.loc_accuracy = loc_accuracy;
    }

    public void setLoc_sourse(String loc_sourse) {
        this.loc_sourse = loc_sourse;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public void setStatus(String status) {
        this.status = status;
    }
    public String getTime() {
        return time_check;
    }

    public String getLoc_sourse() {
        return loc_sourse;
    }

    public String getLoc_accuracy() {
        return loc_accuracy;
    }

    public String getLocation() {
        return location;
    }

    public String getStatus() {
        return status;
    }
}
