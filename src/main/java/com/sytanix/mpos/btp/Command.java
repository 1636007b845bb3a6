/*
 * Turns device requests into framed byte messages and writes them out. Each public builder lays
 * out class, instruction, p1 and p2, sometimes followed by a one-byte length and a data or TLV
 * field. formatCommand then wraps that payload in NAD, PCB, a length byte and a trailing LRC byte,
 * and toSend hands the result to btService. Transaction and clock builders gather their fields
 * with TLVBuilder, taking tag names and date formats from Android string resources through
 * appContext and stamping the current time and date. File upload runs selectFile, then pairs a
 * streamBinary header with a raw, unframed chunk of bytes, pausing one second between chunks.
 */
package com.sytanix.mpos.btp;

import android.content.Context;
import android.os.Environment;

import com.sytanix.mpos.R;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import org.apache.commons.io.output.ByteArrayOutputStream;

/**
 * Builds device commands and writes them through btService. Each builder overwrites the inherited
 * clas/instruction/p1/p2 (and sometimes dataField) fields before serialising them. btService
 * must be assigned before any command is sent, since toSend dereferences it.
 */
public class Command extends MiuraAPDU {

    /**
     * Supplies every string resource the TLV builders and file pushers read (tags, formats,
     * version, display texts); set once in the constructor.
     */
    public final Context appContext;

    /**
     * Read on every toSend call, so whatever service is assigned at that moment receives the
     * bytes; the constructor leaves it null.
     */
    public BluetoothService btService;

    /**
     * Header-only command with no length or data byte. Framed it becomes eight bytes: NAD, PCB,
     * 04, D0, FF, 00, 00, then the LRC.
     */
    public void abort(){
        clas        = (byte)0xD0;
        instruction = (byte)0xFF;
        p1          = (byte)0x00;
        p2          = (byte)0x00;
        // The 1024-byte capacity is only a starting size; the buffer grows if a payload needs more
        // room, and bytes come out in exactly the order written.
        ByteArrayOutputStream	baos = new ByteArrayOutputStream(1024);
        baos.write(clas);
        baos.write(instruction);
        baos.write(p1);
        baos.write(p2);
        // The method name taken from stack frame index 2 is used only in the log line, so which
        // frame that index holds on the running VM affects logging, not the bytes sent.
        toSend(formatCommand(baos.toByteArray()),Thread.currentThread().getStackTrace()[2].getMethodName(),true);
    }

    /**
     * p1 carries the flag, 01 when onOff is true and 00 otherwise; there is no data field.
     */
    public void checkBatt (boolean onOff){
        clas        = (byte)0xD0;
        instruction = (byte)0x62;
        p1          = (byte)(onOff?0x01:0x00);
        p2          = (byte)0x00;
        ByteArrayOutputStream baos = new ByteArrayOutputStream(1024);
        baos.write(clas);
        baos.write(instruction);
        baos.write(p1);
        baos.write(p2);
        toSend(formatCommand(baos.toByteArray()),Thread.currentThread().getStackTrace()[2].getMethodName(),true);
    }

    /**
     * Sends a one-byte length and then the cryptogram bytes. The array must be non-null, and the
     * cast keeps only the low 8 bits of its length, so the length byte is exact only up to 255.
     */
    public void continueTxn (byte[] cryptogram){
        clas        = (byte)0xDE;
        instruction = (byte)0xD2;
        p1          = (byte)0x00;
        p2          = (byte)0x00;
        ByteArrayOutputStream baos = new ByteArrayOutputStream(1024);
        baos.write(clas);
        baos.write(instruction);
        baos.write(p1);
        baos.write(p2);
        baos.write((byte)cryptogram.length);
        baos.write(cryptogram,0,cryptogram.length);
        toSend(formatCommand(baos.toByteArray()),Thread.currentThread().getStackTrace()[2].getMethodName(),true);
    }

    /**
     * Shares instruction 0x60 with listenToCardStatus and differs only in p1, 00 here against 0B
     * there.
     */
    public void disableCardStatus(){
        clas        = (byte) 0xD0;
        instruction = (byte)0x60;
        p1          = (byte)0x00;
        p2          = (byte)0x00;
        ByteArrayOutputStream baos = new ByteArrayOutputStream(1024);
        baos.write(clas);
        baos.write(instruction);
        baos.write(p1);
        baos.write(p2);
        toSend(formatCommand(baos.toByteArray()),Thread.currentThread().getStackTrace()[2].getMethodName(),true);
    }

    /**
     * inStr must already be hex digits, because it goes straight to hexToBytes without asHex. p2
     * is 0x81 here, while displayTextWithFourLines uses 0x01 for plain strings.
     */
    public void displayHexText (String inStr, boolean debugOn){
        clas        = (byte)0xD2;
        instruction = (byte)0x01;
        p1          = (byte)(debugOn?0x01:0x00);
        p2          = (byte)0x81;
        dataField	= hexToBytes(inStr);
        ByteArrayOutputStream baos = new ByteArrayOutputStream(1024);
        baos.write(clas);
        baos.write(instruction);
        baos.write(p1);
        baos.write(p2);
        baos.write((byte)dataField.length);
        baos.write(dataField,0,dataField.length);
        toSend(formatCommand(baos.toByteArray()),Thread.currentThread().getStackTrace()[2].getMethodName(),true);
    }

