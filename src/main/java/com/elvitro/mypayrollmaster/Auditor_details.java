/*
 * Holds one auditor attendance record for Gson, mapping the keys auditor_pkey, C1, location and
 * uploaded_time onto fields with plain getters and setters.
 */
package com.elvitro.mypayrollmaster;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Auditor_details {
    @SerializedName("auditor_pkey")
    @Expose
    private String auditor_pkey;

    /**
     * The JSON key C1 fills in_out. Renaming the field is harmless, but the annotation string must
     * stay C1.
     */
    @SerializedName("C1")
    @Expose

    private String in_out;

    @SerializedName("location")
    @Expose
    private String location;

    /**
     * Likewise, uploaded_time in the JSON lands in the camel-case uploadedTime field.
     */
    @SerializedName("uploaded_time")
    @Expose
    private String uploadedTime;

    public String getAuditor_pkey() {
        return auditor_pkey;
    }

    public void setAuditor_pkey(String auditor_pkey) {
        this.auditor_pkey = auditor_pkey;
    }

    public String getUploadedTime() {
        return uploadedTime;
    }

    public void setUploadedTime(String uploadedTime) {
        this.uploadedTime = uploadedTime;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getIn_out() {
        return in_out;
    }

    public void setIn_out(String in_out) {
        this.in_out = in_out;
    }
}
