/*
 * Retrofit endpoint that starts a transaction at /service/TxnInit with the token, the MPI data in
 * field c and an integer amount in field v. The reply is parsed as a TxnIdResponse.
 */
package com.sytanix.mpos.c;

import com.sytanix.mpos.btp.TxnIdResponse;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface TXNConnect
{
    @POST("/service/TxnInit")
    @FormUrlEncoded
    Call<TxnIdResponse> sendTxn(@Field("token") String token,
                                    @Field("c") String mpi,
                                    @Field("v") int amount);

}
