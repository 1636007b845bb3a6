/*
 * Keeps a grid of byte cells that are set and read by column x and row y, stored row first as
 * bits[y][x]. toString prints one text line per row.
 */
package app.codec.matrix;

public final class BitMatrix {
    public final byte[][] bits;
    public final int width;
    public final int height;

    public BitMatrix(int width, int height) {
        bits = new byte[height][width];
        this.width = width;
        this.height = height;
    }

    public byte get(int x, int y) {
        return bits[y][x];
    }

    public void set(int x, int y, int value) {
        bits[y][x] = (byte)value;
    }

    public void setBoolean(int x, int y, boolean value) {
        bits[y][x] = (byte) (value ? 1 : 0);
    }

    @Override
    public String toString() {
        StringBuilder str = new StringBuilder(width * 2 * height + 2);
        for (int y = 0; y < height; y++) {
            byte[] rowBytes = this.bits[y];
            byte b;
            for (int x = 0; x < width; x++) {
                b = rowBytes[x];
                // Each cell takes two characters, so a value other than 0 or 1 prints as two
                // spaces and later columns stay aligned.
                str.append(b == 0 ? " 0" : b == 1 ? " 1" : "  ");
            }
            str.append('\n');
        }
        return str.toString();
    }

}
