package com.sytanix.mpos.c;

import com.sytanix.mpos.Btp.ResultResponse;

public interface ReceiptResponse {
    void ReceiptResponseEvent(ResultResponse response);
    public void networkIssuesAlert();
}
