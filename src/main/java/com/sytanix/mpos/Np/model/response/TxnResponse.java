/*
 * Holds a transaction reply's two flags and its transaction id as mutable, serializable data, with
 * a getter and setter each.
 */
package com.sytanix.mpos.Np.model.response;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so the runtime derives one from the class shape. Adding or
 * removing a field makes copies serialized earlier fail to load with InvalidClassException.
 */
public final class TxnResponse implements Serializable {
    public boolean authenticated;
    public boolean connected;
    public String txnId;

    public final boolean getAuthenticated() {
        return this.authenticated;
    }

    public final boolean getConnected() {
        return this.connected;
    }

    public final String getTxnId() {
        return this.txnId;
    }

    public final void setAuthenticated(boolean authenticated) {
        this.authenticated = authenticated;
    }

    public final void setConnected(boolean connected) {
        this.connected = connected;
    }

    public final void setTxnId(String txnId) {
        this.txnId = txnId;
    }
}
