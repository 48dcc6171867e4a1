/*
 * Holds one leave record as strings: leave id, status, foreign key, from and to dates, leave type,
 * first and second session, and number of days. Each field has a matching setter and getter that
 * read or write it unchanged, with no checks or conversion.
 */
package com.elvitro.mypayrollmaster;

public class Leave_data {
    String leave_id;
    String status;
    String fkey;
    String from_date;
    /**
     * to_date and leave_type share one declaration, but each has its own setter and getter.
     */
    String to_date,leave_type;
    String first_session;
    String second_session;
    /**
     * Kept as a string like the others; callers that compute with it must parse it themselves.
     */
    String no_days;

    public void setFkey(String fkey) {
        this.fkey = fkey;
    }

    public String getFkey() {

        return fkey;
    }

    public void setLeave_type(String leave_type) {
        this.leave_type = leave_type;
    }

    public String getLeave_type() {
        return leave_type;
    }

    public void setLeave_id(String leave_id) {
        this.leave_id = leave_id;
    }

    public String getLeave_id() {

        return leave_id;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getStatus() {
        return status;
    }

    public void setFrom_date(String from_date) {
        this.from_date = from_date;
    }

    public String getFrom_date() {
        return from_date;
    }

    public void setTo_date(String to_date) {
        this.to_date = to_date;
    }

    public String getTo_date() {
        return to_date;
    }

    public void setFirst_session(String first_session) {
        this.first_session = first_session;
    }

    public String getFirst_session() {
        return first_session;
    }

    public void setSecond_session(String second_session) {
        this.second_session = second_session;
    }

    public String getSecond_session() {
        return second_session;
    }

    public void setNo_days(String no_days) {
        this.no_days = no_days;
    }

    public String getNo_days() {
        return no_days;
    }
}
