/*
 * Holds one received reply's raw bytes, info field, data length and two flags.
 */
package com.sytanix.mpos.btp;

public class ResponsePackage {

    public  boolean expectMorePcts = false;
    public  boolean isSolicited = false;
    public int dataLength;
    public byte[] rawDataReceived;
    public byte[] dataInfoField;
}
