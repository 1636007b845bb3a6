package com.sytanix.mpos.btp;

import java.lang.reflect.Array;

/**
 * Reply with an authentication flag and a nullable Boolean status.
 */
public class StatusResponse {
    public boolean authenticated;
    public StatusData data;

    public static class StatusData {
        public Boolean status;
        public Array update;
    }
}
