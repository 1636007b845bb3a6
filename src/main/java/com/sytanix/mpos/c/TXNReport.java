/*
 * Retrofit endpoint for transaction reports that form-posts a token, a txns string and from/to
 * bounds to /reports/data/Transactions and returns a TransactionListResponse call. The values are
 * sent exactly as the caller passes them.
 */
package com.sytanix.mpos.c;

import com.sytanix.mpos.btp.TransactionListResponse;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface TXNReport {
    @FormUrlEncoded
    @POST("/reports/data/Transactions")
    Call<TransactionListResponse> sendTxn(@Field("token")String token,
                                   @Field("txns")String txns,
                                   @Field("from")String from,
                                   @Field("to")String to);
}
