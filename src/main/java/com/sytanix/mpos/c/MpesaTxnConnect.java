/*
 * Retrofit endpoints that start a payment for an integer amount. TxnInit sends the token, amount,
 * account and country, while TxnInitC2b omits the account; both return a PaymentRequest. MposApi
 * builds both against a base URL the caller supplies.
 */
package com.sytanix.mpos.c;

import com.sytanix.mpos.btp.PaymentRequest;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface MpesaTxnConnect {
    @POST("/mpesa/TxnInit")
    @FormUrlEncoded
    Call<PaymentRequest> sendTxn(@Field("tk") String token,
                                    @Field("a") int amount,
                                    @Field("p") String account,
                                    @Field("r") String country);

    @POST("/mpesa/TxnInitC2b")
    @FormUrlEncoded
    Call<PaymentRequest> getc2bac(@Field("tk") String token,
                                 @Field("a") int amount,
                                 @Field("r") String country);
}
