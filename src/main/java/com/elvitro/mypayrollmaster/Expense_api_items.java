/*
 * Holds the expense list reply. Expense_tab_view shows the rows only when the success flag is "1".
 */
package com.elvitro.mypayrollmaster;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * Gson model of the expense list reply.
 */
public class Expense_api_items {

    /**
     * Compared with the String "1" in Expense_tab_view.expense_list; any other value shows the
     * message instead of the list.
     */
    @SerializedName("success")
    @Expose
    private String success;

    @SerializedName("message")
    @Expose
    private String message;

    /**
     * Initialized empty so a reply without rows still yields a usable list.
     */
    @SerializedName("data")
    @Expose
    private ArrayList<Expense_items> data = new ArrayList<Expense_items>();

    public String getSuccess() {
        return success;
    }

    public String getMessage() {
        return message;
    }

    public ArrayList<Expense_items> getData() {
        return data;
    }
}
