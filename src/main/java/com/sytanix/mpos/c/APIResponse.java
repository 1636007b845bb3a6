/*
 * Callback contract that code making network calls uses to hand results back. There is one event
 * method per response kind, each carrying the parsed btp body, plus hooks for authentication
 * failure, network trouble and error text.
 */
package com.sytanix.mpos.c;

import com.sytanix.mpos.btp.MessageStatus;
import com.sytanix.mpos.btp.MessageResponse;
import com.sytanix.mpos.btp.ResultResponse;
import com.sytanix.mpos.btp.TxnResponse2;

public interface APIResponse {
    public void AuthenticationFailed(String service);
    public void MPILogResponseEvent(MessageResponse response);
    public void CampaignResponseEvent(MessageStatus response);
    public void TxnResponseEvent(TxnResponse2 response, String service);
    public void RKIResponseEvent(ResultResponse response);
    /**
     * The two networkIssuesAlert overloads let the reporter pass a message or no detail at all.
     */
    public void networkIssuesAlert(String message);
    public void networkIssuesAlert();
    public void TxnInitEvent(String message);
    public void SignatureResponseEvent();
    public void APIErrorReporting(String message);
}
