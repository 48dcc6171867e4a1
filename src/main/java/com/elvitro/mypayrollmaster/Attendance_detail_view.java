/*
 * Holds one attendance log entry for Gson. @SerializedName ties the JSON keys LOGDATE, DIRECTION
 * and location to the fields, and @Expose only matters when the Gson instance skips unannotated
 * fields.
 */
package com.elvitro.mypayrollmaster;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Attendance_detail_view {

    @SerializedName("LOGDATE")
    @Expose
    private String lOGDATE;
    @SerializedName("DIRECTION")
    @Expose
    private String dIRECTION;

    /**
     * This key is lower-case location, unlike the two upper-case keys above, and must match the
     * reply exactly.
     */
    @SerializedName("location")
    @Expose
    private String location;
    /**
     * 
     * @return
     *     The lOGDATE
     */
    public String getLOGDATE() {
        return lOGDATE;
    }

    /**
     * 
     * @param lOGDATE
     *     The LOGDATE
     */
    public void setLOGDATE(String lOGDATE) {
        this.lOGDATE = lOGDATE;
    }

    /**
     * 
     * @return
     *     The dIRECTION
     */
    public String getDIRECTION() {
        return dIRECTION;
    }

    /**
     * 
     * @param dIRECTION
     *     The DIRECTION
     */
    public void setDIRECTION(String dIRECTION) {
        this.dIRECTION = dIRECTION;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }
}
