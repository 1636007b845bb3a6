/*
 * Declares the Retrofit endpoints of the payment backend, and each method returns a Call that the
 * caller must execute or enqueue. All but the last are form-encoded POSTs to paths starting with
 * "/", which Retrofit resolves against the host root of the base URL. Most calls send a token
 * field, but sendReceiptRequest and checkMvisaStatus do not.
 */
package com.sytanix.mpos.Np.service;

import com.sytanix.mpos.Np.model.response.LipaNaMpesaResponse;
import com.sytanix.mpos.Np.model.response.LoginResponse;
import com.sytanix.mpos.Np.model.response.MVisaTxnStatus;
import com.sytanix.mpos.Np.model.response.ReceiptResponse;
import com.sytanix.mpos.Np.model.response.ReportResponse;
import com.sytanix.mpos.Np.model.response.ResetPinModel;
import com.sytanix.mpos.Np.model.response.TxnResponse;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;
import retrofit2.http.Query;
import retrofit2.http.Url;

public interface ApiService {

    /**
     * storeId is an int and is sent as its decimal text. Retrofit omits any field whose value is
     * null.
     */
    @FormUrlEncoded
    @POST("/service/connect")
    Call<LoginResponse> loginUser(@Field("pin") String pin,
                                  @Field("phone") String phone,
                                  @Field("deviceid") String deviceId,
                                  @Field("storeId") int storeId,
                                  @Field("country") String country);

    @FormUrlEncoded
    @POST("/service/LoginStatus")
    Call<LoginResponse> refreshsession(@Field("token") String token);

    @FormUrlEncoded
    @POST("/service/p2mInit")
    Call<TxnResponse> sendTxn(@Field("token") String token,
                              @Field("c") String data);

    @FormUrlEncoded
    @POST("/service/TxnReceiptMessage")
    Call<ReceiptResponse> sendReceiptRequest(@Field("txnId") String txnId,
                                             @Field("optional") String optional);

    /**
     * The txnId argument is sent under the key refId.
     */
    @FormUrlEncoded
    @POST("/service/MvisaTxnStatus")
    Call<MVisaTxnStatus> checkMvisaStatus(@Field("refId") String txnId);

    @FormUrlEncoded
    @POST("/reports/datampos/Transactions")
    Call<ReportResponse> getTxnReport(@Field("token") String token,
                                      @Field("from") String from,
                                      @Field("to") String to);

    @FormUrlEncoded
    @POST("/service/resetpin")
    Call<ResetPinModel> resetPin(@Field("token") String token, @Field("newP") String newPin);

    @FormUrlEncoded
    @POST("/service/support")
    Call<ReceiptResponse> openTicket(@Field("token") String token, @Field("reason") String reason);

    /**
     * The keys a, b and c carry the transaction id, the token and the amount.
     */
    @FormUrlEncoded
    @POST("/service/ReverseTxn")
    Call<ReceiptResponse> reverse(@Field("a") String transactionId, @Field("b") String token, @Field("c") String amount);

    @POST("")
    Call<LipaNaMpesaResponse> getLipaNaMpesaStatus(@Url String url,
                                                   @Query("tk") String token,
                                                   @Query("a") String transId,
                                                   @Query("p") String amount,
                                                   @Query("r") String phoneNumber);
}
