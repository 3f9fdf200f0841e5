/*
 * Writes each message as one tab-separated line of date, time, type, address, name and body, ended
 * by the line separator from the preferences. The base class opens the buffered file and may write
 * the UTF-8 byte order mark; this class wraps that same stream in a UTF-8 PrintWriter, so text
 * follows the mark, and it writes no header row.
 */
package com.galtanix.smstotext.common.writer;

import android.content.Context;
import android.provider.Telephony.Sms;

import com.galtanix.smstotext.common.Prefs;

import java.io.File;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.text.DateFormat;
import java.util.Date;

/**
 * Writer using tab-separated values (TSV) format.
 */
public class TsvWriter extends MessageWriter {

	private PrintWriter writer;
	private DateFormat dateFormat;
	private DateFormat timeFormat;
	private String separator;

	/**
	 * Creates new writer.
	 *
	 * @param file	Name of the file to write to
	 */
	public TsvWriter(Context context, File file) throws IOException {
		super(context, file);
		dateFormat = Prefs.getDateFormat(context);
		timeFormat = Prefs.getTimeFormat(context);
		separator = Prefs.getNewLine(context);
		writer = new PrintWriter(new OutputStreamWriter(stream, "UTF-8"));
	}

	@Override
	public void close() {
		// Closing the PrintWriter flushes its text and also closes the base stream beneath it.
		writer.close();
	}

	@Override
	public void writeMessage(Date date, int type, String address, String name,
			CharSequence body) throws IOException {
		writer.write(dateFormat.format(date));
		writer.write('\t');
		writer.write(timeFormat.format(date));
		writer.write('\t');
		// Any type besides inbox and draft is written as "out".
		if (type == Sms.MESSAGE_TYPE_INBOX) {
			writer.write("in");
		} else if (type == Sms.MESSAGE_TYPE_DRAFT) {
			writer.write("draft");
		} else {
			writer.write("out");
		}
		writer.write('\t');
		writer.write(address);
		writer.write('\t');
		writer.write(name);
		writer.write('\t');
		writer.write(body.toString());
		writer.write(separator);
		// checkError flushes the message to the file and tells whether any write failed.
		if (writer.checkError()) {
			throw new IOException("Write failed");
		}
	}

}
