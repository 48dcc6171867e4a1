/*
 * Retrofit interface with one form-encoded POST that sends the expense fields under the given form
 * keys. The leading slash resolves the path from the host root, ignoring any path in the base URL.
 * The raw ResponseBody is returned for the caller to read.
 */
package com.elvitro.mypayrollmaster;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface ExpencesAPI {
    @FormUrlEncoded
    @POST("/RetrofitExample/insert.php")
    Call<ResponseBody> insertexpences(@Field("action") String action,
                        @Field("user_id") String user_id,
                        @Field("expense_type") String expense_type,
                        @Field("expense_date") String expense_date,
                        @Field("expense_amount") String expense_amount,
                        @Field("authorized_by") String authorized_by,
                        @Field("vendor") String vendor,
                        @Field("purpose") String purpose);
}