    /**
     * p1 is fixed at 01 and p2 carries screenClear. The file name bytes pass through asHex and
     * then hexToBytes, with their count written as the length byte.
     */
    public void displayImage (String fileName, boolean screenClear){
        clas        = (byte)0xD2;
        instruction = (byte)0xD2;
        p1          = (byte)0x01;
        p2          = (byte)(screenClear?0x01:0x00);
        dataField	= hexToBytes(asHex(fileName));
        ByteArrayOutputStream baos = new ByteArrayOutputStream(1024);
        baos.write(clas);
        baos.write(instruction);
        baos.write(p1);
        baos.write(p2);
        baos.write((byte)dataField.length);
        baos.write(dataField,0,dataField.length);
        toSend(formatCommand(baos.toByteArray()),Thread.currentThread().getStackTrace()[2].getMethodName(),true);
    }

    /**
     * Passing false makes displayTextWithFourLines set p1 to 01.
     */
    public void displayText (String inStr){
        displayTextWithFourLines(inStr,false);

    }

    /**
     * p1 is inverted relative to the flag: firstLine true gives 00 and false gives 01. The text
     * passes through asHex and hexToBytes, with its byte count as the length.
     */
    public void displayTextWithFourLines (String inStr, boolean firstLine){
        clas        = (byte)0xD2;
        instruction = (byte)0x01;
        p1          = (byte)(firstLine?0x00:0x01);
        p2          = (byte)0x01;
        dataField	= hexToBytes(asHex(inStr));
        ByteArrayOutputStream baos = new ByteArrayOutputStream(1024);
        baos.write(clas);
        baos.write(instruction);
        baos.write(p1);
        baos.write(p2);
        baos.write((byte)dataField.length);
        baos.write(dataField,0,dataField.length);
        toSend(formatCommand(baos.toByteArray()),Thread.currentThread().getStackTrace()[2].getMethodName(),true);

    }

    /**
     * Header-only request with every parameter byte zero.
     */
    public void getConfigs(){
        clas        = (byte)0xD0;
        instruction = (byte)0x01;
        p1          = (byte)0x00;
        p2          = (byte)0x00;
        ByteArrayOutputStream baos = new ByteArrayOutputStream(1024);
        baos.write(clas);
        baos.write(instruction);
        baos.write(p1);
        baos.write(p2);
        toSend(formatCommand(baos.toByteArray()),Thread.currentThread().getStackTrace()[2].getMethodName(),true);
    }

    /**
     * Header-only request that differs from getConfigs only in its instruction byte, 02 against
     * 01.
     */
    public void getDeviceInfo(){
        clas        = (byte)0xD0;
        instruction = (byte)0x02;
        p1          = (byte)0x00;
        p2          = (byte)0x00;
        ByteArrayOutputStream baos = new ByteArrayOutputStream(1024);
        baos.write(clas);
        baos.write(instruction);
        baos.write(p1);
        baos.write(p2);
        toSend(formatCommand(baos.toByteArray()),Thread.currentThread().getStackTrace()[2].getMethodName(),true);
    }

    /**
     * Header-only request with p2 fixed at 01.
     */
    public void getNumericData(){
        clas        = (byte)0xD2;
        instruction = (byte)0x04;
        p1          = (byte)0x00;
        p2          = (byte)0x01;
        ByteArrayOutputStream baos = new ByteArrayOutputStream(1024);
        baos.write(clas);
        baos.write(instruction);
        baos.write(p1);
        baos.write(p2);
        toSend(formatCommand(baos.toByteArray()),Thread.currentThread().getStackTrace()[2].getMethodName(),true);
    }

    /**
     * Each parameter byte has an override flag. When clear is true, p1 is FF whatever onOff says;
     * otherwise p1 is 01 or 00. Likewise resetDefault forces p2 to FF over p2Value. For example,
     * onOff true, clear false, p2Value false and resetDefault true gives p1 01, p2 FF.
     */
    public void keyboardStatus (boolean onOff, boolean clear, boolean p2Value, boolean resetDefault){
        clas = (byte)0xD0;
        instruction = (byte)0x61;
        p1          = clear?(byte)0xFF:(byte)(onOff?0x01:0x00);
        p2          = resetDefault?(byte)0xFF:(byte)(p2Value?0x01:0x00);
        ByteArrayOutputStream baos = new ByteArrayOutputStream(1024);
        baos.write(clas);
        baos.write(instruction);
        baos.write(p1);
        baos.write(p2);
        toSend(formatCommand(baos.toByteArray()),Thread.currentThread().getStackTrace()[2].getMethodName(),true);
    }

    /**
     * Uses the same instruction as disableCardStatus, with p1 0B instead of 00.
     */
    public void listenToCardStatus(){
        clas        = (byte)0xD0;
        instruction = (byte)0x60;
        p1          = (byte)0x0B;
        p2          = (byte)0x00;
        ByteArrayOutputStream baos = new ByteArrayOutputStream(1024);
        baos.write(clas);
        baos.write(instruction);
        baos.write(p1);
        baos.write(p2);
        toSend(formatCommand(baos.toByteArray()),Thread.currentThread().getStackTrace()[2].getMethodName(),true);
    }

    /**
     * p1 is fixed at 01. The pin block bytes are sent as given after a one-byte length, so the
     * array must be non-null and its length counts only up to 255.
     */
    public void onlinePIN(byte[] pinBlockAscii){
        clas        = (byte)0xDE;
        instruction = (byte)0xD6;
        p1          = (byte)0x01;
        p2          = (byte)0x00;
        ByteArrayOutputStream baos = new ByteArrayOutputStream(1024);
        baos.write(clas);
        baos.write(instruction);
        baos.write(p1);
        baos.write(p2);
        baos.write((byte)pinBlockAscii.length);
        baos.write(pinBlockAscii,0,pinBlockAscii.length);
        toSend(formatCommand(baos.toByteArray()),Thread.currentThread().getStackTrace()[2].getMethodName(),true);
    }

