package com.galtanix.commons.emoji;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;

/**
 * The emoji the app knows. Each has a carrier text code (a private-use char such as U+E415), its
 * Unicode code point (such as U+1F604) and a drawable named emoji_ and the code point in hex. The
 * app's start hands its resources over through init; before that no emoji has a drawable.
 */
public class EmojiResources {
	/** Text code, code point. */
	private static final int[][] EMOJI = {
			{ 0xE415, 0x1F604 }, // smiling face with open mouth and smiling eyes
			{ 0xE057, 0x1F603 }, // smiling face with open mouth
			{ 0xE405, 0x1F609 }, // winking face
			{ 0xE022, 0x2764 }, // heavy black heart
			{ 0xE00E, 0x1F44D } // thumbs up
	};
	private static Resources resources;
	private static String packageName;

	public static void init(Context context) {
		resources = context.getResources();
		packageName = context.getPackageName();
	}

	/**
	 * Returns the row of a text code or code point, -1 when the table does not hold it.
	 */
	private static int find(int code) {
		for(int i = 0; i < EMOJI.length; i++) {
			if(EMOJI[i][0] == code || EMOJI[i][1] == code) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * A surrogate, or a char of the table.
	 */
	public static boolean isEmojiChar(char ch) {
		return Character.isSurrogate(ch) || find(ch) >= 0;
	}

	public static boolean isEmojiCode(int code) {
		return find(code) >= 0;
	}

	/**
	 * A text code, which the import keeps as it is.
	 */
	public static boolean isPlainChar(char ch) {
		int i = find(ch);
		return i >= 0 && EMOJI[i][0] == ch;
	}

	/**
	 * Returns the code point of the emoji, 0 when the table does not hold it.
	 */
	public static int getCodePoint(char ch) {
		int i = find(ch);
		return i >= 0 ? EMOJI[i][1] : 0;
	}

	/**
	 * Returns the text code of the emoji, 0 when the table does not hold it.
	 */
	public static int toTextCode(int code) {
		int i = find(code);
		return i >= 0 ? EMOJI[i][0] : 0;
	}

	/**
	 * Returns the emoji's drawable, 0 when it has none.
	 */
	public static int getResourceId(int code) {
		int i = find(code);
		if(i < 0 || resources == null) {
			return 0;
		}
		return resources.getIdentifier("emoji_" + Integer.toHexString(EMOJI[i][1]), "drawable", packageName);
	}

	@SuppressWarnings("deprecation")
	public static Drawable getDrawable(int resourceId) {
		return resources == null ? null : resources.getDrawable(resourceId);
	}
}
