/*
 * Callback pair: one method receives a report list, and the other signals a network failure.
 */
package com.sytanix.mpos.c;

import com.sytanix.mpos.btp.TransactionListResponse;

public interface TxnReportResponse {
    void ReportResponseEvent(TransactionListResponse response);
    void networkIssuesAlert();
}
