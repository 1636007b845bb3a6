/*
 * Builds ASCII tag-length-value bytes in which each value is preceded by its tag and a two-digit
 * decimal length. The whole body can be prefixed by a template tag and the body's own two-digit
 * length. append stores each pair both in the tags map and in the inherited tagList and valList.
 * getTLVBytes reads the lists in insertion order, while genInfoField follows HashMap iteration
 * order. Static helpers add a CRC-16 over two byte arrays and a one-character base-32 length
 * digit.
 */
package com.sytanix.mpos.btp;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import org.apache.commons.io.output.ByteArrayOutputStream;

public class TTLVStringBuilder extends TLVBuilder {
    /**
     * Filled by the static initializer, so getHex32LengthValue can use it from its first call; it
     * holds only the keys 10 to 31.
     */
    public static HashMap<Integer, String> hex32Values;

    static {
        populateHex32Values();
    }

    public TTLVStringBuilder(String templateText) {
        // A null text throws here. Empty text leaves template unassigned, so output is not
        // wrapped.
        if (!templateText.equals("")) {
            this.template = GetByteAscii(templateText);
        }
        this.tags = new HashMap<>();
    }

    public TTLVStringBuilder() {
        this.tags = new HashMap<>();
    }

    // CRC-16 (polynomial 0x1021, initial value 0xFFFF) over both arrays in sequence
    public static int GenerateChecksumCRC16(byte[] first, byte[] second) {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream(0);
        // A null array throws here when its length is read.
        buffer.write(first, 0, first.length);
        buffer.write(second, 0, second.length);
        // Bits are fed most significant first, with no final XOR; for two empty arrays the loop
        // never runs and 65535 is returned.
        int crc = 65535;
        for (byte value : buffer.toByteArray()) {
            int current = value & 255;
            for (int bit = 0; bit < 8; bit++) {
                // carry is 1 when the data bit and the CRC's top bit differ, and then the
                // polynomial is XORed in after the shift; the masks keep crc to 16 bits and
                // current to 8.
                int carry = (current >> 7) ^ (crc >> 15);
                crc = (crc << 1) & 65535;
                if (carry > 0) {
                    crc = (crc ^ 4129) & 65535;
                }
                current = (current << 1) & 255;
            }
        }
        return crc;
    }

    public static byte[] GetByteAscii(String text) {
        String charsetName = "US-ASCII";
        try {
            // Every Java platform must support US-ASCII, so the catch branch is not expected to
            // run; characters outside ASCII come out as '?'.
            return text.getBytes(charsetName);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return new byte[0];
        }
    }

    public static String GetStringAscii(byte[] bytes) {
        String charsetName = "US-ASCII";
        try {
            return new String(bytes, charsetName);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return "";
        }
    }

    public static String getHex32LengthValue(int i) {
        // Digits 0 to 9 stay decimal and 10 to 31 use the letters A to V, so 12 gives C. Values of
        // 32 and above collapse to 0, and negatives take the first branch, so -1 gives "-1".
        if (i <= 9) {
            return String.valueOf(i);
        } else if (i < 32) {
            return hex32Values.get(i);
        } else {
            return "0";
        }
    }

    private static void populateHex32Values() {
        hex32Values = new HashMap<>();
        hex32Values.put(10, "A");
        hex32Values.put(11, "B");
        hex32Values.put(12, "C");
        hex32Values.put(13, "D");
        hex32Values.put(14, "E");
        hex32Values.put(15, "F");
        hex32Values.put(16, "G");
        hex32Values.put(17, "H");
        hex32Values.put(18, "I");
        hex32Values.put(19, "J");
        hex32Values.put(20, "K");
        hex32Values.put(21, "L");
        hex32Values.put(22, "M");
        hex32Values.put(23, "N");
        hex32Values.put(24, "O");
        hex32Values.put(25, "P");
        hex32Values.put(26, "Q");
        hex32Values.put(27, "R");
        hex32Values.put(28, "S");
        hex32Values.put(29, "T");
        hex32Values.put(30, "U");
        hex32Values.put(31, "V");
    }

    public void append(String tag, String value) {
        byte[] valueBytes = GetByteAscii(value);
        byte[] tagBytes = GetByteAscii(tag);
        // Byte arrays hash by identity, so appending the same tag twice makes two map entries
        // rather than replacing one.
        this.tags.put(tagBytes, valueBytes);
        this.tagList.add(tagBytes);
        this.valList.add(valueBytes);
    }

    // Each entry is written as tag, two-digit decimal length, value; the whole is wrapped in the template tag when one is set
    @Override
    public byte[] genInfoField() {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream(0);
        // HashMap iteration order is not insertion order, so fields may come out in a different
        // order than getTLVBytes writes them.
        for (byte[] tag : this.tags.keySet()) {
            buffer.write(tag, 0, tag.length);
            try {
                // Lengths 0 to 99 give two digits, while 100 or more give three, so a 120-byte
                // value writes 120.
                byte[] lengthBytes = String.format("%02d", this.tags.get(tag).length).getBytes("US-ASCII");
                buffer.write(lengthBytes, 0, lengthBytes.length);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            buffer.write(this.tags.get(tag), 0, this.tags.get(tag).length);
        }
        ByteArrayOutputStream result = new ByteArrayOutputStream(0);
        byte[] body = buffer.toByteArray();
        byte[] templateBytes = this.template;
        // With template "62" and one entry with tag "01" and value "ABC", the body is 0103ABC (7
        // bytes) and the result is 62070103ABC; without a template the body is returned alone.
        if (templateBytes != null) {
            result.write(templateBytes, 0, templateBytes.length);
            try {
                byte[] bodyLengthBytes = String.format("%02d", body.length).getBytes("US-ASCII");
                result.write(bodyLengthBytes, 0, bodyLengthBytes.length);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        result.write(body, 0, body.length);
        return result.toByteArray();
    }

    @Override
    public byte[] getTLVBytes() {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream(0);
        // tagList and valList are read by the same index, so every append must add to both.
        for (int i = 0; i < this.tagList.size(); i++) {
            byte[] tag = this.tagList.get(i);
            byte[] value = this.valList.get(i);
            buffer.write(tag, 0, tag.length);
            try {
                byte[] lengthBytes = String.format("%02d", value.length).getBytes("US-ASCII");
                buffer.write(lengthBytes, 0, lengthBytes.length);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            buffer.write(value, 0, value.length);
        }
        ByteArrayOutputStream result = new ByteArrayOutputStream(0);
        byte[] body = buffer.toByteArray();
        byte[] templateBytes = this.template;
        if (templateBytes != null) {
            result.write(templateBytes, 0, templateBytes.length);
            try {
                byte[] bodyLengthBytes = String.format("%02d", body.length).getBytes("US-ASCII");
                result.write(bodyLengthBytes, 0, bodyLengthBytes.length);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        result.write(body, 0, body.length);
        return result.toByteArray();
    }
}
