/*
 * Holds the shared builder state: index-aligned tag and value lists, a byte-array map and an
 * optional prefix.
 */
package app.payment.codec;

import java.util.ArrayList;
import java.util.HashMap;

public class TlvContainer {


	public HashMap<byte[], byte[]> map;

	public ArrayList<byte[]> tags;
	public ArrayList<byte[]> values;

	public byte[] prefix;

	public TlvContainer() {
		tags = new ArrayList<>();
		values = new ArrayList<>();
	}

}
