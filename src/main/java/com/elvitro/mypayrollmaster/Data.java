/*
 * Holds three strings that Gson maps from the JSON keys mob_pkey, uploaded_time and
 * site_attendance_pkey, each with a getter and a setter. @Expose keeps every field included even
 * when Gson is built to skip fields that lack it.
 */
package com.elvitro.mypayrollmaster;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Data {
    @SerializedName("mob_pkey")
    @Expose
    private String mobPkey;
    @SerializedName("uploaded_time")
    @Expose
    private String uploaded_time;
    @SerializedName("site_attendance_pkey")
    @Expose
    private String siteAttendancePkey;

    public String getUploadedTime() {
        return uploaded_time;
    }

    public void setUploadedTime(String uploaded_time) {
        this.uploaded_time = uploaded_time;
    }

    public String getSiteAttendancePkey() {
        return siteAttendancePkey;
    }

    public void setSiteAttendancePkey(String siteAttendancePkey) {
        this.siteAttendancePkey = siteAttendancePkey;
    }

    public String getMobPkey() {
        return mobPkey;
    }

    public void setMobPkey(String mobPkey) {
        this.mobPkey = mobPkey;
    }


}
