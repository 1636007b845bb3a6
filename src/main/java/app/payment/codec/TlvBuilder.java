/*
 * Collects tag/value pairs as ASCII bytes in insertion order and serializes them in build() as
 * tag, two-digit decimal length, value. If a non-empty prefix was given, the whole payload is
 * wrapped as prefix, two-digit payload length, payload. The tag and value lists come from
 * TlvContainer and must stay index-aligned.
 */
package app.payment.codec;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;

import org.apache.commons.io.output.ByteArrayOutputStream;

public class TlvBuilder extends TlvContainer {

	/**
	 * Static and shared by all instances, and refilled each time the no-argument constructor runs.
	 * The String constructor leaves it untouched.
	 */
	public static HashMap<Integer, String> HEX_LETTERS;

	public TlvBuilder() {
		this.map = new HashMap<>();
		HEX_LETTERS = new HashMap<>();
		HEX_LETTERS.put(10, "A");
		HEX_LETTERS.put(11, "B");
		HEX_LETTERS.put(12, "C");
		HEX_LETTERS.put(13, "D");
		HEX_LETTERS.put(14, "E");
		HEX_LETTERS.put(15, "F");
		HEX_LETTERS.put(16, "G");
		HEX_LETTERS.put(17, "H");
		HEX_LETTERS.put(18, "I");
		HEX_LETTERS.put(19, "J");
		HEX_LETTERS.put(20, "K");
		HEX_LETTERS.put(21, "L");
		HEX_LETTERS.put(22, "M");
		HEX_LETTERS.put(23, "N");
		HEX_LETTERS.put(24, "0");
		HEX_LETTERS.put(25, "P");
		HEX_LETTERS.put(26, "Q");
		HEX_LETTERS.put(27, "R");
		HEX_LETTERS.put(28, "S");
		HEX_LETTERS.put(29, "T");
		HEX_LETTERS.put(30, "U");
		HEX_LETTERS.put(31, "V");
	}

	/**
	 * An empty prefix leaves prefix null, so build() writes no outer header.
	 */
	public TlvBuilder(String prefix) {
		if (!prefix.equals("")) {
			this.prefix = getAsciiBytes(prefix);
		}
		this.map = new HashMap<>();
	}


	/**
	 * Characters outside ASCII become '?' under String.getBytes replacement. US-ASCII is a
	 * standard Java charset, so the empty-array fallback is not reached in practice.
	 */
	public static byte[] getAsciiBytes(String str) {
		byte[] empty = {};
		try {
			return str.getBytes("US-ASCII");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return empty;
	}

	/**
	 * Map keys are arrays compared by identity, so repeating a tag adds another entry, and build()
	 * writes both entries.
	 */
	public void addEntry(String tag, String val) {
		byte[] v = getAsciiBytes(val);
		byte[] t = getAsciiBytes(tag);
		map.put(t, v);
		tags.add(t);
		values.add(v);
	}

	public byte[] build() {

		ByteArrayOutputStream tlv = new ByteArrayOutputStream(0);

		for (int i = 0; i < tags.size(); i++) {
			byte[] t = tags.get(i);
			byte[] v = values.get(i);

			// Each entry is written as tag, two-digit length, value.

			tlv.write(t, 0, t.length);

			try {
				// The length is padded to two digits, so addEntry("26", "abc") emits "2603abc".
				// Values of 100 bytes or more produce three digits, which breaks the fixed
				// two-digit field.
				byte[] length = String.format("%02d", v.length).getBytes("US-ASCII");
				tlv.write(length, 0, length.length);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			tlv.write(v, 0, v.length);

		}
		ByteArrayOutputStream out = new ByteArrayOutputStream(0);
		byte [] data = tlv.toByteArray();

		// For a prefix "59" and 12 bytes of data, the output starts with "5912".
		if(prefix != null){
			out.write(prefix, 0, prefix.length);

			try {
				byte[] length = String.format("%02d", data.length).getBytes("US-ASCII");
				out.write(length, 0, length.length);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
		out.write(data, 0, data.length);

		return out.toByteArray();
	}

}