    /**
     * Unlike the other EE builders, this one carries a fixed two-byte data field.
     */
    public void p2peGetEncryptedData(){
        clas        = (byte)0xEE;
        instruction = (byte)0xE3;
        p1          = (byte)0x00;
        p2          = (byte)0x00;
        ByteArrayOutputStream baos = new ByteArrayOutputStream(1024);
        baos.write(clas);
        baos.write(instruction);
        baos.write(p1);
        baos.write(p2);
        // The literal 2 is the length byte and must match the two bytes written after it.
        baos.write(2);
        baos.write(0x5a);
        baos.write(0x57);
        toSend(formatCommand(baos.toByteArray()),Thread.currentThread().getStackTrace()[2].getMethodName(),true);
    }

    /**
     * Header-only; among the EE-class builders only the instruction changes, E2 here.
     */
    public void p2peImport(){

        clas        = (byte)0xEE;
        instruction = (byte)0xE2;
        p1          = (byte)0x00;
        p2          = (byte)0x00;
        ByteArrayOutputStream baos = new ByteArrayOutputStream(1024);
        baos.write(clas);
        baos.write(instruction);
        baos.write(p1);
        baos.write(p2);
        toSend(formatCommand(baos.toByteArray()),Thread.currentThread().getStackTrace()[2].getMethodName(),true);

    }

    /**
     * Header-only with instruction E1 and zero parameters.
     */
    public void p2peInitialize(){

        clas        = (byte) 0xEE;
        instruction = (byte)0xE1;
        p1          = (byte)0x00;
        p2          = (byte)0x00;
        ByteArrayOutputStream baos = new ByteArrayOutputStream(1024);
        baos.write(clas);
        baos.write(instruction);
        baos.write(p1);
        baos.write(p2);
        toSend(formatCommand(baos.toByteArray()),Thread.currentThread().getStackTrace()[2].getMethodName(),true);

    }

    /**
     * Header-only with instruction E0 and zero parameters.
     */
    public void p2pestatus(){

        clas        = (byte) 0xEE;
        instruction = (byte)0xE0;
        p1          = (byte)0x00;
        p2          = (byte)0x00;
        ByteArrayOutputStream baos = new ByteArrayOutputStream(1024);
        baos.write(clas);
        baos.write(instruction);
        baos.write(p1);
        baos.write(p2);
        toSend(formatCommand(baos.toByteArray()),Thread.currentThread().getStackTrace()[2].getMethodName(),true);

    }

    /**
     * The file offset is packed into p1 and p2, plus an optional extra byte, depending on its
     * size. The trailing byte is the requested length, cast so only its low 8 bits are sent.
     */
    public void readBinary (int fileOffset, int length){
        clas	    = (byte)0x00;
        instruction = (byte)0xB0;
        ByteArrayOutputStream baos = new ByteArrayOutputStream(1024);
        baos.write(clas);
        baos.write(instruction);
        // Short form: p1 is the high byte and p2 the low byte. For example, offset 0x1234 gives p1
        // 12, p2 34. Negative offsets also take this branch.
        if (fileOffset <= 0x7FFF){
            p1      = (byte)((fileOffset>>8) & 0xff);
            p2	= (byte)(fileOffset&0xff);
            baos.write(p1);
            baos.write(p2);
        }
        else if ((fileOffset>0x7FFF) && (fileOffset <= 0x7FFFFF)){
            // Setting the top bit of p1 marks the long form; p1 carries bits 16-23 and p2 bits
            // 8-15. For example, offset 0x012345 gives p1 81, p2 23, then a length of 01 and the
            // data byte 45.
            p1      = (byte)(0x80 + ((fileOffset>>16)&0xff));
            p2	= (byte)((fileOffset>>8)&0xff);
            // Writes into the existing dataField array rather than a new one, so dataField must
            // already hold at least one byte when this branch runs.
            dataField[0] = (byte)(fileOffset&0xFF);
            baos.write(p1);
            baos.write(p2);
            baos.write(1);
            baos.write(dataField, 0, 1);
        }
        baos.write((byte)length);
        toSend(formatCommand(baos.toByteArray()),Thread.currentThread().getStackTrace()[2].getMethodName(),true);
    }

    /**
     * p1 is 01 when secured is true and 00 otherwise; the message is header-only.
     */
    public void resetPED(boolean secured){
        clas        = (byte)0xD0;
        instruction = (byte)0x00;
        p1          = (byte)(secured?0x01:0x00);
        p2          = (byte)0x00;
        ByteArrayOutputStream baos = new ByteArrayOutputStream(1024);
        baos.write(clas);
        baos.write(instruction);
        baos.write(p1);
        baos.write(p2);
        toSend(formatCommand(baos.toByteArray()),Thread.currentThread().getStackTrace()[2].getMethodName(),true);
    }

