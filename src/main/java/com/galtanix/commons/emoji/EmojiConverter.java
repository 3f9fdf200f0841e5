package com.galtanix.commons.emoji;

import com.galtanix.commons.textutil.EmojiTextMap;

public class EmojiConverter {

	/**
	 * Quotes the text if needed, doubling quote chars and turning
	 * non-breaking spaces back into new lines.
	 */
	public static CharSequence quote(CharSequence string) {
		if (!EmojiCodes.needsQuoting(string)) {
			return string;
		}
		int len = string.length();
		StringBuilder out = new StringBuilder(len * 2);
		out.append('"');
		for (int i = 0; i < len; i++) {
			char ch = string.charAt(i);
			// Each quote char is written twice, so a"b becomes "a""b".
			if (ch == '"') {
				out.append('"');
			}
			if (ch == '\u00A0') {
				out.append('\n'); // Convert non-breaking space back to new lines
			} else {
				out.append(ch);
			}
		}
		out.append('"');
		return out;

	}

	/**
	 * Formats the text for the given mode.
	 * New lines are encoded as non-breaking spaces.
	 */
	public static CharSequence formatText(CharSequence string, int mode) {
		return formatWithPrefix(null, string, mode);
	}

	/**
	 * Converts emoji chars into their text form. Also converts text
	 * mappings.
	 */
	public static CharSequence convertEmoji(CharSequence input, boolean includeAllEmojis) {
		return convertEmojiOptions(input, includeAllEmojis, true /* includeTextMappings */);
	}

	/**
	 * Converts emoji chars into their text form.
	 * Non-breaking spaces become line break tags.
	 *
	 * @param includeAllEmojis
	 *            convert emoji chars.
	 * @param includeTextMappings
	 *            convert chars that have a text mapping into text format.
	 */
	public static CharSequence convertEmojiOptions(CharSequence input,
			boolean includeAllEmojis, boolean includeTextMappings) {
		// When nothing matches, the input object itself is returned rather than a new sequence.
		if (includeAllEmojis) {
			if (!EmojiCodes.hasEmoji(input)) {
				return input;
			}
		} else {
			if (!EmojiCodes.hasDisplayCodes(input)) {
				return input;
			}
		}
		int len = input.length();
		StringBuilder text = new StringBuilder(len * 3);
		for (int i = 0; i < len; i++) {
			char ch = input.charAt(i);
			// With includeAllEmojis false, emoji chars fall through to the text-mapping and plain
			// branches.
			if (EmojiResources.isEmojiChar(ch) && includeAllEmojis) {
				if (Character.isHighSurrogate(ch)) {
					// An unpaired surrogate is dropped.
					if (i + 1 < len) {
						char nextch = input.charAt(i + 1);
						if (Character.isLowSurrogate(nextch)) {
							i++;
							int code = Character.toCodePoint(ch, nextch);
							if (EmojiResources.isEmojiCode(code)) {
								text.append(EmojiCodes.toEmojiText(code));
							} else {
								text.append(Character.toChars(code));
							}
						}
					}
				} else if (!Character.isLowSurrogate(ch)) {
					if (EmojiResources.isEmojiCode(ch)) {
						text.append(EmojiCodes.toEmojiText(ch));
					} else {
						text.append(ch);
					}
				}
			} else if (EmojiTextMap.hasMapping(ch) && includeTextMappings) {
				text.append(EmojiTextMap.getMapping(ch));
			} else if (ch == '\u00A0') {
				text.append("<br/>");
			} else {
				text.append(ch);
			}
		}
		return text;
	}

