/*
 * Retrofit multipart upload of a log file part to /service/MPILog, sent together with tsn and
 * session token as text parts of those names.
 */
package com.sytanix.mpos.c;

import com.sytanix.mpos.btp.MessageResponse;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;

public interface MPILogService {
    @POST("/service/MPILog")
    @Multipart
    Call<MessageResponse> uploadLog(@Part MultipartBody.Part log,
                                    @Part("tsn") RequestBody tsn,
                                    @Part("token") RequestBody token);
}
