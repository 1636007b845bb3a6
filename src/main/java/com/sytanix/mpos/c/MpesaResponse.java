/*
 * Callback receiving a PaymentRequest result, or a network-failure notice when none arrives.
 */
package com.sytanix.mpos.c;

import com.sytanix.mpos.btp.PaymentRequest;

public interface MpesaResponse {
    void TxnResponseEvent(PaymentRequest accountResponse);
    public void networkIssuesAlert();
}
