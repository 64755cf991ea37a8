/*
 * Escapes and unescapes text. encodeWritten replaces |, full-width ＿, _ and space, in that order.
 * Because the existing ＿ becomes %5F before _ is turned into ＿, the two stay distinct; "a_b c"
 * encodes to "a＿b_c". decodeWritten undoes the steps in reverse order.
 */
package com.peldato.dsr.mobiletoolkit;

public class AmiRegwordEncode {
	public static String encodeWritten(String dirty) {
		String clean = dirty;
		clean = clean.replaceAll("\\|", "%7c");
		clean = clean.replaceAll("＿", "%5F");
		clean = clean.replaceAll("_", "＿");
		clean = clean.replaceAll(" ", "_");
		return clean;
	}

	public static String decodeWritten(String clean) {
		String dirty = clean;
		dirty = dirty.replaceAll("_", " ");
		dirty = dirty.replaceAll("＿", "_");
		dirty = dirty.replaceAll("%5F", "＿");
		// replaceAll takes a regex and a replacement string, so \\| in the replacement yields a
		// literal |.
		dirty = dirty.replaceAll("%7c", "\\|");
		return dirty;
	}
}
