/*
 * Retrofit endpoint that form-posts a transaction id and an options string as fields txnId and
 * optional to /service/TxnReceiptMessage and returns a ResultResponse call.
 */
package com.sytanix.mpos.c;

import com.sytanix.mpos.btp.ResultResponse;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface TXNReceiptMessage {
    @FormUrlEncoded
    @POST("/service/TxnReceiptMessage")
    Call<ResultResponse> sendTxn(@Field("txnId")String txnId,
                                 @Field("optional")String options);
}
