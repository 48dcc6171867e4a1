/*
 * Declares the Retrofit endpoints the app calls for leave, punches, payslips, attendance,
 * expenses, logins, branch lists and site shifts. A Retrofit instance built on a base address
 * turns the interface into a client; each method then yields a Call that the caller executes or
 * enqueues, and the reply body is converted into the declared type by that instance's converter.
 * Wire names come from the annotation strings, not the Java parameter names. Renaming a parameter
 * is harmless, but editing an annotation string changes what the server receives.
 */
package com.elvitro.mypayrollmaster;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.json.JSONArray;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Query;

/**
 * Every call here is a form-encoded POST (getExpense a multipart one) relative to the Retrofit base
 * URL, and each one sends an action field along with user_id.
 */
public interface APIService {

    @FormUrlEncoded
    @POST("leave_items")
    Call<Leave_list> getLeave(
        @Field("action") String action,
        @Field("user_id") String user_id

    );

    @FormUrlEncoded
    @POST("leave_type")
    Call<Employe_data> getEmployee_data(
            @Field("action") String action,
            @Field("user_id") String user_id

    );

    /**
     * Sends the leave head as salary_head_item_pkey, whereas Apply_leave sends it as
     * salary_head_item_fkey; each string must match what its own endpoint reads.
     */
    @FormUrlEncoded
    @POST("leave_list")
    Call<Leave_view_list> getLeave_list(
        @Field("action") String action,
        @Field("user_id") String user_id,
        @Field("salary_head_item_pkey") String salary_head_item_pkey
    );
    @FormUrlEncoded
    @POST("leave_request")
    Call<Leave_api_items> Apply_leave(
            @Field("action") String action,
            @Field("user_id") String user_id,
            @Field("salary_head_item_fkey") String salary_head_item_fkey,
            @Field("from_date") String from_date,
            @Field("from_session") String from_session,
            @Field("to_date") String to_date,
            @Field("to_session") String to_session,
            @Field("authorized_by") String authorized_by,
            @Field("approved_by") String approved_by,
            @Field("reason") String reason,
            @Field("duties_handed_over") String duties_handed_over,
            @Field("contact_number") String contact_number

    );
    @FormUrlEncoded
    @POST("last_punch")
    Call<Punch_status> getStatus(
            @Field("action") String action,
            @Field("user_id") String user_id
    );
    @FormUrlEncoded
    @POST("list_month")
    Call<Month> getMonth(
            @Field("action") String action,
            @Field("user_id") String user_id
    );

    @FormUrlEncoded
    @POST("payslip")
    Call<Payslip_list> getPayslip(
            @Field("action") String action,
            @Field("user_id") String user_id,
            @Field("month") String month

    );

    @FormUrlEncoded
    @POST("attendance_details")
    Call<Detail_attendance_items> getAttendance_details(
            @Field("action") String action,
            @Field("user_id") String user_id,
            @Field("date") String date,
            @Field("in_time") String in_time,
            @Field("out_time") String out_time

    );
    /**
     * Form field names are case-sensitive strings, so LEAVEENTRYID, ISAutherizedby, contact_No and
     * the rest go out exactly as spelled here.
     */
    @FormUrlEncoded
    @POST("edit_leave")
    Call<Leave_edit_list> Edit_leave(
            @Field("action") String action,
            @Field("user_id") String user_id,
            @Field("LEAVEENTRYID") String LEAVEENTRYID,
            @Field("FROMDATE") String FROMDATE,
            @Field("FROMHALF") String FROMHALF,
            @Field("TODATE") String TODATE,
            @Field("TOHALF") String TOHALF,
            @Field("ISAutherizedby") String ISAutherizedby,
            @Field("APPROVEDBY") String APPROVEDBY,
            @Field("Reason") String Reason,
            @Field("contact_person") String contact_person,
            @Field("contact_No") String contact_No,
            @Field("leave_status") String leave_status

    );
    @FormUrlEncoded
    @POST("last_punch")
    Call<Expense_api_items> getExp_list(
            @Field("action") String action,
            @Field("user_id") String user_id
    );

    @FormUrlEncoded
    @POST("tocken_status")
    Call<Tocken_status> get_TockenStatus(
            @Field("action") String action,
            @Field("user_id") String user_id
    );
    @FormUrlEncoded
    @POST("employee_shift")
    Call<Employee_shiftview> employee_shift(
            @Field("action") String action,
            @Field("user_id") String user_id,
            @Field("site_fkey") String site_fkey,
            @Field("shift_fkey") String shift_fkey

    );