    /**
     * p1 carries deleteOnFinish; both file pushers pass true. The name bytes come from asHex and
     * hexToBytes, with their count as the length byte.
     */
    public void selectFile(String fileName, boolean deleteOnFinish){
        if (D) logMsg("selecting " + fileName);
        clas	    = (byte)0x00;
        instruction = (byte)0xA4;
        p1    	= (byte)(deleteOnFinish?0x01:0x00);
        p2          = (byte)0x00;
        dataField	= hexToBytes(asHex(fileName));
        ByteArrayOutputStream baos = new ByteArrayOutputStream(1024);
        baos.write(clas);
        baos.write(instruction);
        baos.write(p1);
        baos.write(p2);
        baos.write((byte)dataField.length);
        baos.write(dataField,0,dataField.length);
        toSend(formatCommand(baos.toByteArray()),Thread.currentThread().getStackTrace()[2].getMethodName(),true);
    }

    /**
     * Builds a TLV information field in a fixed order: currency symbol, BCD amount, the given card
     * type, a second entry under the card-type tag, terminal time, terminal date, then processing
     * code. That field follows the header after a one-byte length.
     */
    public void startContactlessTxn (int amount,String cardType){
        clas        = (byte)0xDE;
        instruction = (byte)0xC1;
        byte[] terminalCurrSymbol;
        p1          = (byte)0x00;
        p2    	= (byte)0x00;
        ByteArrayOutputStream baos = new ByteArrayOutputStream(1024);
        baos.write(clas);
        baos.write(instruction);
        baos.write(p1);
        baos.write(p2);

        // The version string from resources is passed to every TLVBuilder in this class.
        TLVBuilder tlvb = new TLVBuilder(appContext.getString(R.string.version));
        terminalCurrSymbol = hexToBytes(appContext.getString(R.string.utf8currsymbol));

        tlvb.append(appContext.getString(R.string.currencysymbol), terminalCurrSymbol);

        // This int overload encodes the amount with intToBCD, while the String overload formats it
        // through a resource pattern instead.
        tlvb.append(appContext.getString(R.string.amount),intToBCD(amount));
        tlvb.append(appContext.getString(R.string.cardtype),hexToBytes(cardType));
        // Adds a second entry under the same card-type tag, holding the bytes of the cbem resource
        // after the caller's cardType.
        tlvb.append(appContext.getString(R.string.cardtype),hexToBytes(appContext.getString(R.string.cbem)));

        int[] tdh;
        String tdt;
        SimpleDateFormat time;
        SimpleDateFormat date;
        Date dt;

        // One instant is captured so that the time and date entries both describe the same moment,
        // even if a second boundary passes between the two format calls.
        dt = Calendar.getInstance().getTime();

        time = new SimpleDateFormat(appContext.getString(R.string.terminaltimeformat2));
        tdt  = time.format(dt);

        tdh = new int[3];
        // The formatted time is split into three two-digit numbers by position. For example,
        // "143005" gives 14, 30 and 5. This needs a result of at least six digits, or substring or
        // parseInt throws.
        tdh[0] = Integer.parseInt(tdt.substring(0,2));
        if (D) logMsg(appContext.getString(R.string.tdy) + tdh[0]);
        tdh[1] = Integer.parseInt(tdt.substring(2,4));
        if (D) logMsg(appContext.getString(R.string.tdm) + tdh[1]);
        tdh[2] = Integer.parseInt(tdt.substring(4,6));
        if (D) logMsg(appContext.getString(R.string.tds) + tdh[2]);

        tlvb.append(appContext.getString(R.string.terminaltime),tlvb.dateTime(tdh));

        // The date is parsed the same way from its own resource pattern, again reading the first
        // six characters as three two-digit numbers.
        date = new SimpleDateFormat(appContext.getString(R.string.terminaldateformat2));
        tdt  = date.format(dt);;

        tdh = new int[3];
        tdh[0] = Integer.parseInt(tdt.substring(0,2));
        tdh[1] = Integer.parseInt(tdt.substring(2,4));
        tdh[2] = Integer.parseInt(tdt.substring(4,6));

        tlvb.append(appContext.getString(R.string.terminaldate),tlvb.dateTime(tdh));

        // The processing code entry is always the last TLV appended before the field is generated.
        tlvb.append(appContext.getString(R.string.proccode),hexToBytes(appContext.getString(R.string.twoin)));

        byte[] infoField = tlvb.genInfoField();
        // The information field's length is sent in one byte, so only its low 8 bits are kept.
        baos.write((byte)infoField.length);
        baos.write(infoField,0,infoField.length);
        toSend(formatCommand(baos.toByteArray()),Thread.currentThread().getStackTrace()[2].getMethodName(),true);
    }

