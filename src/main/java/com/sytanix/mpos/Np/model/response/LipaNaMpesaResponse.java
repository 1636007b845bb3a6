package com.sytanix.mpos.Np.model.response;

/**
 * The answer to the M-Pesa till request; LipaMpesaFragment reads whether the payment reached the till, the message and data's txnId.
 */
public final class LipaNaMpesaResponse {
    public boolean status; public String message; public java.util.Map<String, String> data;
}
