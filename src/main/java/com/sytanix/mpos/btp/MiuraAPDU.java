/*
 * Shared byte and hex helpers, plus fields for one framed message: NAD, PCB, LEN, class,
 * instruction, two parameters and data. isCorrectResp checks the first three against fixed
 * accepted values and returns false at the first mismatch. The other methods convert between ints,
 * decimal digits, hex strings and byte arrays, build BER-TLV length bytes, compute an XOR check
 * byte and write text to the Android verbose log in 4000-character pieces. TLV and TLVBuilder
 * extend this class and use its hex, sub-array, length-encoding and logging methods.
 */
package com.sytanix.mpos.btp;

import android.util.Log;
import org.apache.commons.io.output.ByteArrayOutputStream;

public class MiuraAPDU {

    /**
     * These defaults are values that isCorrectResp accepts for NAD and PCB.
     */
    public byte NAD=0x01;
    public byte PCB=0x00;
    public byte LEN; // 0 -> 255
    public byte clas;
    public byte instruction;
    public byte p1;
    public byte p2;
    public byte[] dataField;
    /**
     * Lower-case digits, used in this class only by asHex. HEX_BYTES gives the upper-case form
     * that the byteToHex methods use.
     */
    public static final char[] HEX_CHARS = "0123456789abcdef".toCharArray();

    /**
     * Gates the logMsg calls in TLV.logSets and TLV.genInfoField, and is on by default.
     */
    public boolean D = true;

    /**
     * Checks the fields of this object. NAD must be 0x01, PCB must be one of 0x00, 0x01, 0x40 or
     * 0x41, and LEN must be neither 0x00 nor 0xFF. The first failing check logs the bad value and
     * returns false.
     */
    public boolean isCorrectResp(){
        Boolean result = false;

        // See if the NAD is correct.
        if ( this.NAD == 0x01) result = true; else {result = false; logMsg("NAD is wrong: "+ this.NAD);  return result; }

        // See if the PCB is correct for the fields that it will appear in.
        if (  this.PCB == 0x00 || this.PCB == 0x01 || this.PCB == 0x40 || this.PCB == 0x41) result = true; else { result = false; logMsg("PCB is Wrong:"+ this.PCB); return result; }

        // See if the length is correct. It must not be 0 or 0xFF.
        if ( this.LEN != 0x00 && this.LEN != (byte)0xFF) result = true; else { result = false; logMsg("LEN is wrong:"+ this.LEN); return result; }

        return result;
    }
    public static final byte[] HEX_BYTES = "0123456789ABCDEF".getBytes();

    /**
     * Decodes pairs of hex digits into bytes, so "0A1f" gives 0x0A 0x1F. The string must have an
     * even length, because with an odd length the last pass reads past the end and charAt throws.
     */
    public static byte[] hexToBytesConverter(String s) {
        int len = s.length();
        byte[] data = new byte[len / 2];
        for (int i = 0; i < len; i += 2) {
            data[i / 2] = (byte) ((Character.digit(s.charAt(i), 16) << 4)
                    + Character.digit(s.charAt(i+1), 16));
        }
        return data;
    }

    /**
     * Runs the same checks as the no-argument isCorrectResp on the given bytes instead of the
     * fields, and logs nothing.
     */
    public boolean isCorrectResp(byte nad, byte pcb, byte len){
        Boolean result = false;

        // See if the NAD is correct.
        if ( nad == 0x01) result = true; else { return false; }

        // See if the PCB is correct for the fields that it will appear in.
        if (  pcb == 0x00 || pcb == 0x01 || pcb == 0x40 || pcb == 0x41) result = true; else { return false; }

        // See if the length is correct. It must not be 0 or 0xFF.
        if ( len != 0x00 && len != (byte)0xFF) result = true; else { return false; }

        return result;
    }


    /**
     * Widens to long and keeps the low 32 bits, so -1 becomes 4294967295.
     */
    public static long convertToUnsignedInt(int i) {
        return (long) i & 0xFFFFFFFFL;
    }

    /**
     * Does the same as convertToUnsignedInt, as an instance method.
     */
    public long getUnsignedInt(int base10Int) {
        return base10Int &0xFFFFFFFFL;
    }

    /**
     * Reads the bytes little-endian, so b[0] is the lowest byte and {0x01, 0x02} gives 0x0201 =
     * 513. Each byte is masked to 0..255 before shifting, and the final cast keeps the low 32
     * bits.
     */
    public int byteArrayToInt (byte[] b) {
        // int is 4 bytes, long 8
        long val = 0;
        for (int i=0; i<b.length; i++)
        {
            long n = (b[i] & 0xff);
            n <<= 8 * i;
            val += n;
        }
        return (int)val;

    }

    /**
     * Reads the first four bytes big-endian and needs at least four, so {0x00, 0x00, 0x01, 0x2C}
     * gives 300. bytes[0] needs no mask because shifting it by 24 leaves only its own 8 bits.
     */
    public int fromByteArray(byte[] bytes) {
        return bytes[0] << 24 | (bytes[1] & 0xFF) << 16 | (bytes[2] & 0xFF) << 8 | (bytes[3] & 0xFF);
    }


