package com.sytanix.mpos.btp;

/**
 * What BluetoothService reports to its owner: the bytes of each read and each change of the link
 * state (0 none, 2 connecting, 3 connected, 4 connection lost, 5 connection failed).
 */
public interface BlueToothResponse {
    void getPackedResponse(byte[] data, int length);

    void blueToothState(int state);
}
