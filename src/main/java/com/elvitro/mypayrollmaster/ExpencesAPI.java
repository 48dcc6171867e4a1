package com.elvitro.mypayrollmaster;

import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface ExpencesAPI {
    @FormUrlEncoded
    @POST("/RetrofitExample/insert.php")
    void insertexpences(@Field("action") String action,
                        @Field("user_id") String user_id,
                        @Field("expense_type") String expense_type,
                        @Field("expense_date") String expense_date,
                        @Field("expense_amount") String expense_amount,
                        @Field("authorized_by") String authorized_by,
                        @Field("vendor") String vendor,
                        @Field("purpose") String purpose,
                        Callback<Response> callback);
}
