package com.galtanix.commons.textutil;

/**
 * Chars that have a plain-text form, such as U+263A for ":-)".
 */
public class EmojiTextMap {
	public static boolean hasMapping(char ch) {
		return getMapping(ch) != null;
	}

	/**
	 * Returns the text form of the char, null when it has none.
	 */
	public static String getMapping(char ch) {
		switch(ch) {
		case '\u263A':
			return ":-)";
		case '\u2639':
			return ":-(";
		default:
			return null;
		}
	}
}
