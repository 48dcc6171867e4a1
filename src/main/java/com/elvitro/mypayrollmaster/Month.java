/*
 * Gson model for a server reply that holds a success flag, a message and a "data" array of
 * Month_data entries, exposed through getContacts and setContacts.
 */
package com.elvitro.mypayrollmaster;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class Month {

    @Expose
    @SerializedName("success")
    private  String success;

    @Expose
    @SerializedName("message")
    private String message;

    /**
     * Starts empty, so when Gson builds the object through the no-argument constructor and the
     * reply has no data key, getContacts returns an empty list rather than null.
     */
    @Expose
    @SerializedName("data")
    private ArrayList<Month_data> contacts = new ArrayList<Month_data>();

    /**
     *
     * @return
     * The success value
     */
    public String getSuccess() {
        return success;
    }

    /**
     *
     * @param success
     * The success value
     */
    public void setSuccess(String success) {
        this.success = success;
    }

    /**
     *
     * @return
     * The message
     */
    public String getMessage() {
        return message;
    }

    /**
     *
     * @param message
     * The message
     */
    public void setMessage(String message) {
        this.message = message;
    }

    /**
     *
     * @return
     * The contacts
     */
    public ArrayList<Month_data> getContacts() {
        return contacts;
    }

    /**
     *
     * @param contacts
     * The contacts
     */
    public void setContacts(ArrayList<Month_data> contacts) {
        this.contacts = contacts;
    }

}