    /**
     * Same layout as the int overload except for the amount. Here it is parsed as a BigInteger, so
     * a non-numeric string throws NumberFormatException before anything is sent.
     */
    public void startContactlessTxn (String amount, String cardType){
        clas        = (byte)0xDE;
        instruction = (byte)0xC1;
        byte[] terminalCurrSymbol;
        p1          = (byte)0x00;
        p2    	= (byte)0x00;
        ByteArrayOutputStream baos = new ByteArrayOutputStream(1024);
        baos.write(clas);
        baos.write(instruction);
        baos.write(p1);
        baos.write(p2);

        TLVBuilder tlvb = new TLVBuilder(appContext.getString(R.string.version));
        terminalCurrSymbol = hexToBytes(appContext.getString(R.string.utf8currsymbol));

        tlvb.append(appContext.getString(R.string.currencysymbol), terminalCurrSymbol);


        if (D) logMsg("startcontactless amt:"+amount);
        // The longfield resource pattern turns the BigInteger into text that hexToBytes then
        // converts for the amount entry.
        String amt = String.format(appContext.getString(R.string.longfield),new BigInteger(amount));
        tlvb.append(appContext.getString(R.string.amount),hexToBytes(amt));
        tlvb.append(appContext.getString(R.string.cardtype),hexToBytes(cardType));
        tlvb.append(appContext.getString(R.string.cardtype),hexToBytes(appContext.getString(R.string.cbem)));

        int[] tdh;
        String tdt;
        SimpleDateFormat time;
        SimpleDateFormat date;
        Date dt;

        dt = Calendar.getInstance().getTime();

        time = new SimpleDateFormat(appContext.getString(R.string.terminaltimeformat2));
        tdt  = time.format(dt);

        tdh = new int[3];
        tdh[0] = Integer.parseInt(tdt.substring(0,2));
        if (D) logMsg(appContext.getString(R.string.tdy) + tdh[0]);
        tdh[1] = Integer.parseInt(tdt.substring(2,4));
        if (D) logMsg(appContext.getString(R.string.tdm) + tdh[1]);
        tdh[2] = Integer.parseInt(tdt.substring(4,6));
        if (D) logMsg(appContext.getString(R.string.tds) + tdh[2]);

        tlvb.append(appContext.getString(R.string.terminaltime),tlvb.dateTime(tdh));

        date = new SimpleDateFormat(appContext.getString(R.string.terminaldateformat2));
        tdt  = date.format(dt);;

        tdh = new int[3];
        tdh[0] = Integer.parseInt(tdt.substring(0,2));
        tdh[1] = Integer.parseInt(tdt.substring(2,4));
        tdh[2] = Integer.parseInt(tdt.substring(4,6));

        tlvb.append(appContext.getString(R.string.terminaldate),tlvb.dateTime(tdh));
        tlvb.append(appContext.getString(R.string.proccode),hexToBytes(appContext.getString(R.string.twoin)));

        byte[] infoField = tlvb.genInfoField();
        baos.write((byte)infoField.length);
        baos.write(infoField,0,infoField.length);
        toSend(formatCommand(baos.toByteArray()),Thread.currentThread().getStackTrace()[2].getMethodName(),true);
    }

    /**
     * Uses instruction D1 instead of the contactless C1. Unlike the String overload, it files the
     * cbem bytes under the card-not-present tag rather than a second card-type entry.
     */
    public void startTxn (int amount,String cardType){
        clas        = (byte)0xDE;
        instruction = (byte)0xD1;
        byte[] terminalCurrSymbol;
        p1          = (byte)0x00;
        p2    	= (byte)0x00;
        ByteArrayOutputStream baos = new ByteArrayOutputStream(1024);
        baos.write(clas);
        baos.write(instruction);
        baos.write(p1);
        baos.write(p2);

        TLVBuilder tlvb = new TLVBuilder(appContext.getString(R.string.version));
        terminalCurrSymbol = hexToBytes(appContext.getString(R.string.utf8currsymbol));
        tlvb.append(appContext.getString(R.string.currencysymbol), terminalCurrSymbol);

        tlvb.append(appContext.getString(R.string.amount),intToBCD(amount));
        tlvb.append(appContext.getString(R.string.cardtype),hexToBytes(cardType));
        // The tag for this entry comes from the cardnotpresent resource, while the value is the
        // same cbem resource that the other transaction builders use.
        tlvb.append(appContext.getString(R.string.cardnotpresent),hexToBytes(appContext.getString(R.string.cbem)));

        int[] tdh;
        String tdt;
        SimpleDateFormat time;
        SimpleDateFormat date;
        Date dt;

        dt = Calendar.getInstance().getTime();

        time = new SimpleDateFormat(appContext.getString(R.string.terminaltimeformat2));
        tdt  = time.format(dt);

        tdh = new int[3];
        tdh[0] = Integer.parseInt(tdt.substring(0,2));
        if (D) logMsg(appContext.getString(R.string.tdy) + tdh[0]);
        tdh[1] = Integer.parseInt(tdt.substring(2,4));
        if (D) logMsg(appContext.getString(R.string.tdm) + tdh[1]);
        tdh[2] = Integer.parseInt(tdt.substring(4,6));
        if (D) logMsg(appContext.getString(R.string.tds) + tdh[2]);

        tlvb.append(appContext.getString(R.string.terminaltime),tlvb.dateTime(tdh));

        date = new SimpleDateFormat(appContext.getString(R.string.terminaldateformat2));
        tdt  = date.format(dt);;

        tdh = new int[3];
        tdh[0] = Integer.parseInt(tdt.substring(0,2));
        tdh[1] = Integer.parseInt(tdt.substring(2,4));
        tdh[2] = Integer.parseInt(tdt.substring(4,6));

        tlvb.append(appContext.getString(R.string.terminaldate),tlvb.dateTime(tdh));

        tlvb.append(appContext.getString(R.string.proccode),hexToBytes(appContext.getString(R.string.twoin)));
        byte[] infoField = tlvb.genInfoField();
        baos.write((byte)infoField.length);
        baos.write(infoField,0,infoField.length);
        toSend(formatCommand(baos.toByteArray()),Thread.currentThread().getStackTrace()[2].getMethodName(),true);
    }

