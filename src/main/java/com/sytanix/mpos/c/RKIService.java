/*
 * Retrofit endpoint that form-posts tsn, rkidata and the session token to /service/ServerRKI;
 * getsignedkeys returns the server's answer as a ResultResponse.
 */
package com.sytanix.mpos.c;

import com.sytanix.mpos.btp.ResultResponse;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface RKIService {
    @POST("/service/ServerRKI")
    @FormUrlEncoded
    Call<ResultResponse> getsignedkeys(@Field("tsn") String tsn,
                                       @Field("rkidata") String rkiData,
                                       @Field("token") String token);

}
