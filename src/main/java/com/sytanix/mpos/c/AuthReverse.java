/*
 * Retrofit endpoint that form-posts fields a, d and c to /service/AuthReverse; the returned Call
 * yields an AccountResponse once it is executed or enqueued.
 */
package com.sytanix.mpos.c;

import com.sytanix.mpos.btp.AccountResponse;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface AuthReverse {
    @POST("/service/AuthReverse")
    @FormUrlEncoded
    Call<AccountResponse> sendTxn(@Field("a") String data,@Field("d") String tsn, @Field("c") String version);
}
