/*
 * Callback receiving a receipt result, or a network-failure notice when the call fails.
 */
package com.sytanix.mpos.c;

import com.sytanix.mpos.btp.ResultResponse;

public interface ReceiptResponse {
    void ReceiptResponseEvent(ResultResponse response);
    public void networkIssuesAlert();
}
