/*
 * Checks TlvBuilder's ASCII encoding: each entry is its tag, a two-digit decimal length and the
 * value. A builder given a tag wraps its entries behind that tag and their total length, and an
 * empty tag with no entries builds nothing.
 */
package app.payment.codec;

import org.junit.Test;

import java.nio.charset.StandardCharsets;

import static org.junit.Assert.assertEquals;

/** The merchant QR payload's encoding: tag, two-digit decimal length, value; a template wraps its entries. */
public class TlvBuilderTest {

    private static String ascii(byte[] b) {
        return new String(b, StandardCharsets.US_ASCII);
    }

    @Test
    public void entriesAndTemplateCarryTheirLengths() {
        TlvBuilder main = new TlvBuilder();
        main.addEntry("00", "01");
        main.addEntry("59", "Amina General Store");
        main.addEntry("54", "1234.5");
        // A 19-character value gives 5919, and "1234.5" (6 characters) gives 5406.
        assertEquals("000201" + "5919Amina General Store" + "54061234.5", ascii(main.build()));

        TlvBuilder template = new TlvBuilder("62");
        template.addEntry("01", "INV-7");
        template.addEntry("05", "TX12");
        // 0105INV-7 (9) + 0504TX12 (8) = 17
        assertEquals("6217" + "0105INV-7" + "0504TX12", ascii(template.build()));
        // With an empty tag and no entries the output is empty, not a zero-length header.
        assertEquals("", ascii(new TlvBuilder("").build()));
    }
}
