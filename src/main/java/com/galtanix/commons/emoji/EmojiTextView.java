/*
 * Shows text in a TextView with emoji chars drawn as inline images. setEmojiText joins surrogate
 * pairs into code points and asks EmojiResources for a drawable resource id for each emoji char. A
 * nonzero id becomes an img tag whose src is that id; Html.fromHtml then calls imageGetter, which
 * parses the id back and sizes the drawable. Text with no emoji is set unchanged.
 */
package com.galtanix.commons.emoji;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

import com.galtanix.commons.textutil.EmojiTextMap;

public class EmojiTextView extends TextView {

	public EmojiTextView(Context context) {
		super(context);
	}

	public EmojiTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		
	}

	public EmojiTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		
	}

	public void setEmojiText(CharSequence string) {
		try {
			if (!EmojiCodes.hasEmoji(string)) {
				setText(string);
				return;
			}
			try{
			int len = string.length();
			StringBuilder text = new StringBuilder(len * 3);
			int id;
			for (int i = 0; i < len; i++) {
				char ch = string.charAt(i);
				if (EmojiResources.isEmojiChar(ch)) {
					id = 0;
					if (Character.isHighSurrogate(ch)) {
						if (i + 1 < len) {
							char nextch = string.charAt(i + 1);
							if (Character.isLowSurrogate(nextch)) {
								// Consumes the low surrogate here so the loop does not handle it
								// again; an unpaired high surrogate appends nothing.
								i++;
								int code = Character.toCodePoint(ch, nextch);
								id = EmojiResources.getResourceId(code);
								if (id == 0) {
									text.append(Character.toChars(code));
								}
							}
						}
					} else if (!Character.isLowSurrogate(ch)) {
						id = EmojiResources.getResourceId(ch);
						if (id == 0) {
							text.append(ch);
						}
					}
					if (id != 0) {
						text.append("<img src=\"").append(id).append("\"/>");
					}
				} else if (EmojiTextMap.hasMapping(ch)) {
					text.append(EmojiTextMap.getMapping(ch));
				} else if (ch == '\u00A0') {
					text.append(' '); // Convert non-breaking space back to spaces
				} else {
					// Encoded so chars such as < or & stay literal text when Html.fromHtml parses
					// the markup.
					text.append(TextUtils.htmlEncode(String.valueOf(ch)));
				}
			}
			setText(Html.fromHtml(text.toString(), imageGetter, null));
			}catch(Exception e){
				setText(string);
			}
			
		} catch (Exception e) {
			// Reached only if the fallback setText also throws, leaving the view empty.
			setText("");
		}
	}

	private final Html.ImageGetter imageGetter = new Html.ImageGetter() {

		@Override
		public Drawable getDrawable(String key) {
			int id = Integer.parseInt(key);
			Drawable drawable = EmojiResources.getDrawable(id);
			if (drawable != null) {
				// Scales the image to the font, e.g. a 20 px text size gives a 26 px square.
				int size = (int) (getTextSize() * 1.3);
				drawable.setBounds(0, 0, size, size);
			}
			return drawable;
		}
	};
	
}
