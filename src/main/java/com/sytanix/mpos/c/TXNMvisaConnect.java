/*
 * Retrofit endpoint that form-posts an access token and card details as fields token and c to
 * /service/p2mInit and returns a TxnIdResponse call.
 */
package com.sytanix.mpos.c;

import com.sytanix.mpos.btp.TxnIdResponse;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface TXNMvisaConnect {
    @FormUrlEncoded
    @POST("/service/p2mInit")
    Call<TxnIdResponse> sendTxn(@Field("token")String accessToken,
                                @Field("c")String cardDetails);
}