    /**
     * Matches the int overload of startTxn except that the amount comes from a BigInteger
     * formatted through the longfield pattern, and the cbem bytes go under the card-type tag.
     */
    public void startTxn (String amount, String cardType){
        clas        = (byte)0xDE;
        instruction = (byte)0xD1;
        byte[] terminalCurrSymbol;
        p1          = (byte)0x00;
        p2    	= (byte)0x00;
        ByteArrayOutputStream baos = new ByteArrayOutputStream(1024);
        baos.write(clas);
        baos.write(instruction);
        baos.write(p1);
        baos.write(p2);

        TLVBuilder tlvb = new TLVBuilder(appContext.getString(R.string.version));
        terminalCurrSymbol = hexToBytes(appContext.getString(R.string.utf8currsymbol));
        tlvb.append(appContext.getString(R.string.currencysymbol), terminalCurrSymbol);
        String amt = String.format(appContext.getString(R.string.longfield),new BigInteger(amount));
        tlvb.append(appContext.getString(R.string.amount),hexToBytes(amt));
        tlvb.append(appContext.getString(R.string.cardtype),hexToBytes(cardType));
        tlvb.append(appContext.getString(R.string.cardtype),hexToBytes(appContext.getString(R.string.cbem)));

        int[] tdh;
        String tdt;
        SimpleDateFormat time;
        SimpleDateFormat date;
        Date dt;

        dt = Calendar.getInstance().getTime();

        time = new SimpleDateFormat(appContext.getString(R.string.terminaltimeformat2));
        tdt  = time.format(dt);

        tdh = new int[3];
        tdh[0] = Integer.parseInt(tdt.substring(0,2));
        if (D) logMsg(appContext.getString(R.string.tdy) + tdh[0]);
        tdh[1] = Integer.parseInt(tdt.substring(2,4));
        if (D) logMsg(appContext.getString(R.string.tdm) + tdh[1]);
        tdh[2] = Integer.parseInt(tdt.substring(4,6));
        if (D) logMsg(appContext.getString(R.string.tds) + tdh[2]);

        tlvb.append(appContext.getString(R.string.terminaltime),tlvb.dateTime(tdh));

        date = new SimpleDateFormat(appContext.getString(R.string.terminaldateformat2));
        tdt  = date.format(dt);;

        tdh = new int[3];
        tdh[0] = Integer.parseInt(tdt.substring(0,2));
        tdh[1] = Integer.parseInt(tdt.substring(2,4));
        tdh[2] = Integer.parseInt(tdt.substring(4,6));

        tlvb.append(appContext.getString(R.string.terminaldate),tlvb.dateTime(tdh));

        tlvb.append(appContext.getString(R.string.proccode),hexToBytes(appContext.getString(R.string.twoin)));
        byte[] infoField = tlvb.genInfoField();
        baos.write((byte)infoField.length);
        baos.write(infoField,0,infoField.length);
        toSend(formatCommand(baos.toByteArray()),Thread.currentThread().getStackTrace()[2].getMethodName(),true);
    }

    /**
     * p1 is 01 only for the last chunk, and p2 is fixed at 03. The caller supplies the TLV header;
     * pushFile and pushFileTLVDol each build one per chunk with its offset and size.
     */
    public void streamBinary (TLVBuilder tlvb, boolean finished){
        clas	    = (byte)0x00;
        instruction = (byte)0xD7;
        p1          = (byte)(finished?0x01:0x00);
        p2          = (byte)0x03;
        ByteArrayOutputStream baos = new ByteArrayOutputStream(1024);
        baos.write(clas);
        baos.write(instruction);
        baos.write(p1);
        baos.write(p2);
        byte[] infoField = tlvb.genInfoField();
        baos.write((byte)infoField.length);
        baos.write(infoField,0,infoField.length);
        toSend(formatCommand(baos.toByteArray()),Thread.currentThread().getStackTrace()[2].getMethodName(),true);
    }

    /**
     * With the flag false this is a four-byte header-only command. With it true, a TLV field
     * holding the current terminal time and date is appended after a one-byte length.
     */
    public void systemClock(boolean readDateAndTime){
        clas	    = (byte)0xD0;
        instruction = (byte)0x10;
        p1          = (byte)0x00;
        p2          = (byte)0x00;
        ByteArrayOutputStream baos = new ByteArrayOutputStream(1024);
        baos.write(clas);
        baos.write(instruction);
        baos.write(p1);
        baos.write(p2);

        // The time and date are taken from one captured instant and parsed as six-digit groups,
        // exactly as in the transaction builders.
        if (readDateAndTime){
            TLVBuilder tlvb = new TLVBuilder(appContext.getString(R.string.version));
            int[] tdh;
            String tdt;

            SimpleDateFormat time;
            SimpleDateFormat date;

            Date dt = Calendar.getInstance().getTime();

            time = new SimpleDateFormat(appContext.getString(R.string.terminaltimeformat2));
            tdt  = time.format(dt);

            tdh = new int[3];
            tdh[0] = Integer.parseInt(tdt.substring(0,2));
            tdh[1] = Integer.parseInt(tdt.substring(2,4));
            tdh[2] = Integer.parseInt(tdt.substring(4,6));

            tlvb.append(appContext.getString(R.string.terminaltime),tlvb.dateTime(tdh));

            date = new SimpleDateFormat(appContext.getString(R.string.terminaldateformat2));
            tdt  = date.format(dt);;

            tdh = new int[3];
            tdh[0] = Integer.parseInt(tdt.substring(0,2));
            tdh[1] = Integer.parseInt(tdt.substring(2,4));
            tdh[2] = Integer.parseInt(tdt.substring(4,6));

            tlvb.append(appContext.getString(R.string.terminaldate),tlvb.dateTime(tdh));
            byte[] infoField = tlvb.genInfoField();
            baos.write((byte)infoField.length);
            baos.write(infoField,0,infoField.length);
        }

        toSend(formatCommand(baos.toByteArray()),Thread.currentThread().getStackTrace()[2].getMethodName(),true);
    }

