package com.galtanix.smstotext.common.writer;

import android.content.Context;
import android.provider.Telephony.Sms;

import com.galtanix.commons.emoji.EmojiConverter;
import com.galtanix.commons.textutil.TextUtils;
import com.galtanix.smstotext.common.Prefs;

import java.io.File;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.text.DateFormat;
import java.util.Date;

/**
 * Writer using comma-separated values (CSV) format.
 */
public class CsvWriter extends MessageWriter {

	private PrintWriter writer;
	private DateFormat dateFormat;
	private DateFormat timeFormat;
	private String separator;

	/**
	 * Creates new writer and writes header.
	 *
	 * @param file	Name of the file to write to
	 */
	public CsvWriter(Context context, File file) throws IOException {
		super(context, file);
		dateFormat = Prefs.getDateFormat(context);
		timeFormat = Prefs.getTimeFormat(context);
		separator = Prefs.getNewLine(context);
		// The encoding is UTF-8 to match the byte order mark. PrintWriter swallows IOExceptions,
		// so writeMessage asks checkError after each message.
		writer = new PrintWriter(new OutputStreamWriter(stream, "UTF-8"));
		// The importers skip a first line ending with this exact text, so changing it makes them
		// treat the header as a message.
		writer.write("Date,Time,Type,Number,Name,Message");
		writer.write(separator);
	}

	@Override
	public void close() {
		// Closing the PrintWriter also closes the buffered stream and the file beneath it.
		writer.close();
	}

	@Override
	public void writeMessage(Date date, int type, String address, String name,
			CharSequence body) throws IOException {
		writer.write(TextUtils.quoteCsv(dateFormat.format(date)));
		writer.write(',');
		writer.write(TextUtils.quoteCsv(timeFormat.format(date)));
		writer.write(',');
		// Every type other than inbox or draft is written as "out", which the importer reads back
		// as sent.
		if (type == Sms.MESSAGE_TYPE_INBOX) {
			writer.write("in");
		} else if (type == Sms.MESSAGE_TYPE_DRAFT) {
			writer.write("draft");
		} else {
			writer.write("out");
		}
		writer.write(',');
		writer.write(TextUtils.quoteCsv(address));
		writer.write(',');
		writer.write(TextUtils.quoteCsv(name));
		writer.write(',');
		// The body uses EmojiConverter.quote instead of quoteCsv. SmsImportTask reverses it with
		// decodeEmoji.
		writer.write(EmojiConverter.quote(body).toString());
		writer.write(separator);
		// checkError flushes the message to the file and tells whether any write failed.
		if (writer.checkError()) {
			throw new IOException("Write failed");
		}
	}

}