    /**
     * Puts glueString between the items, and an empty array gives "".
     */
    public String implodeArray(String[] inputArray, String glueString) {

    /** Output variable */
        String output = "";

        if (inputArray.length > 0) {
            StringBuilder sb = new StringBuilder();
            sb.append(inputArray[0]);

            for (int i=1; i<inputArray.length; i++) {
                sb.append(glueString);
                sb.append(inputArray[i]);
            }

            output = sb.toString();
        }

        return output;
    }

    public byte[] concatenateByteArrays(byte[] a, byte[] b) {
        byte[] result = new byte[a.length + b.length];
        System.arraycopy(a, 0, result, 0, a.length);
        System.arraycopy(b, 0, result, a.length, b.length);
        return result;
    }

    /**
     * Copies len bytes starting at from. System.arraycopy throws if from + len runs past the end
     * of a.
     */
    public byte[] subbytes(byte[] a, int from, int len){
        byte[] cut = new byte[len];
        System.arraycopy(a, from, cut, 0, len);
        return cut;
    }

    /**
     * Set on the first BER-TLV length byte to mark the long form, where the low seven bits count
     * the length bytes that follow.
     */
    public static final byte MULTI_BYTE_LENGTH_MASK = (byte) 0x80;

    /**
     * Encodes the BER-TLV length of databytes. A length up to 127 is a single byte, so 5 gives
     * 0x05. Longer lengths get a prefix byte that holds the byte count with the high bit set: 128
     * needs one byte, so its prefix is 0x81, and 300 needs two, so its prefix is 0x82.
     */
    public byte[] CreateBERTLVLengthBytes(byte[] databytes){

      byte[] finalData;
      //get int lenth
      int length = databytes.length;
      byte[] data = GetBytesFromInt(length);

      if (length <= 127){ // if len <= 127 then no multibyte data needed.
          finalData = data ;
      }else{              // if greater than 127 then we need to create multi byte data.

          finalData = new byte[data.length+1];
          int numLengthBytes = data.length ;
          byte b = (byte)numLengthBytes;
          b |= MULTI_BYTE_LENGTH_MASK;

          finalData[0] = b;                         // number of length bytes with the multi byte flag
          System.arraycopy( data, 0, finalData, 1, data.length );   // copy length data over to data array
      }

        return finalData;
    }

    /**
     * Returns as many bytes as the hex digits of lenint need. 300 is "12c", which is 3 digits, so
     * 2 bytes; 0 is "0", so 1 byte. The bytes are taken from the end of the array that
     * BitConverter.GetBytes(lenint) returns.
     */
    public byte[] GetBytesFromInt(int lenint){

        // Get hex length
        String lengthStr = Integer.toHexString( lenint);

        byte[] result = new byte[ (int)Math.ceil(lengthStr.length() / 2.0f)] ;

        byte[] tbytes = BitConverter.GetBytes( lenint);

        System.arraycopy(tbytes, tbytes.length - result.length, result, 0, result.length );

        return result;
    }

    /**
     * Writes each int as two decimal digits, then reads those digits back as hex, giving one BCD
     * byte per value. For example, {23, 5, 9} becomes "230509" and then 0x23 0x05 0x09. Values
     * must be in 0..99 to take one byte each.
     */
    public byte[] dateTime(int[] intArr){
        byte[] res;
        StringBuffer buffer = new StringBuffer(0);
        for (int i = 0; i < intArr.length; i++) {
            String format = String.format("%02d", intArr[i]);
            buffer.append(format);
        }
        res = hexToBytes(buffer.toString());
        return res;
    }


    /**
     * The shift term is always 0, so the result is data & 0xff, and (byte)0xFF gives 255.
     */
    public int byteToUnsignedInt(byte data) {
        return 0x00 << 8 | data & 0xff;
    }

    /**
     * Each write keeps only the low 8 bits of its int, so 256 becomes 0x00 and -1 becomes 0xFF.
     */
    public byte[] intToByte(int[] intArr){
        byte[] result;
        ByteArrayOutputStream res= new ByteArrayOutputStream(0);
        for (int i = 0; i < intArr.length; i++) {
            res.write(intArr[i]);
        }
        result = res.toByteArray();
        return result;
    }


    /**
     * Scales by 10^nofDecimals, rounds to the nearest whole number, and zero-pads to length as ASCII digits. For
     * example, 12.5 with length 6 and 2 decimals gives "001250". Longer numbers are not cut to
     * length.
     */
    public byte[] doubleToBytes(double value, int length, int nofDecimals) {

        Double finalDouble = value;
        for (int i = 0; i < nofDecimals; i++) {
            finalDouble *= 10;
        }

        String format = "%" + "0"+length + "d" ;
        String finalStr = String.format(format , Math.round(finalDouble));

        byte[] data = finalStr.getBytes();

        return data;
    }


