package com.elvitro.mypayrollmaster;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One status count for a leave type, read from "LEAVESTATUS" and "leaveecount". Leave_dashboard
 * stores each pair by the type's salary head item key.
 */
public class Leave_status {
    @SerializedName("LEAVESTATUS")
    @Expose
    private String LEAVESTATUS;

    @SerializedName("leaveecount")
    @Expose
    private String leaveecount;

    public String getLEAVESTATUS() {
        return LEAVESTATUS;
    }

    public void setLEAVESTATUS(String LEAVESTATUS) {
        this.LEAVESTATUS = LEAVESTATUS;
    }

    public String getLeaveecount() {
        return leaveecount;
    }

    public void setLeaveecount(String leaveecount) {
        this.leaveecount = leaveecount;
    }
}
