/*
 * Gson model for one attendance day: eleven string fields, each filled from the JSON key spelled
 * like the field and each with a setter and a getter. Detail_attendance_adapter reads the date,
 * the in and out times, the duration and the five status fields. yearmonth and minuts_calc_perday
 * are stored but not read by that adapter. Every value stays a raw string, and a JSON key that is
 * absent or null leaves its field null, which the adapter treats as no value.
 */
package com.elvitro.mypayrollmaster;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Detail_list_items {

    @SerializedName("att_out_time")
    @Expose
    private String att_out_time;
    @SerializedName("leaves")
    @Expose
    private String leaves;
    @SerializedName("yearmonth")
    @Expose
    private String yearmonth;
    @SerializedName("minuts_calc_perday")
    @Expose
    private String minuts_calc_perday;
    @SerializedName("duration")
    @Expose
    private String duration;
    /**
     * present, others, holiday, weekoff and leaves are each appended to one row label when not
     * null, so several can show at once.
     */
    @SerializedName("present")
    @Expose
    private String present;
    @SerializedName("others")
    @Expose
    private String others;
    @SerializedName("holiday")
    @Expose
    private String holiday;
    @SerializedName("weekoff")
    @Expose
    private String weekoff;
    @SerializedName("att_date")
    @Expose
    private String att_date;
    /**
     * The adapter parses this and att_out_time with the pattern yyyy-MM-dd HH:mm:ss, and treats
     * null or a single space as no punch.
     */
    @SerializedName("att_in_time")
    @Expose
    private String att_in_time;


    public void setAtt_out_time(String att_out_time) {
        this.att_out_time = att_out_time;
    }
    public void setDuration(String duration) {
        this.duration = duration;
    }
    public void setAtt_date(String att_date) {
        this.att_date = att_date;
    }
    public void setAtt_in_time(String att_in_time) {
        this.att_in_time = att_in_time;
    }

    public void setPresent(String present) {
        this.present = present;
    }
    public void setWeekoff(String weekoff) {
        this.weekoff = weekoff;
    }
    public void setLeaves(String leaves) {
        this.leaves = leaves;
    }
    public void setHoliday(String holiday) {
        this.holiday = holiday;
    }
    public void setOthers(String others) {
        this.others = others;
    }
    public void setYearmonth(String yearmonth) {
        this.yearmonth = yearmonth;
    }
    /**
     * The accessor is named Minutcal, not after the field or its JSON key, so callers must use
     * setMinutcal and getMinutcal to reach minuts_calc_perday.
     */
    public void setMinutcal(String minuts_calc_perday) {
        this.minuts_calc_perday = minuts_calc_perday;
    }

    public String getAtt_out_time() {
        return att_out_time;
    }
    public String getDuration() {
        return duration;
    }
    public String getAtt_date() {
        return att_date;
    }
    public String getAtt_in_time() {
        return att_in_time;
    }
    public String getPresent() {
        return present;
    }
    public String getWeekoff() {
        return weekoff;
    }
    public String getLeaves() {
        return leaves;
    }
    public String getHoliday() {
        return holiday;
    }
    public String getOthers() {
        return others;
    }
    public String getYearmonth() {
        return yearmonth;
    }
    public String getMinutcal() {
        return minuts_calc_perday;
    }

}
