package com.sytanix.mpos.c;

import com.sytanix.mpos.Btp.PaymentRequest;

public interface MpesaResponse {
    void TxnResponseEvent(PaymentRequest accountResponse);
    public void networkIssuesAlert();
}
