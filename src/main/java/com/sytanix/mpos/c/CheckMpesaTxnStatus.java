/*
 * Retrofit endpoint posting field a to /mpesa/TxnStatus; MposApi builds it against a base URL the
 * caller supplies rather than the default one.
 */
package com.sytanix.mpos.c;

import com.sytanix.mpos.btp.PaymentRequest;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface CheckMpesaTxnStatus {
    @POST("/mpesa/TxnStatus")
    @FormUrlEncoded
    Call<PaymentRequest> sendTxn(@Field("a") String data);
}