    /**
     * XORs all the bytes together. An empty array gives 0x00, and {0x01, 0x02, 0x03} also gives
     * 0x00 because 1 ^ 2 = 3.
     */
    public byte calculateLRC(byte[] data) {
        byte ret = 0x00;
        for (int i = 0; i < data.length; i++) ret ^= data[i];
        return ret;
    }

    /**
     * Returns the low 24 bits of i, most significant byte first, so 0x012345 gives 0x01 0x23 0x45
     * and any higher bits are dropped.
     */
    public byte[] offsetCalc24(int i) {
        byte[] res = new byte[3];
        res[0] = (byte) ((i >> 16) & 0xFF);
        res[1] = (byte) ((i >> 8) & 0xFF);
        res[2] = (byte) ((i) & 0xFF);
        return res;
    }

    /**
     * Decodes the same way as hexToBytesConverter, as an instance method. dateTime, intToBCD,
     * TLV.addTag and TLVBuilder call this version.
     */
    public byte[] hexToBytes(String s) {
        int len = s.length();
        byte[] data = new byte[len / 2];
        for (int i = 0; i < len; i += 2) {
            data[i / 2] = (byte) ((Character.digit(s.charAt(i), 16) << 4)
                    + Character.digit(s.charAt(i+1), 16));
        }
        return data;
    }


    /**
     * Returns lower-case hex of the string's bytes in the platform default charset, so "A" gives
     * "41".
     */
    public String asHex(String s) {
        byte[] buf = s.getBytes();
        char[] chars = new char[2 * buf.length];
        for (int i = 0; i < buf.length; ++i)
        {
            chars[2 * i] = HEX_CHARS[(buf[i] & 0xF0) >>> 4];
            chars[2 * i + 1] = HEX_CHARS[buf[i] & 0x0F];
        }
        return new String(chars);
    }

    /**
     * Turns each pair of hex digits into one char, so "4142" gives "AB". With an odd-length string
     * the last substring call throws.
     */
    public String hexToASCII(String hex) {
        StringBuilder output = new StringBuilder();
        for (int i = 0; i < hex.length(); i+=2) {
            String str = hex.substring(i, i+2);
            output.append((char)Integer.parseInt(str, 16));
        }
        return output.toString();
    }

    /**
     * Gives one upper-case pair per byte, so {0x0A, (byte)0xFF} gives {"0A", "FF"}. The mask after
     * >> 4 drops the sign bits that a negative byte carries.
     */
    public String[] byteToHexArray(byte[] data){
        String[] result = new String[data.length];
        for (int i = 0; i < data.length; i++) {
            byte[] res = new byte[2];
            res[0] = HEX_BYTES[(data[i] >> 4) & 0x0F];
            res[1] = HEX_BYTES[(data[i]) & 0x0F];
            String hex = new String(res);
            result[i] = hex;
        }
        return result;
    }

    /**
     * Returns upper-case hex for the whole array, two characters per byte. TLV builds its map keys
     * with this method.
     */
    public String byteToHex(byte[] data) {
        byte[] res = new byte[2 * data.length];
        for (int i = 0; i < data.length; i++) {
            res[2*i] = HEX_BYTES[(data[i] >> 4) & 0x0F];
            res[2*i+1] = HEX_BYTES[(data[i]) & 0x0F];
        }
        return new String(res);
    }

    /**
     * Zero-pads i to 12 decimal digits and packs them as 6 BCD bytes, so 1250 gives 00 00 00 00 12
     * 50.
     */
    public byte[] intToBCD(int i) {
        String format = String.format("%012d", i);
        return hexToBytes(format);
    }

    /* Convert bytes to a string of upper case hex characters. */
    public static String byteToHex2(byte[] data) {
        // Create byte array for byte-to-hex-character conversion of length 2 * data.length
        byte[] hex = new byte[2 * data.length];
        for (int i = 0; i < data.length; i++) {
            hex[2*i] = HEX_BYTES[(data[i] >> 4) & 0x0F];
            hex[2*i+1] = HEX_BYTES[(data[i]) & 0x0F];
        }
        return new String(hex);
    }


    /**
     * Logs at verbose level under the tag "APDU". A longer message goes out in 4000-character
     * pieces after a line giving its total length. For example, 9000 characters give chunkCount 2
     * and pieces of 4000, 4000 and 1000.
     */
    public void logMsg(String msg){
        if(msg.length() > 4000){
            Log.v("APDU","sb.length = " + msg.length());
            int chunkCount = msg.length() / 4000;     // integer division
            for (int i = 0; i <= chunkCount; i++) {
                int max = 4000 * (i + 1);
                if (max >= msg.length()) {
                    Log.v("APDU", "chunk " + i + " of " + chunkCount + ":" + msg.substring(4000 * i));
                } else {
                    Log.v("APDU", "chunk " + i + " of " + chunkCount + ":" + msg.substring(4000 * i, max));
                }
            }
        }else{
            Log.v("APDU", msg);
        }

    }
}
