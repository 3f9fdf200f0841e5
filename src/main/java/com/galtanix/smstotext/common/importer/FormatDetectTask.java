package com.galtanix.smstotext.common.importer;

import android.content.Context;

import com.galtanix.commons.util.DefaultDateFormats;
import com.galtanix.smstotext.common.Prefs;
import com.galtanix.smstotext.common.SearchCountTask;
import com.galtanix.smstotextpro.R;

import csv.CsvLineReader;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;

/**
 * Detects date/time settings by parsing file.
 */
public class FormatDetectTask extends DialogImportTask {

	/**
	 * Scan file for date, time, and type to detect the date and time format.
	 *
	 * @param file file to parse for date and time format
	 * @param onFinish task run after the import
	 * @param smsPackage null if don't change default SMS app
	 */
	public FormatDetectTask(Context context, File file,
			SearchCountTask onFinish, String smsPackage) {

		super(context, file, onFinish, smsPackage);
	}

	/**
	 * Parse file and return number of detected messages.
	 *
	 * @param arguments ignored
	 * @return number of detected messages or < 0 if errors occurred
	 */
	@Override
	protected Integer countMessages(Void... arguments) {

		// Index 0 in these arrays selects the system locale format, higher indexes are
		// SimpleDateFormat patterns, and -1 selects the user's preference.
		String[] dateFormats = context.getResources().getStringArray(R.array.date_format_values);
		String[] timeFormats = context.getResources().getStringArray(R.array.time_format_values);
		boolean detectDate = true;
		boolean detectTime = true;
		int fixedDateFormat = -1;
		int fixedTimeFormat = -1;
		CsvLineReader reader = null;

		// Reparse the file with the next date or time format until every line fits
		detect:
		while (true) {
			DateFormat formatDate;
			if (fixedDateFormat > 0) {
				formatDate = new SimpleDateFormat(dateFormats[fixedDateFormat]);
			} else if (fixedDateFormat == 0) {
				formatDate = DefaultDateFormats.getDateFormat(context);
			} else {
				formatDate = Prefs.getDateFormat(context);
			}
			// Strict parsing makes a wrong day/month order fail instead of rolling over, so day 31
			// read as a month is rejected.
			formatDate.setLenient(false);
			DateFormat formatTime;
			if (fixedTimeFormat > 0) {
				formatTime = new SimpleDateFormat(timeFormats[fixedTimeFormat]);
			} else if (fixedTimeFormat == 0) {
				formatTime = DefaultDateFormats.getTimeFormat(context);
			} else {
				formatTime = Prefs.getTimeFormat(context);
			}
			formatTime.setLenient(false);
			// This is cleared before opening, so if opening fails, finally does not close the
			// previous pass's reader again.
			reader = null;
			try {
				int numberMessages = 0;
				reader = new CsvLineReader(new InputStreamReader(
						new FileInputStream(file), "UTF-8"), ',');
				String[] line;
				while (reader.next()) {
					// Line numbers start at 0. Using endsWith lets the header match even after a
					// leading byte order mark.
					if (reader.getLineNumber() == 0 && reader.getLine().endsWith("Date,Time,"
							+ "Type,Number,Name,Message")) {
						continue;
					}
					line = reader.getValues();
					// Five columns are accepted; the import then gives such a line an empty body.
					if (line.length < 5 || line.length > 6) {
						throw new IOException(context.getString(
								R.string.invalid_columns_csv, line.length,
								reader.getLineNumber() + 1, reader.getLine()));
					}
					try {
						formatDate.parse(line[0]);
					} catch (ParseException e) {
						// Each failure restarts the whole file with the next candidate, so the
						// formats finally returned have parsed every line. Date and time
						// candidates advance independently.
						++fixedDateFormat;
						if (fixedDateFormat < dateFormats.length && detectDate) {
							continue detect;
						}
						// With four patterns, the order is preference, then indexes 0 to 3, then
						// preference once more. A failure after that is an error.
						if (detectDate) {
							// All formats failed, retry once with the preferred format
							detectDate = false;
							fixedDateFormat = -1;
							continue detect;
						}
						throw new IOException(context.getString(
								R.string.invalid_date_csv, reader.getLineNumber() + 1,
								line[0]));
					}
					try {
						formatTime.parse(line[1]);
					} catch (ParseException e) {
						++fixedTimeFormat;
						if (fixedTimeFormat < timeFormats.length && detectTime) {
							continue detect;
						}
						if (detectTime) {
							// All formats failed, retry once with the preferred format
							detectTime = false;
							fixedTimeFormat = -1;
							continue detect;
						}
						throw new IOException(context.getString(
								R.string.invalid_time_csv, reader.getLineNumber() + 1,
								line[1]));
					}
					// These must match the type words the writers produce.
					if (!line[2].equals("in") && !line[2].equals("out") && !line[2].equals("draft")) {
						throw new IOException(context.getString(
								R.string.invalid_type_csv, reader.getLineNumber() + 1,
								line[2]));
					}
					++numberMessages;
				}
				// The formats are stored only when every line passed. They are read later on the
				// UI thread.
				dateFormat = formatDate;
				timeFormat = formatTime;
				return numberMessages;
			} catch (IOException e) {
				errorMessage = e.toString();
				return -1;
			} finally {
				if (reader != null) {
					// Because finally also runs on "continue detect", every pass closes its reader
					// before reopening the file.
					reader.close();
				}
			}
		}
	}

	/**
	 * Start the import with the selected number of messages.
	 *
	 * @param numberMessages file contains this amount of messages
	 */
	@Override
	protected void startImport(int numberMessages) {

		new SmsImportTask(context, file, dateFormat, timeFormat,
				numberMessages, onFinish, smsPackage).execute();
	}
}
