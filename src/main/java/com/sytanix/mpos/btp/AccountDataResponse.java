/*
 * Carries an authenticated flag with a TxnResponse2.TxnData payload.
 */
package com.sytanix.mpos.btp;

public class AccountDataResponse {
    public boolean authenticated;
    public TxnResponse2.TxnData data;
}
