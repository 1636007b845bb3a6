/*
 * Retrofit endpoint for authorization that form-posts msisdn, amount, name, terminal code and code
 * to /service/Authorize and returns a TxnResponse2 call. The wire keys run a, b, e, c, d in
 * parameter order, so the fields are paired by their annotations, not by position.
 */
package com.sytanix.mpos.c;

import com.sytanix.mpos.btp.TxnResponse2;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface TXNService {

        @FormUrlEncoded
        @POST("/service/Authorize")
        Call<TxnResponse2> sendTxn(@Field("a")String msisdn,
                                  @Field("b")String amt,
                                   @Field("e")String code,
                                   @Field("c")String name,
                                   @Field("d")String terminalCode);
    }
