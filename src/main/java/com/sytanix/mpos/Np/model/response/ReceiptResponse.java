/*
 * Holds a status flag and one data string, with a getter and setter each, and can be serialized
 * because both fields are serializable types.
 */
package com.sytanix.mpos.Np.model.response;

import java.io.Serializable;

public final class ReceiptResponse implements Serializable {
    public String data;
    public boolean status;

    public final String getData() {
        return this.data;
    }

    public final boolean getStatus() {
        return this.status;
    }

    public final void setData(String data) {
        this.data = data;
    }

    public final void setStatus(boolean status) {
        this.status = status;
    }
}
