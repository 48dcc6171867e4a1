/*
 * Holds one pay line for Payslip_Adapter: a description, a rate and an amount.
 */
package com.elvitro.mypayrollmaster;

public class Summary {
    private String salary_head_item_desc;
    /**
     * Rate and amount are Strings because the adapter hands them straight to TextView.setText.
     * Passing an int there would be read as a resource id instead of shown as text.
     */
    private String salary_rate;
    private String salary_amount;
    public String getSalary_amount() {
        return salary_amount;
    }

    public void setSalary_amount(String salary_amount) {
        this.salary_amount = salary_amount;
    }

   public String getSalary_head_item_desc() {
        return salary_head_item_desc;
    }

    public void setSalary_head_item_desc(String desc) {
        salary_head_item_desc = desc;
    }

    public String getSalary_rate() {
        return salary_rate;
    }

    public void setSalary_rate(String rate) {
        salary_rate = rate;
    }

}
