/*
 * Gson model of the attendance marking reply. It holds the success string, a message and the list
 * of Auditor_details under "login_auditor". That list starts empty, so a reply without the key
 * gives an empty list.
 */
package com.elvitro.mypayrollmaster;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * Gson model of the markattendance reply.
 */
public class Login_auditor {

    @SerializedName("success")
    @Expose
    private String success;

    @SerializedName("message")
    @Expose
    private String message;

    @SerializedName("login_auditor")
    @Expose
    private ArrayList<Auditor_details> login_auditor = new ArrayList<Auditor_details>();

    public String getSuccess() {
        return success;
    }

    public String getMessage() {
        return message;
    }

    /**
     * Despite its name, this getter returns the "login_auditor" list.
     */
    public ArrayList<Auditor_details> getUpdateLocation() {
        return login_auditor;
    }
}
