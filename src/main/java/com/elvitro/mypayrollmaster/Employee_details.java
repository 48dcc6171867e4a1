package com.elvitro.mypayrollmaster;

/**
 * An employee offered in the leave form's pickers. toString() gives the name, which the
 * ArrayAdapter shows.
 */
public class Employee_details {

    private String emp_pkey;
    private String name;

    public Employee_details(String emp_pkey, String name) {
        this.emp_pkey = emp_pkey;
        this.name = name;
    }

    public String getEmp_pkey() {
        return emp_pkey;
    }

    @Override
    public String toString() {
        return name;
    }
}
