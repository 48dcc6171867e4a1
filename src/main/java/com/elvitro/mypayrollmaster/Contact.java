/*
 * Holds one branch record filled by Gson. There are no setters, so every value comes from the
 * deserialized reply. A field stays null when its key is missing.
 */
package com.elvitro.mypayrollmaster;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson model of one branch in the listbranches reply. Latitude and longitude come as numbers and
 * are read into Strings.
 */
public class Contact {

    @SerializedName("branch_code")
    @Expose
    private String branch_code;

    @SerializedName("branch_name")
    @Expose
    private String branch_name;

    @SerializedName("address")
    @Expose
    private String address;

    @SerializedName("city")
    @Expose
    private String city;

    @SerializedName("state")
    @Expose
    private String state;

    @SerializedName("pincode")
    @Expose
    private String pincode;

    /**
     * Callers that need a coordinate must parse this String, for example with Double.parseDouble;
     * a missing key leaves null, which such a parse rejects.
     */
    @SerializedName("latitude")
    @Expose
    private String latitude;

    @SerializedName("longitude")
    @Expose
    private String longitude;

    @SerializedName("status")
    @Expose
    private String status;

    @SerializedName("deleted")
    @Expose
    private String deleted;

    public String getBranch_code() {
        return branch_code;
    }

    public String getBranch_name() {
        return branch_name;
    }

    public String getAddress() {
        return address;
    }

    public String getCity() {
        return city;
    }

    public String getState() {
        return state;
    }

    public String getPincode() {
        return pincode;
    }

    public String getLatitude() {
        return latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public String getStatus() {
        return status;
    }

    public String getDeleted() {
        return deleted;
    }
}
