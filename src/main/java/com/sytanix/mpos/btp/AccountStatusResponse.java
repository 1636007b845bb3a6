/*
 * Pairs a status flag, not an authenticated one, with TxnResponse2.TxnData.
 */
package com.sytanix.mpos.btp;

public class AccountStatusResponse {
    public boolean status;
    public TxnResponse2.TxnData data;

}
