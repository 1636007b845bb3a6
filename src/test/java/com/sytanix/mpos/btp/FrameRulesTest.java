/*
 * Checks the byte rules of BluetoothTerminalService and its helper classes without any Bluetooth
 * link. Frames built by CardTerminalStub.frame go straight into
 * ResponseProcessingTask.doInBackground, and the result is handed to respObj, whose flags and
 * fields are then read. TLV parsing and building, amount digits, the length helper and the
 * Gson-mapped StatusResponse are tested on plain objects.
 */
package com.sytanix.mpos.btp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;

import java.util.Arrays;
import java.util.HexFormat;

import stubs.terminal.CardTerminalStub;

/** How the service reads and builds the terminal's frames: chained packets, LRC, BER-TLV; the config reply. */
@RunWith(RobolectricTestRunner.class)
public class FrameRulesTest {
    /**
     * Uppercase output, so formatted bytes compare directly with the uppercase strings in the
     * tests.
     */
    static final HexFormat HEX = HexFormat.of().withUpperCase();

    @Test
    public void chainedPacketsJoinIntoOneAnswerAndLrcIsChecked() {
        ServiceController<BluetoothTerminalService> service = Robolectric.buildService(BluetoothTerminalService.class).create();
        BluetoothTerminalService s = service.get();
        byte[] first = CardTerminalStub.frame(0x41, HEX.parseHex("E1099F020600"));   // more follows
        byte[] last = CardTerminalStub.frame(0x40, HEX.parseHex("00000150009000"));
        // Both frames are joined into one buffer, so a single doInBackground call must handle the
        // chain.
        byte[] both = Arrays.copyOf(first, first.length + last.length);
        System.arraycopy(last, 0, both, first.length, last.length);

        ResponsePackage p = s.new ResponseProcessingTask().doInBackground(both);
        s.respObj.setRespPackage(p);
        assertTrue(s.respObj.lrcValid);
        assertTrue(s.respObj.isSolicited);
        assertEquals("9000", s.respObj.getSw1sw2InHexString());
        // The two payloads are joined and the trailing status word is dropped: "E1099F020600" plus
        // "0000015000" from "00000150009000".
        assertEquals("E1099F0206000000015000", HEX.formatHex(s.respObj.getInformationField()));
        assertEquals("000000015000", new TLV(s.respObj.getInformationField()).watoto.get(0).getHexValueForTag("9F02"));

        byte[] bad = CardTerminalStub.frame(0x00, HEX.parseHex("6A82"));
        // Flipping bit 4 of the last byte breaks the checksum, while the status word is still
        // read.
        bad[bad.length - 1] ^= 0x10;
        s.respObj.setRespPackage(s.new ResponseProcessingTask().doInBackground(bad));
        assertFalse(s.respObj.lrcValid);
        assertEquals("6A82", s.respObj.getSw1sw2InHexString());
        // A two-byte payload holds only the status word, so the information field equals it.
        assertTrue(s.respObj.isInformationFieldSameAsSw1Sw2());
        service.destroy();   // its receivers would outlive the test in LocalBroadcastManager
    }

    @Test
    public void amountDigitsKeepTheLastMinorUnit() {
        // 19.99 with 6 digits and 2 decimals gives "001999"; the final 9 is kept.
        assertEquals("001999", new String(new MiuraAPDU().doubleToBytes(19.99, 6, 2)));
    }

    @Test
    public void tlvReadsMultiByteTagsLongLengthsAndStopsAtTruncation() {
        // The inner part is DFAE02 with two bytes AABB, then C4 with length 81 C8, which is 200.
        // Its total of 209 bytes is 0xD1, hence the outer E1 81 D1.
        byte[] inner = new byte[6 + 3 + 200];
        System.arraycopy(HEX.parseHex("DFAE0202AABBC481C8"), 0, inner, 0, 9);
        inner[inner.length - 1] = 0x5A;
        byte[] template = new byte[3 + inner.length];
        System.arraycopy(HEX.parseHex("E181D1"), 0, template, 0, 3);
        System.arraycopy(inner, 0, template, 3, inner.length);

        TLV t = new TLV(template);
        assertEquals("E1", t.getFirstTag());
        assertEquals("AABB", t.watoto.get(0).getHexValueForTag("DFAE02"));
        assertEquals(200, t.watoto.get(0).getValueForTag("C4").length);
        assertEquals(0x5A, t.watoto.get(0).getValueForTag("C4")[199]);

        // Without its last byte, C4's 200 bytes no longer fit; C4 reads as null while DFAE02
        // before it is still parsed.
        TLV cut = new TLV(Arrays.copyOf(inner, inner.length - 1));
        assertEquals("AABB", cut.getHexValueForTag("DFAE02"));
        assertNull(cut.getValueForTag("C4"));

        // E1 declares 5 bytes but only 4 follow, so no tag is read, and the generated field holds
        // only the added tag.
        TLV runsPast = new TLV(HEX.parseHex("E105DFAE0202"));   // the template's length runs past the end
        assertEquals("", runsPast.getFirstTag());
        runsPast.addTag("9F02", HEX.parseHex("0150"));
        assertEquals("9F02020150", HEX.formatHex(runsPast.genInfoField()));
    }

    @Test
    public void buildersWriteLongLengthsAndStaticDigits() {
        TLVBuilder b = new TLVBuilder("E0");
        b.append("DFA101", new byte[300]);
        // 300 is 0x012C, written as 82 01 2C. The outer length is 3 + 3 + 300 = 306, or 0x0132.
        assertEquals("E0820132DFA10182012C", HEX.formatHex(b.genInfoField(), 0, 10));
        assertEquals(300, new TLV(b.genInfoField()).watoto.get(0).getValueForTag("DFA101").length);
        TLVBuilder plain = new TLVBuilder();
        plain.append("9F02", HEX.parseHex("0150"));
        assertEquals("9F02020150", HEX.formatHex(plain.genInfoField()));
        assertEquals("R", TTLVStringBuilder.getHex32LengthValue(27));
        StatusResponse r = new Gson().fromJson("{\"data\":{\"status\":true,\"update\":[\"mpi\",\"os\"]}}", StatusResponse.class);
        // The update array survives a Gson round trip unchanged.
        assertEquals("[\"mpi\",\"os\"]", new Gson().toJson(r.data.update));
    }
}
