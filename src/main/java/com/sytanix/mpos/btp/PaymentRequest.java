package com.sytanix.mpos.btp;

/**
 * Request with five string fields and two boolean fields.
 */
public class PaymentRequest {
    public String a;
    public String d;
    public String e;
    public String f;
    public String h;
    public boolean g;
    public boolean i;
}
