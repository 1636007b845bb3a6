package com.sytanix.mpos.btp;

/**
 * Turns an int into its bytes for MiuraAPDU.GetBytesFromInt, most significant byte first.
 */
public class BitConverter {

    public static byte[] GetBytes(int value) {
        return new byte[]{(byte) (value >> 24), (byte) (value >> 16), (byte) (value >> 8), (byte) value};
    }
}