	/**
	 * Prepends "sender: " when sender is non-null. Mode 0 maps emoji chars to code points, mode 1
	 * keeps them, mode 2 writes one '*' per emoji, and any other mode drops them. Control chars
	 * below 32 other than '\n' and '\r' are dropped.
	 */
	public static CharSequence formatWithPrefix(String sender, CharSequence message, int mode) {
		if (mode == 1) {
			if (!EmojiCodes.needsPlainFormat(message)) {
				if (sender == null) {
					return message;
				} else {
					return sender + ": " + message;
				}
			}
		} else {
			if (!EmojiCodes.needsConversion(message)) {
				if (sender == null) {
					return message;
				} else {
					return sender + ": " + message;
				}
			}
		}
		int len = message.length();
		StringBuilder out = new StringBuilder(len + 10);
		if (sender != null) {
			out.append(sender).append(": ");
		}
		boolean nonBreaking = false; // Makes sure we don't get multiple
									// spaces after each other
		for (int i = 0; i < len; i++) {
			char ch = message.charAt(i);
			if (EmojiResources.isEmojiChar(ch)) {
				if (mode == 0) {
					int code = EmojiResources.getCodePoint(ch);
					if (code != 0) {
						out.append(Character.toChars(code));
					} else {
						out.append(ch);
					}
				} else if (mode == 2) {
					// Skipping the low half gives one '*' per surrogate pair.
					if (!Character.isLowSurrogate(ch))
						out.append('*');
				} else if (mode == 1) {
					out.append(ch);
				}
			} else if (ch < 32) {
				if (ch == '\n') {
					out.append('\u00A0'); // New lines are encoded as non-breaking spaces
					nonBreaking = true;
					continue;
				} else if (ch == '\r') {
					// The flag is only set after '\n'. So "\n\r" yields one non-breaking space,
					// but "\r\n" yields two.
					if (!nonBreaking) {
						out.append('\u00A0'); // New lines are encoded as non-breaking spaces
					}
				}
			} else if (ch == '\u00A0') {
				// An existing non-breaking space becomes a plain space so it is not later decoded
				// as a new line.
				out.append(' ');
			} else {
				out.append(ch);
			}
			nonBreaking = false;
		}
		return out;
	}

	/**
	 * Reverses text mappings and turns non-breaking spaces into new lines. Returns the input
	 * unchanged when it has no display codes.
	 */
	public static CharSequence toPlainText(CharSequence string) {
		if (!EmojiCodes.hasDisplayCodes(string)) {
			return string;
		}
		int len = string.length();
		StringBuilder text = new StringBuilder(len * 2);
		for (int i = 0; i < len; i++) {
			char ch = string.charAt(i);
			if (EmojiTextMap.hasMapping(ch)) {
				text.append(EmojiTextMap.getMapping(ch));
			} else if (ch == '\u00A0') {
				text.append('\n'); // Convert non-breaking space back to new lines
			} else {
				text.append(ch);
			}
		}
		return text;
	}

	/**
	 * Converts emoji chars for the given mode and turns non-breaking
	 * spaces back into new lines.
	 */
	public static CharSequence decodeEmoji(CharSequence string, int mode) {
		if (mode == 1) {
			if (!EmojiCodes.needsPlainFormat(string)) {
				return string;
			}
		} else {
			if (!EmojiCodes.needsConversion(string)) {
				return string;
			}
		}
		int len = string.length();
		StringBuilder out = new StringBuilder(len);
		for (int i = 0; i < len; i++) {
			char ch = string.charAt(i);
			// Any mode other than 0 or 1 drops emoji chars. In mode 0, an unpaired surrogate is
			// dropped too.
			if (EmojiResources.isEmojiChar(ch)) {
				if (mode == 0) {
					if (EmojiResources.isPlainChar(ch)) {
						out.append(ch);
					} else if (Character.isHighSurrogate(ch)) {
						if (i + 1 < len) {
							char nextch = string.charAt(i + 1);
							if (Character.isLowSurrogate(nextch)) {
								i++;
								int code = Character.toCodePoint(ch, nextch);
								code = EmojiResources.toTextCode(code);
								// A pair with no text code (0) is written back unchanged.
								if (code != 0) {
									out.append(Character.toChars(code));
								} else {
									out.append(Character.toChars(Character.toCodePoint(ch,
											nextch)));
								}
							}
						}
					} else if (!Character.isLowSurrogate(ch)) {
						int code = EmojiResources.toTextCode(ch);
						if (code != 0) {
							ch = (char) code;
						}
						out.append(ch);
					}
				} else if (mode == 1) {
					out.append(ch);
				}
			} else if (ch == '\u00A0') {
				out.append('\n'); // Convert non-breaking space back to new lines
			} else {
				out.append(ch);
			}
		}
		return out;
	}
}
