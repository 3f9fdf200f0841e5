package com.galtanix.smstotext.common.writer;

import android.content.Context;

import com.galtanix.smstotext.common.Prefs;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Date;

/**
 * Abstract message writer.
 */
public abstract class MessageWriter {

	protected BufferedOutputStream stream;

	public MessageWriter() {
	}

	/**
	 * Create new writer and write UTF-8 BOM character if necessary.
	 *
	 * @param file	Name of the file to write to
	 */
	public MessageWriter(Context context, File file) throws IOException {
		// The 8192-byte buffer is created before any subclass wraps it, so the byte order mark
		// below comes before any text in the file.
		stream = new BufferedOutputStream(new FileOutputStream(file), 8192);
		// EF BB BF is the UTF-8 byte order mark, written as raw bytes because no character encoder
		// wraps the stream yet.
		if (Prefs.isBomEnabled(context)) {
			stream.write('\u00ef');
			stream.write('\u00bb');
			stream.write('\u00bf');
		}
	}

	/**
	 * Close the underlying writer.
	 */
	public void close() {
		try {
			stream.close();
		} catch (IOException e) {
			// Just ignore
		}
	}

	/**
	 * Write text message in this implementation's format. Throws an IOException when the file
	 * could not be written.
	 */
	public abstract void writeMessage(Date date, int type, String address,
			String name, CharSequence body) throws IOException;
}
