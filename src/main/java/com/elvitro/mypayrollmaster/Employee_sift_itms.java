package com.elvitro.mypayrollmaster;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Employee_sift_itms {
    @SerializedName("day_time_seq_fkey")
    @Expose
    private String dayTimeSeqFkey;

    /**
     * All keys and ids are stored as strings, so numeric ids from the server must be parsed by the
     * caller.
     */
    @SerializedName("site_attendance_pkey")
    @Expose
    private String siteAttendancePkey;

    @SerializedName("designation_id")
    @Expose
    private String designationId;

    @SerializedName("day_time_desc")
    @Expose
    private String dayTimeDesc;

    @SerializedName("desig_code")
    @Expose
    private String desigCode;

    @SerializedName("desig_name")
    @Expose
    private String desigName;

    @SerializedName("emp_fkey")
    @Expose
    private String empFkey;

    @SerializedName("empname")
    @Expose
    private String empname;

    /**
     * The date and times are kept as raw text; any formatting or comparison is left to the caller.
     */
    @SerializedName("att_date")
    @Expose
    private String attDate;

    @SerializedName("in_time")
    @Expose
    private String inTime;

    /**
     * Typed Object so that Gson accepts any JSON kind here. Null stays null, a string becomes a
     * String, a number becomes a Double and an object becomes a map, so readers must check the
     * type before use.
     */
    @SerializedName("out_time")
    @Expose
    private Object outTime;

    public String getDayTimeSeqFkey() {
        return dayTimeSeqFkey;
    }

    public void setDayTimeSeqFkey(String dayTimeSeqFkey) {
        this.dayTimeSeqFkey = dayTimeSeqFkey;
    }

    public String getSiteAttendancePkey() {
        return siteAttendancePkey;
    }

    public void setSiteAttendancePkey(String siteAttendancePkey) {
        this.siteAttendancePkey = siteAttendancePkey;
    }

    public String getDayTimeDesc() {
        return dayTimeDesc;
    }

    public void setDayTimeDesc(String dayTimeDesc) {
        this.dayTimeDesc = dayTimeDesc;
    }

    public String getDesignationId() {
        return designationId;
    }

    public void setDesignationId(String designationId) {
        this.designationId = designationId;
    }

    public String getDesigCode() {
        return desigCode;
    }

    public void setDesigCode(String desigCode) {
        this.desigCode = desigCode;
    }

    public String getDesigName() {
        return desigName;
    }

    public void setDesigName(String desigName) {
        this.desigName = desigName;
    }

    public String getEmpFkey() {
        return empFkey;
    }

    public void setEmpFkey(String empFkey) {
        this.empFkey = empFkey;
    }

    public String getEmpname() {
        return empname;
    }

    public void setEmpname(String empname) {
        this.empname = empname;
    }

    public String getAttDate() {
        return attDate;
    }

    public void setAttDate(String attDate) {
        this.attDate = attDate;
    }

    public String getInTime() {
        return inTime;
    }

    public void setInTime(String inTime) {
        this.inTime = inTime;
    }

    /**
     * Returns whatever Gson produced for out_time, possibly null, so callers should check the type
     * before casting.
     */
    public Object getOutTime() {
        return outTime;
    }

    public void setOutTime(Object outTime) {
        this.outTime = outTime;
    }
}
