/*
 * Parses BER-TLV bytes into a map from upper-case hex tag to value, plus parallel tag and value
 * lists kept in parse order. Any tag marked "DOL" in the format table is a template, and its value
 * is parsed again into a child TLV stored in watoto. addTag and genInfoField pass their work down
 * to the first child when the first parsed tag is a template. Parsing stops quietly at the first
 * tag, length or value that does not fit in the remaining bytes, and keeps everything read before
 * it.
 */
package com.sytanix.mpos.btp;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.apache.commons.io.output.ByteArrayOutputStream;

public class TLV extends MiuraAPDU  {


    /**
     * Parallel lists with one entry per parsed or added element, in order. Unlike tags, they keep
     * repeated tags.
     */
    public ArrayList<byte[]> tagList = new ArrayList<byte[]>();
    public ArrayList<byte[]> valList = new ArrayList<byte[]>();
    /**
     * Holds a format name per tag and is filled by setTagsDesc. Lookups pass upper-case hex
     * strings, so only its String keys can match them.
     */
    public HashMap tagsDataFormat;

    public byte[] firstTag;
    /**
     * Maps an upper-case hex tag to its value, and a repeated tag keeps its last value.
     */
    public final HashMap<String, byte[]> tags = new HashMap<String, byte[]>();
    /**
     * Holds one child TLV per template value, in parse order.
     */
    public List<TLV> watoto = new ArrayList<TLV>();
    /**
     * Keyed by the tag array itself. byte[] keys compare by identity, so a lookup needs that same
     * array instance.
     */
    public final HashMap templates = new HashMap();

    /**
     * setTagsDesc must run first, because parseTLVobj reads tagsDataFormat for every tag.
     */
    public TLV(byte[] response) {
        setTagsDesc();
        parseTLVobj(response, 0);
    }


    /**
     * Walks body with offset i and reads a tag, a length and a value each round. For example, 9F
     * 02 01 05 gives tag 9F02, because 0x9F has all low five bits set and 0x02 ends the tag. It
     * then gives length {1, 1} and value 05 at offset 3, and i moves to 4. pos only decides
     * whether firstTag is set, and every call here passes 0.
     */
    public void parseTLVobj(byte[] body, int pos){

        int i = 0;
        int bodyLength = body.length; // look to the reamining data
        while(i < bodyLength){
            // subbytes function is used in order to work directly on tags only

            byte[] tag = getTag(subbytes(body, i, body.length-i));
            // A tag that reaches the end of body leaves no room for a length byte.
            if (i + tag.length >= body.length) break;
            int[] lenInfo = getLen(subbytes(body, i + tag.length, body.length - (i + tag.length)));//work all the lenght
            if (lenInfo == null) break;
            // The sum is computed as a long so it cannot wrap. A value that runs past the end
            // stops parsing.
            long valueEnd = (long) lenInfo[1] + lenInfo[0] + i + tag.length ;
            if(valueEnd > body.length) break;
            // Set the first tag, once its value lies within body
            if (i==0 && pos==0){
                this.firstTag = tag;
            }

            byte[] valBytes = subbytes(body, tag.length + lenInfo[1] + i, lenInfo[0]);

            this.tags.put(byteToHex(tag), valBytes);
            this.tagList.add(tag);
            this.valList.add(valBytes);

            // Skips the tag, the length bytes and the value to reach the next element.
            i += tag.length + lenInfo[0] + lenInfo[1];

            String tagStr = byteToHex(tag);

            // This compares by reference, and it matches because the stored value is the same
            // literal "DOL", which Java interns. The child constructor parses valBytes on its own,
            // to any depth.
            if(this.tagsDataFormat.get(tagStr) == "DOL") {
                // For  DOL the value is needed to be parsed as template data
                this.templates.put(tag, valBytes);
                TLV tlvMap2 = new TLV(valBytes); // This will recursively call this method and it will create its map
                watoto.add(tlvMap2);    // add the map into watoto array
            }

            // A single remaining byte cannot hold both a tag and a length, so it is ignored.
            if(i + 1 == body.length) break;

        }
    }

