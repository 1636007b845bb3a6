package com.sytanix.mpos.btp;

import java.util.ArrayList;
import java.util.HashMap;
import org.apache.commons.io.output.ByteArrayOutputStream;

/**
 * Builds TLV byte strings from appended tags, optionally wrapped in a template tag.
 */
public class TLVBuilder extends MiuraAPDU {

    public static final byte SINGLE_BYTE_LENGTH_MASK = (byte) 0x7F;
    public static final byte MULTI_BYTE_TAG_MASK = (byte) 0x1F;
    public static final byte MULTI_BYTE_TAG_2_MASK = (byte) 0x80;
    public static final byte PRIVATE_CLASS_MASK = (byte) 0xC0;
    public static final byte CONSTRUCTED_DATAOBJECT_MASK = (byte) 0xC0;
    public static final byte CONTEXT_SPECIFIC_CLASS_MASK = (byte) 0x80;
    public static final byte APPLICATION_CLASS_MASK = (byte) 0x40;

    /**
     * byte[] keys hash by identity, so appending the same tag twice gives two map entries.
     */
    public HashMap<byte[], byte[]> tags;
    public byte[] template;

    public ArrayList<byte[]> tagList = new ArrayList<byte[]>();
    public ArrayList<byte[]> valList = new ArrayList<byte[]>();

    public void append(String tag, byte[] value){
        this.tags.put(hexToBytes(tag), value);
        this.tagList.add(hexToBytes(tag));
        this.valList.add(value);
    }


    /**
     * Builds the info field with BER-TLV lengths.
     * @return the tag/length/value bytes, prefixed by the template if one is set
     */
    public byte[] genInfoField() {
        // Entry order follows HashMap iteration, not the order of append() calls. A 300-byte value
        // gets the length bytes 0x82 0x01 0x2C.
        ByteArrayOutputStream output = new ByteArrayOutputStream(0);

        for (byte[] i : this.tags.keySet()) {
            output.write(i,0,i.length); // tag
            byte[] length = CreateBERTLVLengthBytes(tags.get(i));
            output.write(length,0,length.length); // length
            output.write(tags.get(i),0,tags.get(i).length); // value
        }

        ByteArrayOutputStream tlv = new ByteArrayOutputStream(0);

        byte[] infoField = output.toByteArray();

        // If a template tag is supplied add template data and length.
        if (this.template != null){
            tlv.write(template,0,template.length);
            byte[] length = CreateBERTLVLengthBytes(infoField);
            tlv.write(length,0,length.length);
        }

        tlv.write(infoField,0,infoField.length);

        return tlv.toByteArray();
    }

    public byte[] getTLVBytes(){
        ByteArrayOutputStream data = new ByteArrayOutputStream(0);
        byte[] length;

        // Keeps append order through the parallel lists and writes BER lengths, so a 200-byte
        // value gets 0x81 followed by one length byte.
        for (int i=0; i < this.tagList.size(); i++) {
            byte[] tag = this.tagList.get(i);
            byte[] value = this.valList.get(i);
            data.write(tag,0,tag.length);
            length = CreateBERTLVLengthBytes(value);
            data.write(length,0,length.length);
            data.write(value,0,value.length);
        }

        ByteArrayOutputStream tlv = new ByteArrayOutputStream(0);
        byte[] infoField = data.toByteArray();

        // If a template tag is supplied add template data and length.
        if (this.template != null){
            tlv.write(this.template,0,this.template.length);
            length = CreateBERTLVLengthBytes(infoField);
            tlv.write(length,0, length.length);
        }

        tlv.write(infoField,0, infoField.length);
        infoField = tlv.toByteArray();

        return infoField;
    }

    public String getTLVHex(){
        return byteToHex(this.getTLVBytes());
    }


    public TLVBuilder(){
        this.tags = new HashMap<>();
    }

    /**
     * An empty string means no template. Otherwise the hex, such as "E0", becomes the wrapping
     * tag.
     */
    public TLVBuilder(String template){
        if (!template.equals("")){
            this.template = hexToBytes(template);
        }
        this.tags = new HashMap<>();
    }
}
