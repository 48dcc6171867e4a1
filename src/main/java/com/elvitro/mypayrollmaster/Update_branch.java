package com.elvitro.mypayrollmaster;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson model of a branch reply whose "data" object carries the address.
 */
public class Update_branch {

    @SerializedName("data")
    @Expose
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {

        @SerializedName("address")
        @Expose
        private String address;

        public String getAddress() {
            return address;
        }
    }
}
