package com.elvitro.mypayrollmaster;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson model of one entry of the list_month reply.
 */
public class Month_data {

    @SerializedName("month")
    @Expose
    private String month;

    public String getMonth() {
        return month;
    }
}
