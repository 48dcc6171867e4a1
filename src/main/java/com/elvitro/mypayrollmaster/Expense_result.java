/*
 * Holds the reply to a new expense: a success flag and a message that is always shown to the user.
 */
package com.elvitro.mypayrollmaster;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson model of the new expense reply.
 */
public class Expense_result {

    /**
     * Expense_tab_view clears the form and reloads the list only when this equals "1".
     */
    @SerializedName("success")
    @Expose
    private String success;

    @SerializedName("message")
    @Expose
    private String message;

    public String getSuccess() {
        return success;
    }

    public String getMessage() {
        return message;
    }
}
