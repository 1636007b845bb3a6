package com.sytanix.mpos.btp;

/**
 * Status flag with one string field d.
 */
public class MessageStatus {
    public String d;
    public boolean status;
}
