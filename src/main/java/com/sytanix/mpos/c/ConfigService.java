/*
 * Retrofit endpoint sending the MPI version, operating system name and session token to
 * /service/Config, which answers with a StatusResponse. The field names mpi, os and token are the
 * wire contract.
 */
package com.sytanix.mpos.c;

import com.sytanix.mpos.btp.StatusResponse;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface ConfigService {
    @POST("/service/Config")
    @FormUrlEncoded
    Call<StatusResponse> getconfigVersions(@Field("mpi") String mpiVersion,
                                           @Field("os") String os,
                                           @Field("token") String token);
}
