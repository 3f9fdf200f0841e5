/*
 * Writes two short exports to temporary files under fixed preferences, compares the raw bytes, and
 * then reads the CSV back record by record. setPrefs runs before each writer is made, and each
 * test sets both keys, so neither test depends on what the other left in the shared preferences.
 */
package com.galtanix.smstotext.common.writer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.preference.PreferenceManager;
import android.provider.Telephony.Sms;

import com.galtanix.commons.emoji.EmojiConverter;

import csv.CsvLineReader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.file.Files;
import java.util.Date;
import java.util.GregorianCalendar;

@RunWith(RobolectricTestRunner.class)
public class WriterTest {
	/**
	 * Month 0 is January in GregorianCalendar, so this is 2020-01-05 13:00:00 in the default time
	 * zone, which gives the date and time columns expected below.
	 */
	private static final Date JAN_5 = new GregorianCalendar(2020, 0, 5, 13, 0, 0).getTime();
	private final Context context = RuntimeEnvironment.getApplication();

	private void setPrefs(String newLine, boolean bom) {
		// commit() writes synchronously, so the values are in place before the next line builds a
		// writer.
		PreferenceManager.getDefaultSharedPreferences(context).edit()
				.putString("new_line", newLine).putBoolean("bom", bom).commit();
	}

	@Test
	public void csvQuotesFieldsAndReadsBack() throws IOException {
		// "win" ends each record with CR LF, and true puts a U+FEFF byte order mark before the
		// header, as the expected text shows.
		setPrefs("win", true);
		File file = File.createTempFile("sms", ".csv");
		CsvWriter writer = new CsvWriter(context, file);
		// The name holds a comma, and the message holds double quotes and a newline, so both
		// fields are quoted. Quotes are doubled, and the embedded newline stays a bare LF even
		// under CR LF record endings.
		writer.writeMessage(JAN_5, Sms.MESSAGE_TYPE_DRAFT, "555", "Smith, John",
				EmojiConverter.formatText("Say \"hi\"\nnow", 0));
		writer.writeMessage(JAN_5, Sms.MESSAGE_TYPE_INBOX, "556", "Ann", "ok");
		writer.close();
		assertEquals("\uFEFFDate,Time,Type,Number,Name,Message\r\n"
				+ "2020-01-05,13:00:00,draft,555,\"Smith, John\",\"Say \"\"hi\"\"\nnow\"\r\n"
				+ "2020-01-05,13:00:00,in,556,Ann,ok\r\n",
				new String(Files.readAllBytes(file.toPath()), "UTF-8"));

		CsvLineReader reader = new CsvLineReader(new InputStreamReader(new FileInputStream(file), "UTF-8"), ',');
		assertTrue(reader.next());
		// The reader does not strip the byte order mark, so it stays at the start of the header
		// line.
		assertEquals("\uFEFFDate,Time,Type,Number,Name,Message", reader.getLine());
		assertTrue(reader.next());
		assertEquals(1, reader.getLineNumber());
		assertArrayEquals(new String[] { "2020-01-05", "13:00:00", "draft", "555", "Smith, John", "Say \"hi\"\nnow" },
				reader.getValues());
		assertTrue(reader.next());
		assertEquals(3, reader.getLineNumber());
		assertEquals("2020-01-05,13:00:00,in,556,Ann,ok", reader.getLine());
		assertFalse(reader.next());
		reader.close();
	}

	@Test
	public void tsvWritesTabsWithoutHeader() throws IOException {
		// "mac" ends the record with a lone CR, and false leaves out the byte order mark.
		setPrefs("mac", false);
		File file = File.createTempFile("sms", ".tsv");
		TsvWriter writer = new TsvWriter(context, file);
		writer.writeMessage(JAN_5, Sms.MESSAGE_TYPE_SENT, "555", "Ann", "a, \"b\"");
		writer.close();
		// No header row is written, and the comma and quotes pass through unquoted because tab is
		// the separator.
		assertEquals("2020-01-05\t13:00:00\tout\t555\tAnn\ta, \"b\"\r",
				new String(Files.readAllBytes(file.toPath()), "UTF-8"));
	}
}
