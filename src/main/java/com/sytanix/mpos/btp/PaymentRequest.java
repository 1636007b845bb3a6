/*
 * Holds a code, a description, an enabled flag and further string and boolean fields.
 */
package com.sytanix.mpos.btp;

public class PaymentRequest {
    public String code;
    public String description;
    public String e;
    public String f;
    public String h;
    public boolean enabled;
    public boolean i;
}
