package com.sytanix.mpos.btp;

/**
 * Status flag with the discount of a campaign and a code.
 */
public class MessageStatus {
    public String discount;
    public String code;
    public boolean status;
}
