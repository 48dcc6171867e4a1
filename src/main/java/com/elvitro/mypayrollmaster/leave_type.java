/*
 * Holds nine leave-related string values, each set and read through its own plain setter and
 * getter with no checks or conversion.
 */
package com.elvitro.mypayrollmaster;

public class leave_type {
    /**
     * These fields have package access, so code in this package can also read or assign them
     * directly and bypass the accessors; each starts null until set.
     */
    String year,type,month,fkey,authorize,apply,reject,cancel,approve;

    /**
     * Setters store the reference as given, so passing null clears a value.
     */
    public void setYear(String year) {
        this.year = year;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setMonth(String month) {
        this.month = month;
    }

    public void setFkey(String fkey) {
        this.fkey = fkey;
    }

    public void setAuthorize(String authorize) {
        this.authorize = authorize;
    }

    public void setApprove(String approve) {
        this.approve = approve;
    }

    public void setApply(String apply) {
        this.apply = apply;
    }

    public void setReject(String reject) {
        this.reject = reject;
    }

    public void setCancel(String cancel) {
        this.cancel = cancel;
    }

    /**
     * Getters return null for any value that was never set.
     */
    public String getYear() {
        return year;
    }

    public String getType() {
        return type;
    }

    public String getMonth() {
        return month;
    }

    public String getFkey() {
        return fkey;
    }

    public String getAuthorize() {
        return authorize;
    }

    public String getApprove() {
        return approve;
    }

    public String getApply() {
        return apply;
    }

    public String getReject() {
        return reject;
    }

    public String getCancel() {
        return cancel;
    }
}
