/*
 * Carries an authenticated flag and a transaction identifier string.
 */
package com.sytanix.mpos.btp;

public class TxnIdResponse {
    public boolean authenticated;
    public String txnId;
}
