/*
 * Wraps the branch list reply. The status and message sit beside the list, and getContacts hands
 * out the parsed branches.
 */
package com.elvitro.mypayrollmaster;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * Gson model of the listbranches reply: "data" holds the branches.
 */
public class ContactList {

    @SerializedName("success")
    @Expose
    private String success;

    @SerializedName("message")
    @Expose
    private String message;

    /**
     * When the reply has no "data" key, this initializer leaves an empty list, so getContacts can
     * be looped over without a null check.
     */
    @SerializedName("data")
    @Expose
    private ArrayList<Contact> data = new ArrayList<Contact>();

    public String getSuccess() {
        return success;
    }

    public String getMessage() {
        return message;
    }

    /**
     * Returns the held list itself, so changes made by a caller show up in this object.
     */
    public ArrayList<Contact> getContacts() {
        return data;
    }
}
