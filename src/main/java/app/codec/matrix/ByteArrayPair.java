/*
 * Holds two byte arrays, x and y, exactly as passed in.
 */
package app.codec.matrix;

public final class ByteArrayPair {

    public final byte[] x;

    public final byte[] y;

    public ByteArrayPair(byte[] x, byte[] y) {
        this.x = x;
        this.y = y;
    }
}
