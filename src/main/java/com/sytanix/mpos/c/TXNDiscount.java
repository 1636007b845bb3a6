/*
 * Retrofit endpoint that form-posts a token, an amount and a mobile number as fields t, b and a to
 * /service/Campaign and returns a MessageStatus call.
 */
package com.sytanix.mpos.c;

import com.sytanix.mpos.btp.MessageStatus;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface TXNDiscount {
    @FormUrlEncoded
    @POST("/service/Campaign")
    Call<MessageStatus> sendTxn(@Field("t")String tok,
                                @Field("b")String amountLong,
                                @Field("a")String mobile);


}
