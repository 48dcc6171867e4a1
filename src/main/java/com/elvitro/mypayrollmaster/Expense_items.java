/*
 * Holds one expense row. The Java field names are shorter than the JSON keys they are read from.
 */
package com.elvitro.mypayrollmaster;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson model of one expense in the expense list reply.
 */
public class Expense_items {

    /**
     * Mapped from "expense_type"; renaming the Java field is harmless, but the annotation string
     * must match the server key.
     */
    @SerializedName("expense_type")
    @Expose
    private String type;

    @SerializedName("expense_date")
    @Expose
    private String date;

    /**
     * Kept as received text; nothing here parses it into a number.
     */
    @SerializedName("expense_amount")
    @Expose
    private String amount;

    @SerializedName("status")
    @Expose
    private String status;

    @SerializedName("purpose")
    @Expose
    private String purpose;

    public String getType() {
        return type;
    }

    public String getDate() {
        return date;
    }

    public String getAmount() {
        return amount;
    }

    public String getStatus() {
        return status;
    }

    public String getPurpose() {
        return purpose;
    }
}
