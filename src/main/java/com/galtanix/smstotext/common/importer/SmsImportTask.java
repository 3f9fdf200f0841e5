package com.galtanix.smstotext.common.importer;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.provider.Telephony.Sms;

import com.galtanix.commons.emoji.EmojiConverter;
import com.galtanix.commons.sms.SmsStore;
import com.galtanix.smstotext.common.SearchCountTask;

import csv.CsvLineReader;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.text.DateFormat;
import java.text.ParseException;
import java.util.Date;

/**
 * Imports messages from a file.
 */
public class SmsImportTask extends ImportTask {

	/**
	 * Imports a file containing messages into the internal SMS database.
	 *
	 * @param file file containing messages
	 * @param numberMessages file contains this amount of messages
	 * @param onFinish task run after the import
	 * @param smsPackage null if don't change default SMS app
	 */
	public SmsImportTask(Context context, File file, DateFormat dateFormat,
			DateFormat timeFormat, int numberMessages,
			SearchCountTask onFinish, String smsPackage) {

		super(context, file, dateFormat, timeFormat, numberMessages, onFinish,
				smsPackage);
	}

	@Override
	protected Boolean importMessages(Void... arguments) {

		int numberMessages = 0;
		ContentResolver contentResolver = context.getContentResolver();
		CsvLineReader reader = null;
		try {
			// getRawOffset excludes daylight saving. With an offset of +1h, date 2020-03-05 parses
			// to 23:00 UTC the day before, and 13:00 parses to 43,200,000 ms. Adding 3,600,000
			// gives 12:00 UTC, which is 13:00 local.
			long timeZoneOffset = dateFormat.getTimeZone().getRawOffset();
			reader = new CsvLineReader(new InputStreamReader(
					new FileInputStream(file), "UTF-8"), ',');
			String[] line;
			Date date;
			Date time;
			while (reader.next()) {
				if (reader.getLineNumber() == 0 && reader.getLine().endsWith("Date,Time,"
						+ "Type,Number,Name,Message")) {
					continue;
				}
				line = reader.getValues();
				// These formats come from FormatDetectTask, which already parsed every line with
				// them.
				date = dateFormat.parse(line[0]);
				time = timeFormat.parse(line[1]);
				// Column 3 is the number. The name column is not imported.
				addresses.add(line[3]);
				ContentValues values = new ContentValues();
				values.put(Sms.ADDRESS, line[3]);
				// The time in the files is not in UTC so correct it
				values.put(Sms.DATE, date.getTime()
						+ time.getTime() + timeZoneOffset);
				// Five-column lines get an empty body. decodeEmoji reverses the writer's
				// EmojiConverter.quote.
				values.put(Sms.BODY,
						line.length == 6 ? EmojiConverter
						.decodeEmoji(line[5], 0).toString() : "");
				values.put(Sms.READ, 1);
				// Anything other than "in" or "draft" is stored as sent.
				if ("in".equals(line[2])) {
					values.put(Sms.TYPE, Sms.MESSAGE_TYPE_INBOX);
				} else if ("draft".equals(line[2])) {
					values.put(Sms.TYPE, Sms.MESSAGE_TYPE_DRAFT);
				} else {
					values.put(Sms.TYPE, Sms.MESSAGE_TYPE_SENT);
				}
				contentResolver.insert(SmsStore.SMS_URI, values);
				++numberMessages;
				publishProgress(numberMessages);
			}
			// Probes run only after every line was inserted. On an error, the messages already
			// inserted stay and no probes run.
			deleteProbeMessages();
			return true;
		} catch (IOException e) {
			errorMessage = e.toString();
			return false;
		} catch (ParseException e) {
			errorMessage = e.toString();
			return false;
		} finally {
			if (reader != null) {
				reader.close();
			}
		}
	}
}
