/*
 * Carries a status flag together with a string data payload.
 */
package com.sytanix.mpos.btp;

public class ResultResponse {
    public String data;
    public boolean status;
}
