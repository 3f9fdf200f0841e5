/*
 * Checks EmojiConverter on fixed strings: formatText in modes 0 to 3, convertEmoji's character
 * references, and a round trip from export quoting back to text codes.
 */
package com.galtanix.commons.emoji;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class EmojiConverterTest {
	/** A text code, a code point with no text code (U+1F600), a BMP code point and a new line. */
	private static final String MESSAGE = "a\uE415b\uD83D\uDE00c\u2764\r\nd";

	@Test
	public void formatTextModes() {
		// Going by the expected strings, mode 0 turns text code U+E415 into U+1F604, mode 1 keeps
		// it, mode 2 puts * for each emoji and mode 3 drops them. CR and LF each become a no-break
		// space.
		assertEquals("a\uD83D\uDE04b\uD83D\uDE00c\u2764\u00A0\u00A0d", EmojiConverter.formatText(MESSAGE, 0).toString());
		assertEquals("a\uE415b\uD83D\uDE00c\u2764\u00A0\u00A0d", EmojiConverter.formatText(MESSAGE, 1).toString());
		assertEquals("a*b*c*\u00A0\u00A0d", EmojiConverter.formatText(MESSAGE, 2).toString());
		assertEquals("abc\u00A0\u00A0d", EmojiConverter.formatText(MESSAGE, 3).toString());
		// A reversed LF CR pair gives one no-break space, and a no-break space already in the text
		// becomes a plain space.
		assertEquals("x\u00A0y z", EmojiConverter.formatText("x\n\ry\u00A0z", 3).toString());
	}

	@Test
	public void convertEmojiWritesCharacterReferences() {
		assertEquals("&#128516;&#128516;:-)<br/>\uD83D\uDE00", EmojiConverter.convertEmoji("\uE415\uD83D\uDE04\u263A\u00A0\uD83D\uDE00", true).toString());
		assertEquals("\uE415:-(", EmojiConverter.convertEmojiOptions("\uE415\u2639", false, true).toString());
	}

	@Test
	public void exportedEmojiImportsAsTextCode() {
		String message = "Hi \uE415\nthere \uE022\uE00E";
		String exported = EmojiConverter.quote(EmojiConverter.formatText(message, 0)).toString();
		assertEquals("\"Hi \uD83D\uDE04\nthere \u2764\uD83D\uDC4D\"", exported);
		// Stripping the quotes and decoding in mode 0 brings back the text codes and the original
		// line break.
		assertEquals(message, EmojiConverter.decodeEmoji(exported.substring(1, exported.length() - 1), 0).toString());
	}
}
