/*
 * Holds a connection flag and a message string, each with a getter and setter; connected is false
 * and msg null until set.
 */
package com.sytanix.mpos.Np.model.response;

public final class PosLoginStatus {
    public boolean connected;
    public String msg;

    public final boolean getConnected() {
        return this.connected;
    }

    public final String getMsg() {
        return this.msg;
    }

    public final void setConnected(boolean connected) {
        this.connected = connected;
    }

    public final void setMsg(String msg) {
        this.msg = msg;
    }
}
