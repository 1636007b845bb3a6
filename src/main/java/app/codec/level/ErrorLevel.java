package app.codec.level;

/**
 * The levels L, M, Q and H, each with the bit value it is encoded as.
 */
public enum ErrorLevel {

    /**
     * The bits values are not in declaration order: M encodes as 0x00 and L as 0x01.
     */
    L(0x01),

    M(0x00),

    Q(0x03),

    H(0x02);

    public final int bits;

    ErrorLevel(int bits) {
        this.bits = bits;
    }

}
