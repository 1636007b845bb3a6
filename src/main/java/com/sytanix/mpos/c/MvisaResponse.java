/*
 * Callback for the Mvisa flow: one event for the initiated transaction id, one for a status poll,
 * plus hooks for network and authentication failure.
 */
package com.sytanix.mpos.c;

import com.sytanix.mpos.btp.TxnIdResponse;
import com.sytanix.mpos.btp.TxnRequest;

public interface MvisaResponse {
    void TxnStatusResponseEvent(TxnRequest response);
    void InitTxnResponseEvent(TxnIdResponse response);
    public void networkIssuesAlert();
    public void AuthenticationFailed();
}
