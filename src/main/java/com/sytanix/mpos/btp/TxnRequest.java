/*
 * Transaction request whose fields are all strings: action, amount, status and transaction id.
 */
package com.sytanix.mpos.btp;

public class TxnRequest {
    public String action;
    public String amount;
    public String status;
    public String txnId;
}
