/*
 * Reply with two flags: whether authenticated and whether a reset happened.
 */
package com.sytanix.mpos.btp;

public class ResetResponse {
    public boolean authenticated;
    public boolean reset;
}
