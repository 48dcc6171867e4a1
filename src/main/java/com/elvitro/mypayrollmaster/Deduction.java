/*
 * Plain holder for the three strings of one salary line: a description, a rate and an amount.
 * Deduction_adapter reads them to fill one list row. No parsing or checking is done, and each
 * getter returns whatever its setter last stored, or null if it was never set.
 */
package com.elvitro.mypayrollmaster;

public class Deduction {

    private String salary_amount;
    private String salary_head_item_desc;
    private String salary_rate;

    public String getSalary_amount() {
        return this.salary_amount;
    }

    public void setSalary_amount(String salary_amount) {
        this.salary_amount = salary_amount;
    }

    public String getSalary_head_item_desc() {
        return this.salary_head_item_desc;
    }

    public void setSalary_head_item_desc(String salary_head_item_desc) {
        this.salary_head_item_desc = salary_head_item_desc;
    }

    public String getSalary_rate() {
        return this.salary_rate;
    }

    public void setSalary_rate(String salary_rate) {
        this.salary_rate = salary_rate;
    }
}
