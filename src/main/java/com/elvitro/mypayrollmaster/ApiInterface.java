/*
 * Declares a Retrofit login call that packs every credential and device value into URL path
 * segments instead of a form body.
 */
package com.elvitro.mypayrollmaster;

import retrofit2.Call;
import retrofit2.http.POST;
import retrofit2.http.Path;

public interface ApiInterface {
    /**
     * The leading slash makes Retrofit resolve this path from the host root, dropping any path in
     * the base URL. Each argument is URL-encoded into its own segment.
     */
    @POST("/{user_id}/{password}/{action}/{history_type}/{securitycode}/{access_time}/{latitude}/{longitude}/{location}/{imei}/{macid}")
    Call<Login> authenticate(
            @Path("user_id") String user_id,
            @Path("password")String password,
            @Path("action") String action,
            @Path("history_type")String history_type,
            @Path("securitycode")String securitycode,
            @Path("access_time")String access_time,
            @Path("latitude")String latitude,
            @Path("longitude")String longitude,
            @Path ("location")String location,
            @Path ("imei")String imei,
            @Path ("macid")String macid

    );

    Call<Login> registration(
            @Path("email") String email,
            @Path("password")String password
    );
}