    /**
     * p1 carries resetLog, 01 or 00; the message is header-only.
     */
    public void systemLog (boolean resetLog){
        clas        = (byte)0xD0;
        instruction = (byte)0xE1;
        p1     	= (byte)(resetLog?0x01:0x00);
        p2          = (byte)0x00;
        ByteArrayOutputStream baos = new ByteArrayOutputStream(1024);
        baos.write(clas);
        baos.write(instruction);
        baos.write(p1);
        baos.write(p2);
        toSend(formatCommand(baos.toByteArray()),Thread.currentThread().getStackTrace()[2].getMethodName(),true);
    }

    /**
     * Offsets are encoded as in readBinary, but the final byte here is the value cast to its low 8
     * bits rather than a read length.
     */
    public void updateBinary (int fileOffset, int value){
        clas	    = (byte)0x00;
        instruction = (byte)0xD6;

        ByteArrayOutputStream baos = new ByteArrayOutputStream(1024);
        baos.write(clas);
        baos.write(instruction);
        if (fileOffset <= 0x7FFF){
            p1      = (byte)((fileOffset>>8) & 0xff);
            p2	= (byte)((fileOffset&0xff));
            baos.write(p1);
            baos.write(p2);
        }
        else if ((fileOffset>0x7FFF) && (fileOffset <= 0x7FFFFF)){
            // The long form again sets the top bit of p1 over bits 16-23 and puts bits 8-15 in p2.
            p1      = (byte)((byte)(0x80 + ((fileOffset>>16)&0xff)));
            p2	= (byte)((fileOffset>>8)&0xff);

            // The low offset byte is turned into a one-char string and passed through asHex and
            // hexToBytes. The length byte written next is the size of whatever that conversion
            // returns.
            dataField = hexToBytes(asHex(Character.toString((char) (fileOffset & 0xFF))));
            baos.write(p1);
            baos.write(p2);
            baos.write((byte)dataField.length);
            baos.write(dataField,0,dataField.length);
        }
        // Written for both offset forms; offsets above 0x7FFFFF get no p1 or p2, so only class,
        // instruction and this byte are sent.
        baos.write((byte)value);
        toSend(formatCommand(baos.toByteArray()),Thread.currentThread().getStackTrace()[2].getMethodName(),true);


    }

    // Constructors
    public Command (Context context){
        // Only the context is stored; btService stays null until assigned, so sending before then
        // throws a NullPointerException inside toSend.
        appContext = context;
    }

    /**
     * The write happens before logging, so a failing write skips the log. Raw file chunks pass
     * false so their bulk bytes are never hex-logged.
     */
    private void toSend(byte[] formattedCmd,String ourMethodName,boolean logMessage){
        btService.write(formattedCmd);
        if (logMessage && D){
            logMsg("Sending " + ourMethodName + ".... " + byteToHex(formattedCmd));
        }
    }

    /**
     * Framing is NAD, PCB, payload length, the payload, then an LRC computed over everything
     * before it. For example, a four-byte payload yields an eight-byte array. The length is cast
     * to one byte, so payloads are described exactly only up to 255 bytes.
     */
    public byte[] formatCommand(byte[] bytesToSend){
        byte[] apduHeader;
        byte[] msgToSend = null;
        byte[] lrc = new byte[1];

        apduHeader = new byte[3];
        apduHeader[0] = NAD;
        apduHeader[1] = PCB;
        // The length covers only bytesToSend, not the three header bytes or the trailing LRC.
        apduHeader[2] = (byte)bytesToSend.length;

        msgToSend = new byte[apduHeader.length + bytesToSend.length];
        System.arraycopy(apduHeader,0,msgToSend,0,apduHeader.length);
        System.arraycopy(bytesToSend,0,msgToSend,apduHeader.length,bytesToSend.length);

        // Calculate LRC and add it to the end of the array
        lrc[0] = calculateLRC(msgToSend);
        // A new array one byte longer is built so the LRC can sit after the copied frame as its
        // final byte.
        byte[] tempByte = new byte[msgToSend.length+1];
        System.arraycopy(msgToSend,0,tempByte,0,msgToSend.length);
        System.arraycopy(lrc,0,tempByte,msgToSend.length,1);

        return tempByte;
    }

