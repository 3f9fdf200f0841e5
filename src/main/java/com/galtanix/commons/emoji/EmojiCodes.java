/*
 * Answers yes-or-no questions about a text by scanning its chars for kinds of char, each kind one
 * bit. Every public check ORs the kinds it cares about and passes them to holds, which returns at
 * the first char matching any of them. toEmojiText turns one emoji code into an HTML numeric
 * character reference through the EmojiResources table.
 */
package com.galtanix.commons.emoji;

import com.galtanix.commons.textutil.EmojiTextMap;

/**
 * Tells which chars of a text need quoting or conversion.
 */
public class EmojiCodes {
	/**
	 * Distinct powers of two, so several kinds combine with | into one mask and holds tests each
	 * with &.
	 */
	private static final int QUOTE = 1;
	private static final int EMOJI = 2;
	private static final int CONTROL = 4;
	private static final int NO_BREAK_SPACE = 8;
	private static final int TEXT_MAPPING = 16;

	/**
	 * A quote, comma, line break or non-breaking space.
	 */
	public static boolean needsQuoting(CharSequence string) {
		return holds(string, QUOTE | NO_BREAK_SPACE);
	}

	public static boolean needsConversion(CharSequence string) {
		return holds(string, EMOJI | CONTROL | NO_BREAK_SPACE);
	}

	public static boolean needsPlainFormat(CharSequence string) {
		return holds(string, CONTROL | NO_BREAK_SPACE);
	}

	public static boolean hasEmoji(CharSequence string) {
		return holds(string, EMOJI);
	}

	public static boolean hasDisplayCodes(CharSequence string) {
		return holds(string, TEXT_MAPPING | NO_BREAK_SPACE);
	}

	/**
	 * The character reference of the emoji's code point, such as "&#128516;" for U+E415 or
	 * U+1F604.
	 */
	public static String toEmojiText(int code) {
		// Codes above 0xFFFF are already code points. A BMP code goes through the table, so U+E415
		// gives 128516, U+2764 stays 10084, and one the table lacks gives 0.
		int codePoint = code > 0xFFFF ? code : EmojiResources.getCodePoint((char) code);
		return "&#" + codePoint + ";";
	}

	/**
	 * The CONTROL test (ch < 32) also matches CR and LF, and the EMOJI test matches any surrogate
	 * half, so any supplementary char counts.
	 */
	private static boolean holds(CharSequence string, int kinds) {
		for(int i = 0; i < string.length(); i++) {
			char ch = string.charAt(i);
			if(((kinds & QUOTE) != 0 && (ch == '"' || ch == ',' || ch == '\n' || ch == '\r'))
					|| ((kinds & EMOJI) != 0 && EmojiResources.isEmojiChar(ch))
					|| ((kinds & CONTROL) != 0 && ch < 32)
					|| ((kinds & NO_BREAK_SPACE) != 0 && ch == '\u00A0')
					|| ((kinds & TEXT_MAPPING) != 0 && EmojiTextMap.hasMapping(ch))) {
				return true;
			}
		}
		return false;
	}
}
