/*
 * Retrofit endpoint for /service/ReverseTxn that posts data, token and amount as fields a, b and
 * c; the amount travels as a string.
 */
package com.sytanix.mpos.c;

import com.sytanix.mpos.btp.ResultResponse;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface ReverseService {
    @POST("/service/ReverseTxn")
    @FormUrlEncoded
    Call<ResultResponse> sendTxn(@Field("a") String data,@Field("b") String token,
                                 @Field("c") String amount);
}
