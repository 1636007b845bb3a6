/*
 * Reply with an authenticated flag and StatusData, whose boxed Boolean status can be null and
 * whose update array is untyped.
 */
package com.sytanix.mpos.btp;

public class StatusResponse {
    public boolean authenticated;
    public StatusData data;

    public static class StatusData {
        public Boolean status;
        public Object[] update;
    }
}
