/*
 * Retrofit endpoint that asks /service/MvisaTxnStatus for a transaction by reference id and parses
 * the answer as a TxnRequest.
 */
package com.sytanix.mpos.c;

import com.sytanix.mpos.btp.TxnRequest;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface CheckMvisaTxnStatus {
    @POST("/service/MvisaTxnStatus")
    @FormUrlEncoded
    Call<TxnRequest> sendTxn(@Field("refId") String data);
}
