/*
 * Holds four text fields of a transaction status, with a getter and setter each. It is
 * Serializable and every field is a String, so a whole object can be written to a stream and read
 * back.
 */
package com.sytanix.mpos.Np.model.response;

import java.io.Serializable;

public final class MVisaTxnStatus implements Serializable {
    public String action;
    /**
     * Kept as text, so arithmetic needs parsing first, as with new BigDecimal("10.50"); a
     * non-numeric value makes that throw NumberFormatException.
     */
    public String amount;
    public String status;
    public String txnId;

    public final String getAction() {
        return this.action;
    }

    public final String getAmount() {
        return this.amount;
    }

    public final String getStatus() {
        return this.status;
    }

    public final String getTxnId() {
        return this.txnId;
    }

    public final void setAction(String action) {
        this.action = action;
    }

    public final void setAmount(String amount) {
        this.amount = amount;
    }

    public final void setStatus(String status) {
        this.status = status;
    }

    public final void setTxnId(String txnId) {
        this.txnId = txnId;
    }
}
