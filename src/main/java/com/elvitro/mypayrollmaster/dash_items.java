package com.elvitro.mypayrollmaster;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * Gson model of one dashboard entry.
 */
public class dash_items {

    @SerializedName("monthly_balance")
    @Expose
    private String monthly_balance;
    @SerializedName("yearly_balance")
    @Expose
    private String yearly_balance;
    @SerializedName("item")
    @Expose
    private String item;
    @SerializedName("salary_head_item_pkey")
    @Expose
    private String salary_head_item_pkey;
    /**
     * Starts as an empty list, so a missing "leavestatus" key leaves it empty. An explicit JSON
     * null or setStatuses(null) makes it null.
     */
    @SerializedName("leavestatus")
    @Expose
    private ArrayList<Leave_status> statuses=new ArrayList<>();

    public String getItem() {
        return item;
    }

    public void setItem(String item) {
        this.item = item;
    }

    public String getSalary_head_item_pkey() {
        return salary_head_item_pkey;
    }

    public void setSalary_head_item_pkey(String salary_head_item_pkey) {
        this.salary_head_item_pkey = salary_head_item_pkey;
    }

    public String getYearly_balance() {
        return yearly_balance;
    }

    public void setYearly_balance(String yearly_balance) {
        this.yearly_balance = yearly_balance;
    }

    public String getMonthly_balance() {
        return monthly_balance;
    }

    public void setMonthly_balance(String monthly_balance) {
        this.monthly_balance = monthly_balance;
    }

    public ArrayList<Leave_status> getStatuses() {
        return statuses;
    }

    /**
     * Stores the given list itself, so later changes by the caller show through getStatuses().
     */
    public void setStatuses(ArrayList<Leave_status> statuses) {
        this.statuses = statuses;
    }

}
