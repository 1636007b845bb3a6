/*
 * Retrofit endpoint that form-posts field a to /service/TxnStatus and parses the reply as an
 * AccountStatusResponse.
 */
package com.sytanix.mpos.c;

import com.sytanix.mpos.btp.AccountStatusResponse;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface CheckTxnStatus {
    @POST("/service/TxnStatus")
    @FormUrlEncoded
    Call<AccountStatusResponse> sendTxn(@Field("a") String data);
}
