/*
 * Holds a parsed payslip reply from the server as Gson fields: a success flag and a message, plus
 * three lists. The summary and withoutcomponent lists hold pay lines with the same description,
 * rate and amount shape. The empdet list holds employee details and attendance counts for the
 * payslip. Callers first read getSuccess and getMessage, then walk the lists, each of which may be
 * empty.
 */
package com.elvitro.mypayrollmaster;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class Payslip_list {

    /**
     * The three lists start out as empty ArrayLists, so a list stays empty rather than null when
     * its key is missing from the reply. An explicit JSON null replaces it with null.
     */
    @SerializedName("summary")
    @Expose
    private ArrayList<Payslip_summary> summary = new ArrayList<>();
    @SerializedName("withoutcomponent")
    @Expose
    private ArrayList<Withoutcomponent> withoutcomponent = new ArrayList<>();
    @SerializedName("empdet")
    @Expose
    private ArrayList<Empdet> empdet = new ArrayList<>();

    public ArrayList<Payslip_summary> getSummary() { return summary; }
    public void setSummary(ArrayList<Payslip_summary> summary) {this.summary = summary; }
    public ArrayList<Withoutcomponent> getWithoutcomponent() {return withoutcomponent; }
    public void setWithoutcomponent(ArrayList<Withoutcomponent> withoutcomponent) {this.withoutcomponent = withoutcomponent;}
    public ArrayList<Empdet> getEmpdet() {return empdet; }
    public void setEmpdet(ArrayList<Empdet> empdet) {this.empdet = empdet; }

    /**
     * Both success and message are kept as raw strings; any checks on them happen in calling code.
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

    public void setSuccess(String success) {
        this.success = success;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    /**
     * Every employee and attendance value is kept as a String, day counts included. A caller that
     * adds or compares counts must parse them first.
     */
    public class Empdet {

        @SerializedName("emp_name")
        @Expose
        private String emp_name;
        @SerializedName("branch_name")
        @Expose
        private String branch_name;

        @SerializedName("desig_name")
        @Expose
        private String desig_name;

        @SerializedName("dept_name")
        @Expose
        private String dept_name;

        @SerializedName("emp_company_id")
        @Expose
        private String emp_company_id;

        @SerializedName("calander_days")
        @Expose
        private String calander_days;

        @SerializedName("days_presant")
        @Expose
        private String days_presant;

        @SerializedName("days_leave")
        @Expose
        private String days_leave;

        @SerializedName("working_days")
        @Expose
        private String working_days;

        @SerializedName("loss_of_pay")
        @Expose
        private String loss_of_pay;

        public String getEmp_name() {
            return emp_name; }

        public void setEmp_name(String emp_name) {
            this.emp_name = emp_name; }

        public String getBranch_name() {
            return branch_name; }

        public void setBranch_name(String branch_name) {
            this.branch_name = branch_name; }

        /**
         * The getter and setter for desig_name carry the extra trailing "e"; callers must use
         * these exact names.
         */
        public String getDesig_namee() {
            return desig_name; }

        public void setDesig_namee(String desig_name) {
            this.desig_name = desig_name; }

        public String getDept_name() {
            return dept_name; }

        public void setDept_name(String dept_name) {
            this.dept_name = dept_name; }

        public String getEmp_company_id() { return emp_company_id; }

        public void setEmp_company_id(String emp_company_id) { this.emp_company_id = emp_company_id; }

        public String getCalander_days() {
            return calander_days; }

        public void setCalander_days(String calander_days) { this.calander_days = calander_days; }

        public String getDays_presant() {
            return days_presant; }

        public void setDays_presant(String days_presant) { this.days_presant = days_presant; }

        public String getDays_leave() {
            return days_leave; }

        public void setDays_leave(String days_leave) { this.days_leave = days_leave; }

        public String getWorking_days() {
            return working_days; }

        public void setWorking_days(String working_days) { this.working_days = working_days; }
  public String getLoss_of_pay() {
            return loss_of_pay; }

        public void setLoss_of_pay(String loss_of_pay) { this.loss_of_pay = loss_of_pay; }

    }

    /**
     * The salary_rate and salary_amount keys parse into int fields. A JSON number such as 1200 or
     * a numeric string works, but Gson rejects a fraction such as 12.5 for these fields.
     */
    public class Withoutcomponent {

        @SerializedName("salary_head_item_desc")
        @Expose
        private String salary_head_item_desc;
        @SerializedName("salary_rate")
        @Expose
        private int salary_rate;
        @SerializedName("salary_amount")
        @Expose
        private int salary_amount;

        public String getSalary_head_item_desc() {
            return salary_head_item_desc;
        }

        public void setSalary_head_item_desc(String salary_head_item_desc) {
            this.salary_head_item_desc = salary_head_item_desc;
        }

        public int getSalary_rate() {
            return salary_rate;
        }

        public void setSalary_rate(int salary_rate) {
            this.salary_rate = salary_rate;
        }

        public int getSalary_amount() {
            return salary_amount;
        }

        public void setSalary_amount(int salary_amount) {
            this.salary_amount = salary_amount;
        }

    }

    /**
     * Has the same three keys and int typing as Withoutcomponent. The two types are separate and
     * cannot be swapped for each other.
     */
    public class Payslip_summary {

        @SerializedName("salary_head_item_desc")
        @Expose
        private String salary_head_item_desc;
        @SerializedName("salary_rate")
        @Expose
        private int salary_rate;
        @SerializedName("salary_amount")
        @Expose
        private int salary_amount;

        public String getSalary_head_item_desc() {
            return salary_head_item_desc;
        }

        public void setSalary_head_item_desc(String salary_head_item_desc) {
            this.salary_head_item_desc = salary_head_item_desc;
        }

        public int getSalary_rate() {
            return salary_rate;
        }

        public void setSalary_rate(int salary_rate) {
            this.salary_rate = salary_rate;
        }

        public int getSalary_amount() {
            return salary_amount;
        }

        public void setSalary_amount(int salary_amount) {
            this.salary_amount = salary_amount;
        }

    }


}
