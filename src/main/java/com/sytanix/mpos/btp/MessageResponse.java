/*
 * Carries an authenticated flag with a plain string data payload.
 */
package com.sytanix.mpos.btp;

public class MessageResponse {
    public boolean authenticated;
    public String data;
}