    /**
     * Reads one tag from the start of databytes. If the first byte has all low five bits set, the
     * following bytes belong to the tag up to and including the first one whose high bit is clear,
     * so DF A1 01 gives DFA101. If the data ends first, the tag ends with it.
     */
    private byte[] getTag(byte[] databytes) {
      ByteArrayOutputStream output = new ByteArrayOutputStream(0);

        output.write(databytes[0]);
        if((databytes[0] & 0x1F) == 0x1F){
            // This is a multibyte Tag
            int i = 1;
            while (i < databytes.length){
                // a set high bit means another tag byte follows
                output.write(databytes[i]);
                if ((databytes[i] & 0x80) != 0x80){
                    break;
                }
                else i++;
            }
        }

        byte[] tagData = output.toByteArray();

        return tagData;
    }

    /**
     * Returns {value length, bytes used by the length}. In short form 0x05 gives {5, 1}, and in
     * long form 0x82 0x01 0x2C gives {300, 3}. It returns null when the long form has 0 or more
     * than 4 following bytes, runs past the data, or exceeds Integer.MAX_VALUE, and parseTLVobj
     * then stops.
     */
    private int[] getLen(byte[] data){

        int length = 0;
        int numLengthBytes = 1;

        if ((data[0] & 0x80) == 0x80){
            // the low seven bits give the number of length bytes that follow
            numLengthBytes += data[0] & 0x7F;
            if (numLengthBytes - 1 < 1 || numLengthBytes - 1 > 4 || numLengthBytes > data.length) {
                return null;
            }
            byte[] new_subbytes = subbytes(data, 1, numLengthBytes - 1);
            // Up to 8 hex digits always fit in a long, so the check below can catch lengths above
            // Integer.MAX_VALUE.
            long longLength = Long.parseLong(byteToHex(new_subbytes), 16);
            if (longLength > Integer.MAX_VALUE) {
                return null;
            }
            length = (int) longLength;
        }
        else {
            // normal length
            length = byteToUnsignedInt(data[0]);
        }


        return new int[]{length, numLengthBytes};

    }

    /**
     * Uses the same first-byte test that getTag uses to detect a multi-byte tag.
     */
    private boolean tagHasMultipleBytes(int data) {
        return (data & 0x1F) == 0x1F;
    }

    /**
     * Uses the same continuation test that getTag uses for later tag bytes.
     */
    private boolean tagHasAnotherByte(int data) {
        return (data & 0x80) != 0;
    }


    /**
     * s is a hex tag string stored as given, so it must be upper case to match parsed keys and
     * getValueForTag lookups. When the first parsed tag is a template, watoto already holds its
     * child, because parsing that template added one, and the tag goes to that child instead.
     */
    public void addTag(String s, byte[] bytes) {


        // a template passes the tag on to its first nested TLV
        String firstTag = getFirstTag();

        if (tagsDataFormat.get(firstTag) == "DOL"){
            this.watoto.get(0).addTag(s,bytes);
        } else {
            this.tags.put(s, bytes);
            this.tagList.add(hexToBytes(s));
            this.valList.add(bytes);
        }


    }

    private void setTagsDesc() {

        tagsDataFormat = new HashMap();
        tagsDataFormat.put(0xc0,"bool");
        tagsDataFormat.put(0xc2,"n");
        tagsDataFormat.put(0xc3,"byte");
        tagsDataFormat.put(0xc4,"an");
        tagsDataFormat.put(0xc5,"byte");
        tagsDataFormat.put(0xdf0d,"an");
        tagsDataFormat.put(0xdf28,"bytes");
        tagsDataFormat.put(0xdf7f,"an");
        // These template tags have values that parseTLVobj parses again as nested TLV data.
        tagsDataFormat.put("E0" , "DOL");
        tagsDataFormat.put("E1" , "DOL");
        tagsDataFormat.put("E2" , "DOL");
        tagsDataFormat.put("E3" , "DOL");
        tagsDataFormat.put("E4" , "DOL");
        tagsDataFormat.put("E5" , "DOL");
        tagsDataFormat.put("E6" , "DOL");
        tagsDataFormat.put("ED" , "DOL");
        tagsDataFormat.put("EF" , "DOL");
        tagsDataFormat.put("6F" , "DOL");
        tagsDataFormat.put(0xdfa101,"bytes");
        tagsDataFormat.put(0xdfa102,"bytes");
        tagsDataFormat.put(0xdfa203,"bytes");
        tagsDataFormat.put(0xdfa204,"bytes");
        tagsDataFormat.put(0xdfa205,"bytes");
        tagsDataFormat.put(0xdfa206,"bytes");
        tagsDataFormat.put(0xdfa207,"bytes");
        tagsDataFormat.put(0xdfa208,"ASCII");
        tagsDataFormat.put(0xdfa209,"bytes");
        tagsDataFormat.put(0xdfa20a,"bytes");
        tagsDataFormat.put(0xdfa301,"bytes");
        tagsDataFormat.put(0xdfa302,"bytes");
        tagsDataFormat.put(0xdfa303,"bytes");
        tagsDataFormat.put(0xdfa304,"bytes");
        tagsDataFormat.put(0xdfae01,"bytes");
        tagsDataFormat.put(0xdfae02,"bytes");
        tagsDataFormat.put(0xdfae03,"bytes");
        tagsDataFormat.put(0xdfae04,"bytes");
        tagsDataFormat.put(0xdfae05,"bytes");
        tagsDataFormat.put(0xdfae06,"bytes");
        tagsDataFormat.put(0xdfae07,"bytes");
        tagsDataFormat.put(0xdfae22,"bytes");
        tagsDataFormat.put(0xdfae57,"bytes");
        tagsDataFormat.put(0xdfae5a,"bytes");

    }



