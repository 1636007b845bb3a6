/*
 * Retrofit endpoints for the session lifecycle. connect exchanges a PIN and device details for a
 * LoginResponse2, LoginStatus refreshes a session by token, logout ends it and resetpin changes
 * the PIN. Every call after connect identifies the session only through the token field.
 */
package com.sytanix.mpos.c;

import com.sytanix.mpos.btp.LoginResponse2;
import com.sytanix.mpos.btp.ResetResponse;
import com.sytanix.mpos.btp.ResultResponse;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface AuthenticationService {
    @POST("/service/connect")
    @FormUrlEncoded
    Call<LoginResponse2> authenticate(@Field("pin") String data,
                                       @Field("phone") String phone,
                                       @Field("deviceid") String deviceId,
                                       @Field("storeId") String storeId,
                                      @Field("country") String country);

    @POST("/service/logout")
    @FormUrlEncoded
    Call<ResetResponse> logout(@Field("token") String token);

    /**
     * Reuses LoginResponse2, so the same handler can process both login and refresh results.
     */
    @POST("/service/LoginStatus")
    @FormUrlEncoded
    Call<LoginResponse2> refreshsession(@Field("token") String token);

    @POST("/service/resetpin")
    @FormUrlEncoded
    Call<ResultResponse> resetpin(@Field("token") String token,
                                  @Field("newp") String newPin);
}
