/*
 * Holds one leave record as a flat set of string fields filled from JSON, with each
 * @SerializedName giving the exact, case-sensitive key that field reads and writes. Gson matches
 * keys to fields by those annotations, so the Java field names play no part in parsing, and a key
 * missing from the payload leaves its field null. Getters and setters only copy references.
 * Nothing is parsed, checked or defaulted, so dates, flags and day counts reach callers as the raw
 * text from the payload.
 */
package com.elvitro.mypayrollmaster;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class View_leave_item {
    @SerializedName("item")
    @Expose
    private String item;
    /**
     * Bound to the lowercase key "approved_by". The uppercase "APPROVEDBY" key goes to a separate
     * field, so both can arrive in one payload and hold different values.
     */
    @SerializedName("approved_by")
    @Expose
    private String appovedBy;
    /**
     * Bound to "authorized_by" and kept apart from "ISAutherizedby" further down, because the two
     * keys fill different fields.
     */
    @SerializedName("authorized_by")
    @Expose
    private String authorizedBy;
    /**
     * Field names mirror the uppercase JSON keys with a lowercased first letter, and the getters
     * restore the uppercase form.
     */
    @SerializedName("LEAVEENTRYID")
    @Expose
    private String lEAVEENTRYID;
    @SerializedName("salary_head_item_fkey")
    @Expose
    private String salaryHeadItemFkey;
    @SerializedName("applied_date")
    @Expose
    private String appliedDate;
    @SerializedName("LEAVESTATUS")
    @Expose
    private String lEAVESTATUS;
    @SerializedName("EMP_fkey")
    @Expose
    private String eMPFkey;
    /**
     * From and to dates, and their half-day markers, stay as strings in whatever format the
     * payload uses, so callers must parse them before comparing them or counting days.
     */
    @SerializedName("FROMDATE")
    @Expose
    private String fROMDATE;
    @SerializedName("FROMHALF")
    @Expose
    private String fROMHALF;
    @SerializedName("TODATE")
    @Expose
    private String tODATE;
    @SerializedName("TOHALF")
    @Expose
    private String tOHALF;
    /**
     * Status flags come through as strings, not booleans, so a caller must test them against the
     * exact text the payload sends.
     */
    @SerializedName("ISAutherized")
    @Expose
    private String iSAutherized;
    /**
     * Kept as text, so a fractional count such as "1.5" survives as written, but callers must
     * parse it before doing arithmetic.
     */
    @SerializedName("leave_days")
    @Expose
    private String leaveDays;
    @SerializedName("ISAutherizedby")
    @Expose
    private String iSAutherizedby;
    @SerializedName("Autherized_date")
    @Expose
    private String autherizedDate;
    @SerializedName("ISAPPROVED")
    @Expose
    private String iSAPPROVED;
    @SerializedName("APPROVEDBY")
    @Expose
    private String aPPROVEDBY;
    @SerializedName("APPROVED_date")
    @Expose
    private String aPPROVEDDate;
    @SerializedName("Reason")
    @Expose
    private String reason;
    @SerializedName("contact_No")
    @Expose
    private String contactNo;
    @SerializedName("contact_person")
    @Expose
    private String contactPerson;
    @SerializedName("REMARKS")
    @Expose
    private String rEMARKS;
    @SerializedName("message")
    @Expose
    private String message;

    public String getItem() {
        return item;
    }

    public void setItem(String item) {
        this.item = item;
    }

    /**
     * Reads the field bound to "approved_by", not the one bound to "APPROVEDBY"; use getAPPROVEDBY
     * for that key.
     */
    public String getApprovedBy() {
        return appovedBy;
    }

    public void setApprovedBy(String appovedBy) {
        this.appovedBy = appovedBy;
    }

    public String getAuthorizedBy() {
        return authorizedBy;
    }

    public void setAuthorizedBy(String authorizedBy) {
        this.authorizedBy = authorizedBy;
    }

    public String getLEAVEENTRYID() {
        return lEAVEENTRYID;
    }

    public void setLEAVEENTRYID(String lEAVEENTRYID) {
        this.lEAVEENTRYID = lEAVEENTRYID;
    }

    public String getSalaryHeadItemFkey() {
        return salaryHeadItemFkey;
    }

    public void setSalaryHeadItemFkey(String salaryHeadItemFkey) {
        this.salaryHeadItemFkey = salaryHeadItemFkey;
    }

    public String getAppliedDate() {
        return appliedDate;
    }

    public void setAppliedDate(String appliedDate) {
        this.appliedDate = appliedDate;
    }

    public String getLEAVESTATUS() {
        return lEAVESTATUS;
    }

    public void setLEAVESTATUS(String lEAVESTATUS) {
        this.lEAVESTATUS = lEAVESTATUS;
    }

    public String getEMPFkey() {
        return eMPFkey;
    }

    public void setEMPFkey(String eMPFkey) {
        this.eMPFkey = eMPFkey;
    }

    public String getFROMDATE() {
        return fROMDATE;
    }

    public void setFROMDATE(String fROMDATE) {
        this.fROMDATE = fROMDATE;
    }

    public String getFROMHALF() {
        return fROMHALF;
    }

    public void setFROMHALF(String fROMHALF) {
        this.fROMHALF = fROMHALF;
    }

    public String getTODATE() {
        return tODATE;
    }

    public void setTODATE(String tODATE) {
        this.tODATE = tODATE;
    }

    public String getTOHALF() {
        return tOHALF;
    }

    public void setTOHALF(String tOHALF) {
        this.tOHALF = tOHALF;
    }

    public String getISAutherized() {
        return iSAutherized;
    }

    public void setISAutherized(String iSAutherized) {
        this.iSAutherized = iSAutherized;
    }

    /**
     * Returns the "ISAutherizedby" value, which is distinct from getAuthorizedBy's
     * "authorized_by".
     */
    public String getISAutherizedby() {
        return iSAutherizedby;
    }

    public void setISAutherizedby(String iSAutherizedby) {
        this.iSAutherizedby = iSAutherizedby;
    }

    public String getAutherizedDate() {
        return autherizedDate;
    }

    public void setAutherizedDate(String autherizedDate) {
        this.autherizedDate = autherizedDate;
    }

    public String getISAPPROVED() {
        return iSAPPROVED;
    }

    public void setISAPPROVED(String iSAPPROVED) {
        this.iSAPPROVED = iSAPPROVED;
    }

    /**
     * Reads the field for the uppercase "APPROVEDBY" key, which is separate from getApprovedBy.
     */
    public String getAPPROVEDBY() {
        return aPPROVEDBY;
    }

    public void setAPPROVEDBY(String aPPROVEDBY) {
        this.aPPROVEDBY = aPPROVEDBY;
    }

    public String getAPPROVEDDate() {
        return aPPROVEDDate;
    }

    public void setAPPROVEDDate(String aPPROVEDDate) {
        this.aPPROVEDDate = aPPROVEDDate;
    }

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public String getContactNo() {
        return contactNo;
    }

    public void setContactNo(String contactNo) {
        this.contactNo = contactNo;
    }

    public String getContactPerson() {
        return contactPerson;
    }

    public void setContactPerson(String contactPerson) {
        this.contactPerson = contactPerson;
    }

    public String getREMARKS() {
        return rEMARKS;
    }

    public void setREMARKS(String rEMARKS) {
        this.rEMARKS = rEMARKS;
    }

    /**
     * Returns the raw "leave_days" text, or null when the key was absent; no number is parsed
     * here.
     */
    public String getLeaveDays() {
        return leaveDays;
    }

    public void setLeaveDays(String leaveDays) {
        this.leaveDays = leaveDays;
    }

    /**
     * Null unless the payload carried a "message" key.
     */
    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