    /**
     * Keys are upper-case hex, so "9f02" will not find tag 9F02. Returns null when the tag is
     * absent.
     */
    public byte[] getValueForTag(String tag){
        if (tags.get(tag) != null) {
            return tags.get(tag);
        } else {
            return null;
        }
    }

    /**
     * Returns "" until a first element has been parsed. addTag and genInfoField use this result as
     * the key into tagsDataFormat.
     */
    public String getFirstTag(){
        String result = "";
        if (this.firstTag != null){
            result = byteToHex(this.firstTag);
        }
        return result;
    }

    public String getHexValueForTag(String tag){
        if (tags.get(tag) != null) {
            return byteToHex(tags.get(tag));
        } else {
            return null;
        }
    }

    /**
     * With ascii set, each value byte is shown as the char with that code, by way of byteToHex and
     * hexToASCII.
     */
    public void logSets(boolean ascii){

        if (D) logMsg("-----------------------------LOG TAGS START----------------------------------");
        for (Map.Entry<String, byte[]> entry : this.tags.entrySet()) {
            if (ascii){
                if (D) logMsg("tag="+entry.getKey()+" val="+hexToASCII(byteToHex(entry.getValue())));
            } else {
                if (D) logMsg("tag="+entry.getKey()+" val="+byteToHex(entry.getValue()));
            }
        }
        if (D) logMsg("-----------------------------LOG TAGS END----------------------------------");

    }

    /**
     * Re-encodes this TLV. For a template first tag it writes that tag, a BER length and the first
     * child's encoding, and no other top-level tags. Otherwise it writes each map entry as tag,
     * length and value in HashMap iteration order, which need not match parse order, giving one
     * entry per distinct tag.
     */
    public byte[] genInfoField(){
        byte[] firstTag = this.firstTag;
        if (this.tagsDataFormat.get(getFirstTag()) == "DOL"){
            // This call recurses, so nested templates are rebuilt down through each first child.
            byte[] value = this.watoto.get(0).genInfoField();
            ByteArrayOutputStream output = new ByteArrayOutputStream(0);
            output.write(this.firstTag,0,this.firstTag.length);
            byte[] length = CreateBERTLVLengthBytes(value);
            output.write(length,0,length.length);
            output.write(value,0,value.length);
            byte[] result = output.toByteArray();
            if (D) logMsg(byteToHex(result));
            return result;
        } else {
            ByteArrayOutputStream result = new ByteArrayOutputStream(0);
            for (String tag : this.tags.keySet()) {
                byte[] tagBytes = hexToBytes(tag);
                result.write(tagBytes,0,tagBytes.length);
                byte[] length = CreateBERTLVLengthBytes(this.tags.get(tag));
                result.write(length,0,length.length);
                result.write(this.tags.get(tag),0,this.tags.get(tag).length);
            }
            byte[] output = result.toByteArray();
            if (D) logMsg(byteToHex(output));
            return output;
        }

    }

}
