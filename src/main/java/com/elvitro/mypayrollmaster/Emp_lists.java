/*
 * Gson model for one employee entry, mapping the JSON keys emp_company_id, emp_pkey and name to
 * fields with getters and setters. @Expose only has an effect when Gson is built to exclude fields
 * that lack it.
 */
package com.elvitro.mypayrollmaster;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Emp_lists {
    @SerializedName("emp_company_id")
    @Expose
    private String empCompanyId;

    @SerializedName("emp_pkey")
    @Expose
    private String empPkey;

    @SerializedName("name")
    @Expose
    private String name;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getEmpPkey() {
       return empPkey;
    }

    public void setEmpPkey(String empPkey) {
       this.empPkey = empPkey;
    }

    public String getEmpCompanyId() {
        return empCompanyId;
    }

    public void setEmpCompanyId(String empCompanyId) {
        this.empCompanyId = empCompanyId;
    }
}
