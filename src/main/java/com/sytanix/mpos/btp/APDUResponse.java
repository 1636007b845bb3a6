package com.sytanix.mpos.btp;

/**
 * The terminal's answer as the service reads it: the payloads of one chain of packets (each
 * packet flagged "more" is followed by the next part), split into the information field (BER-TLV
 * data) and the status word SW1 SW2 that ends the last payload.
 */
public class APDUResponse extends MiuraAPDU {

    public boolean isSolicited;
    public boolean lrcValid;
    public boolean expectMorePcts;
    public byte[] payload = new byte[0];

    /**
     * Starts a new answer unless the previous packet announced more; the LRC (XOR of all bytes
     * before it) is checked for every packet of the chain.
     */
    public void setRespPackage(ResponsePackage pkg) {
        byte[] raw = pkg.rawDataReceived;
        boolean valid = raw.length > 0
                && calculateLRC(subbytes(raw, 0, raw.length - 1)) == raw[raw.length - 1];
        if (expectMorePcts) {
            payload = concatenateByteArrays(payload, pkg.dataInfoField);
            lrcValid = lrcValid && valid;
        } else {
            payload = pkg.dataInfoField;
            lrcValid = valid;
        }
        expectMorePcts = pkg.expectMorePcts;
        isSolicited = pkg.isSolicited;
    }

    public byte[] getInformationField() {
        return payload.length < 2 ? new byte[0] : subbytes(payload, 0, payload.length - 2);
    }

    public String getSw1sw2InHexString() {
        return payload.length < 2 ? "" : byteToHex(subbytes(payload, payload.length - 2, 2));
    }

    /** True when the payload holds nothing but the status word. */
    public boolean isInformationFieldSameAsSw1Sw2() {
        return payload.length <= 2;
    }

    public void cleanObject() {
        payload = new byte[0];
        expectMorePcts = false;
        isSolicited = false;
        lrcValid = false;
    }

    public TLV getObj(String hex) {
        return new TLV(hexToBytes(hex));
    }
}
