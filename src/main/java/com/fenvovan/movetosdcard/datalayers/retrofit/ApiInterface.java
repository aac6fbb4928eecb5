/*
 * Retrofit service describing three endpoints: two POSTs that send a map as the request body and
 * return the response as a String, and a GET that fetches ads by appId.
 */
package com.fenvovan.movetosdcard.datalayers.retrofit;

import com.fenvovan.movetosdcard.datalayers.model.AdDataResponse;

import java.util.HashMap;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface ApiInterface {
    @POST("/install")
    Call<String> postDeviceData(@Body HashMap<String, Object> body);

    @POST("/activity")
    Call<String> postUserActivity(@Body HashMap<String, Object> body);

    @GET("/app/getAds")
    Call<AdDataResponse> getServerAds(@Query(value = "appId") String value);
}
