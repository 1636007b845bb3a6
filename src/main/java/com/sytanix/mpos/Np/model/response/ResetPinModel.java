package com.sytanix.mpos.Np.model.response;

/**
 * The answer to a PIN change (/service/resetpin), as PinSetupViewModel reads it.
 */
public final class ResetPinModel {
    public boolean authenticated;
    public boolean status;
    public String message;

    public final boolean getAuthenticated() {
        return this.authenticated;
    }

    public final boolean getStatus() {
        return this.status;
    }

    public final String getMessage() {
        return this.message;
    }
}
