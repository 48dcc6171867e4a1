package com.elvitro.mypayrollmaster;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson model of the tocken_status reply: token "Y" keeps the session, "N" forces a logout;
 * version is the latest app version code.
 */
public class Tocken_status {

    @SerializedName("success")
    @Expose
    private String success;

    @SerializedName("token")
    @Expose
    private String token;

    @SerializedName("version")
    @Expose
    private String version;

    public String getSuccess() {
        return success;
    }

    public String getToken() {
        return token;
    }

    public String getVersion() {
        return version;
    }
}
