/*
 * Retrofit endpoint that sends the session token and a search phrase to /service/SearchTxn and
 * parses the matching rows into a RowsResponse.
 */
package com.sytanix.mpos.c;

import com.sytanix.mpos.btp.RowsResponse;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface SearchService {
    @POST("/service/SearchTxn")
    @FormUrlEncoded
    Call<RowsResponse> sendTxn(@Field("token") String data, @Field("searchPhrase") String searchPhrase);
}
