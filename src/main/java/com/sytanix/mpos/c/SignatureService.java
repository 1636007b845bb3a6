/*
 * Retrofit multipart upload of a signature file to /service/signature; the parameter did is sent
 * as the part named token.
 */
package com.sytanix.mpos.c;

import com.sytanix.mpos.btp.MessageResponse;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;

public interface SignatureService {
    @POST("/service/signature")
    @Multipart
    Call<MessageResponse> uploadSignature(@Part MultipartBody.Part sign,
                                          @Part("token") RequestBody did);
}