    /**
     * Unlike most calls here, action is the third parameter, after user_id and password, so
     * positional callers must keep that order. The int invalid_login is sent as its decimal text;
     * for example, 3 becomes "3".
     */
    @FormUrlEncoded
    @POST("access")
    Call<Result> userLogin(
            @Field("user_id") String user_id,
            @Field("password") String password,
            @Field("action") String action,
            @Field("history_type")String history_type,
            @Field("securitycode")String securitycode,
            @Field("access_time")String access_time,
            @Field("latitude")String latitude,
            @Field("longitude")String longitude,
            @Field ("location")String location,
            @Field ("imei")String imei,
            @Field ("macid")String macid,
            @Field ("device_login_failed")String device_login_failed,
            @Field ("invalid_login")int invalid_login,
            @Field ("locked")String locked

    );
    /**
     * Shares the access path with userLogin but sends a different field set, including
     * history_pkey as an int, and parses the reply as Login_history instead of Result.
     */
    @FormUrlEncoded
    @POST("access")
    Call<Login_history> login_history(
            @Field("action")String action,
            @Field("user_id") String user_id,
            @Field("password")String password,
            @Field("history_pkey")int history_pkey,
            @Field("history_type")String history_type,
            @Field ("location")String location,
            @Field("securitycode")String securitycode,
            @Field("access_time")String access_time,
            @Field("latitude")String latitude,
            @Field("longitude")String longitude

    );


    /**
     * The file part has no name in its annotation because a MultipartBody.Part already carries its
     * own form name and filename in its headers, and Retrofit rejects a name on such a part. Every
     * other part is a RequestBody, so callers wrap plain text, such as the amount, in a
     * RequestBody before the call.
     */
    @Multipart
    @POST("web")
    Call<Expense_result> getExpense(
            @Part("action") RequestBody action,
            @Part("user_id") RequestBody user_id,
            @Part MultipartBody.Part file,
            @Part("expense_type") RequestBody expense_type,
            @Part("expense_date") RequestBody expense_date,
            @Part("expense_amount") RequestBody expense_amount,
            @Part("authorized_by") RequestBody authorized_by,
            @Part("purpose") RequestBody purpose,
            @Part("vendor") RequestBody vendor,
            @Part("remarks") RequestBody remarks
    );

    @FormUrlEncoded
    @POST("getattendancelog")
    Call<Punch_status> get_attendancelog(
            @Field("action") String action,
            @Field("user_id") String user_id
    );

    @FormUrlEncoded
    @POST("listbranches")
    Call<ContactList> getBranches(
            @Field("action") String action,

            @Field("user_id") String user_id

    );

    @FormUrlEncoded
    @POST("detailattendance")
    Call<Detail_api_item> getDetail_attendance(
            @Field("action") String action,
            @Field("user_id") String user_id,
            @Field("month_year") String month_year
    );

    /**
     * The form name is spelled lattitude and is sent that way. Both coordinates are doubles
     * written out with String.valueOf, so 12.9716 goes out as "12.9716".
     */
    @FormUrlEncoded
    @POST("update_location_details")
    Call<Punch_location> location_details(
            @Field("action") String action,
            @Field("user_id") String user_id,
            @Field("lattitude") double lattitude,
            @Field("longitude") double longitude

    );

    @FormUrlEncoded
    @POST("get_all_site_attendance")
    Call<Employe_desig> get_employee_contact(
            @Field("action") String action,
            @Field("user_id") String user_id,
            @Field("site_fkey") String site_fkey,
            @Field("shift_fkey") String shift_fkey,
            @Field("dt") String dt

    );
    @FormUrlEncoded
    @POST("get_incomplete_dates")
    Call<Date> getShift_dates(
            @Field("action") String action,
            @Field("user_id") String user_id,
            @Field("site_fkey") String site_fkey

    );




    @FormUrlEncoded
    @POST("markattendance")
    Call<Login_auditor> getauditor(
            @Field("action") String action,
            @Field("user_id") String user_id,
            @Query("login_auditor")JSONArray json
    );


    /**
     * Same split as getauditor: action and user_id go in the form body, while the update_location
     * array is appended to the URL as its JSON text.
     */
    @FormUrlEncoded
    @POST("update")
    Call<Update_Datum> getUpdates(
             @Field("action") String action,
            @Field("user_id") String user_id,

            @Query("update_location")JSONArray json
    );

}