    /**
     * Uploads a file from storage. It first shows a notice and selects the target by the path's
     * last segment with deleteOnFinish true. The rest runs only when external storage is mounted;
     * otherwise just those two commands go out. An IOException is printed and ends the transfer.
     */
    public void pushFile(String fullFilePath) {
        byte[] offsetBuffer, streamsizeBuffer;
        long filesize;
        // The chunk size is 128 KiB, raised to 256 KiB for files over 512 KiB. For example, a
        // 614400-byte file goes as 262144, 262144 and 90112 bytes at offsets 0, 262144 and 524288.
        int streamsize = 128 * 1024; // transfer size
        int ioffset = 0; // initial output file offset
        boolean isFinal;

        displayText(appContext.getString(R.string.pushfile));

        // Splitting on "/" keeps the text after the last slash; a path without one is used whole
        // as the file name.
        String[] splitFileName = fullFilePath.split("/");

        selectFile(splitFileName[splitFileName.length-1],true);

        try {
            if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
            {
            File inputFile = new File(fullFilePath);
            filesize = inputFile.length();
            // try-with-resources closes the stream however the loop ends.
            try (BufferedInputStream bis = new BufferedInputStream(new FileInputStream(inputFile))) {
            if (filesize > 512 * 1024) {
                streamsize = 256 * 1024;
            }

            while (ioffset < filesize) {
                // Only the last chunk shrinks to the remaining byte count; earlier chunks keep the
                // full stream size.
                if ((filesize-ioffset)<streamsize) {
                    streamsize = (int)(filesize-ioffset);
                }
                if (D) logMsg("istreamsize=" + String.valueOf(streamsize) + ", ioffset=" + String.valueOf(ioffset));
                // Offset and size are both encoded by offsetCalc24 before going into the chunk
                // header's TLV entries.
                offsetBuffer = offsetCalc24(ioffset);
                streamsizeBuffer = offsetCalc24(streamsize);
                TLVBuilder chunkHeader = new TLVBuilder(appContext.getString(R.string.version));
                chunkHeader.append(appContext.getString(R.string.filewriteoffset),offsetBuffer);
                chunkHeader.append(appContext.getString(R.string.filewritesize),streamsizeBuffer);
                chunkHeader.append(appContext.getString(R.string.filewritedata),hexToBytes(appContext.getString(R.string.filewritedatacmd)));

                // ioffset advances before the final check, so isFinal is true exactly when this
                // chunk reaches filesize and streamBinary marks it with p1 01.
                ioffset += streamsize;
                if (ioffset==filesize) {
                    isFinal = true;
                    if (D) logMsg("Finished streaming file data");
                    streamBinary(chunkHeader,isFinal);
                }
                else
                {
                    isFinal = false;
                    streamBinary(chunkHeader,isFinal);
                }

                byte[] fileBlock = new byte[streamsize];
                bis.read(fileBlock, 0, streamsize);
                // The chunk goes straight to toSend without formatCommand, so it carries no NAD,
                // PCB, length or LRC. It always follows its streamBinary header.
                toSend(fileBlock,appContext.getString(R.string.filewritedatasend),false);
                int percentComplete = (int)(ioffset / filesize);
                // The one-second pause runs only between chunks; after the final chunk the method
                // returns immediately.
                if (!isFinal){
                    try{
                        Thread.sleep(1000);
                    }catch(InterruptedException e){
                        e.printStackTrace();
                    }
                }
            }
            }

            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Same chunked protocol as pushFile, but the source is an in-memory array. There is no display
     * text and no storage check, and the given name is selected as is.
     */
    public void pushFileTLVDol (String fileName, byte[] data) {
        byte[] offsetBuffer, streamsizeBuffer;
        long filesize;
        int streamsize = 128 * 1024; // transfer size
        int ioffset = 0; // initial output file offset
        boolean isFinal;

        if (D) logMsg(fileName + " Data:" + byteToHex(data));

        selectFile(fileName,true);

            // The array must be non-null. If it is empty, the loop never runs and only the
            // selectFile command is sent.
            filesize = data.length;

            // Same size rule as pushFile. For example, 300 bytes stay under 128 KiB, so one final
            // chunk of 300 bytes goes at offset 0.
            if (filesize > 512 * 1024) {
                streamsize = 256 * 1024;
            }
            if (D) logMsg("1. filesize=" + String.valueOf(filesize) + " istreamsize=" + String.valueOf(streamsize) + ", ioffset=" + String.valueOf(ioffset));

            while (ioffset < filesize) {
                if ((filesize-ioffset)<streamsize) {
                    streamsize = (int)(filesize-ioffset);
                }
                if (D) logMsg("istreamsize=" + String.valueOf(streamsize) + ", ioffset=" + String.valueOf(ioffset));
                offsetBuffer = offsetCalc24(ioffset);
                streamsizeBuffer = offsetCalc24(streamsize);
                TLVBuilder chunkHeader = new TLVBuilder(appContext.getString(R.string.version));
                if (D) logMsg("streamsize=" + byteToHex(streamsizeBuffer) + ", offset=" + byteToHex(offsetBuffer));
                chunkHeader.append(appContext.getString(R.string.filewriteoffset),offsetBuffer);
                chunkHeader.append(appContext.getString(R.string.filewritesize),streamsizeBuffer);
                chunkHeader.append(appContext.getString(R.string.filewritedata),hexToBytes(appContext.getString(R.string.filewritedatacmd)));

                ioffset += streamsize;
                if (ioffset==filesize) {
                    isFinal = true;
                    streamBinary(chunkHeader,isFinal);
                }
                else
                {
                    isFinal = false;
                    streamBinary(chunkHeader,isFinal);
                }

                byte[] fileBlock = new byte[streamsize];
                if (D) logMsg("buf size=" + streamsize + ", offset=" + String.valueOf(ioffset-streamsize) + ", streamsize=" + streamsize);
                // ioffset was already advanced, so the chunk's start is ioffset minus streamsize.
                // For example, the 300-byte case copies from index 0.
                System.arraycopy(data,ioffset-streamsize,fileBlock,0,streamsize);
                toSend(fileBlock,appContext.getString(R.string.filewritedatasend),false);
                int percentComplete = (int)(ioffset / filesize);
                // Skipped on the final chunk, so a single-chunk transfer never waits.
                if (!isFinal){
                    try{
                        Thread.sleep(1000);
                    }catch(InterruptedException e){
                        e.printStackTrace();
                    }
                }
            }
    }
}
