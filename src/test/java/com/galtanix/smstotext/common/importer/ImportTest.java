/*
 * Drives the import classes on Robolectric with a bare activity. FormatDetectTask reads a CSV file
 * and ends with a dialog, whose message the tests compare, errors included. SmsImportTask writes
 * the rows into the message store, after which the count view shows the new total. Each test
 * builds its own temp file.
 */
package com.galtanix.smstotext.common.importer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.database.Cursor;
import android.os.Looper;
import android.provider.Telephony.Sms;
import android.widget.Button;
import android.widget.TextView;

import com.galtanix.commons.sms.SmsStore;
import com.galtanix.commons.util.DateFilter;
import com.galtanix.smstotext.common.ConversationFilter;
import com.galtanix.smstotext.common.SearchCountTask;
import com.galtanix.smstotext.common.TypeFilter;
import com.galtanix.smstotext.common.writer.CsvWriter;
import com.galtanix.stubs.AppRunner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;

@RunWith(RobolectricTestRunner.class)
public class ImportTest {
	private Activity activity;
	private TextView countView;

	@Before
	public void setUp() {
		AppRunner.startHost();
		// A plain Activity is enough to host the dialogs and views the tasks use.
		activity = Robolectric.setupActivity(Activity.class);
		countView = new TextView(activity);
	}

	/**
	 * A count with every filter open, reporting into countView.
	 */
	private SearchCountTask countTask() {
		return new SearchCountTask(activity, new ConversationFilter(), new DateFilter(), new TypeFilter(), new Button(activity), countView);
	}

	private File file(String text) throws IOException {
		// The file always ends in .csv, and FileWriter writes it in the platform default charset.
		File file = File.createTempFile("sms", ".csv");
		FileWriter writer = new FileWriter(file);
		writer.write(text);
		writer.close();
		return file;
	}

	/** Runs the format detection and returns the message of the dialog it ends with. */
	private String detect(File file) {
		// null means there is no previous default SMS package to hand back, as in MainActivity
		// when no switch was asked for.
		new FormatDetectTask(activity, file, countTask(), null).execute();
		shadowOf(Looper.getMainLooper()).idle();
		// Success and failure both end in a dialog, so each outcome is read from the latest
		// dialog's message.
		return ((ShadowAlertDialog) shadowOf(ShadowDialog.getLatestDialog())).getMessage().toString();
	}

	@Test
	public void detectsDateAndTimeFormat() throws IOException {
		// Two records of six columns (date, time, type, address, name, body). The second body is
		// quoted and holds a comma and a line break, which must not split the record.
		String message = detect(file("31.12.2020,1:00 PM,in,555,Ann,Hi\n05.01.2020,11:30 AM,out,555,Ann,\"a,\nb\"\n"));
		// The message shows the detected date pattern applied to 31 Dec of the current year, so
		// the expectation is built from that year.
		int year = Calendar.getInstance().get(Calendar.YEAR);
		assertEquals("2 messages found in ", message.substring(0, 20));
		assertTrue(message, message.contains("Date: 31.12." + year + "\nTime: 1:00 PM\n"));
	}

	@Test
	public void reportsBadColumnsTimeAndType() throws IOException {
		// Errors come as the IOException's toString with line numbers from 1. Here a record has 4
		// columns where 5 or 6 are required.
		assertEquals("java.io.IOException: 4 columns in line 1, 5 or 6 expected: 2020-01-05,13:00:00,in,555",
				detect(file("2020-01-05,13:00:00,in,555\n")));
		assertEquals("java.io.IOException: Unknown time in line 2: noon",
				detect(file("2020-01-05,13:00:00,in,555,Ann,a\n2020-01-05,noon,in,555,Ann,b\n")));
		assertEquals("java.io.IOException: Unknown type in line 1: sent (in, out or draft expected)",
				detect(file("2020-01-05,13:00:00,sent,555,Ann,a\n")));
	}

	@Test
	public void importsExportedMessagesWithThreadTypeAndDate() throws IOException {
		// The file is written with CsvWriter, so what export produces is what gets imported.
		File file = File.createTempFile("sms", ".csv");
		CsvWriter writer = new CsvWriter(activity, file);
		long jan5 = new GregorianCalendar(2020, 0, 5, 13, 0, 0).getTimeInMillis();
		// The body holds U+1F604 as a surrogate pair, a comma and a no-break space. After import
		// it reads back as text code U+E415, a comma and a line break.
		writer.writeMessage(new java.util.Date(jan5), Sms.MESSAGE_TYPE_INBOX, "555", "Ann", "Hi \uD83D\uDE04,\u00A0you");
		writer.writeMessage(new java.util.Date(jan5 + 60000), Sms.MESSAGE_TYPE_DRAFT, "556", "Bob", "draft");
		writer.writeMessage(new java.util.Date(jan5 + 120000), Sms.MESSAGE_TYPE_SENT, "555", "Ann", "bye");
		writer.close();
		// The date and time patterns are given here rather than detected.
		new SmsImportTask(activity, file, new SimpleDateFormat("yyyy-MM-dd"), new SimpleDateFormat("HH:mm:ss"), 3, countTask(), null).execute();
		shadowOf(Looper.getMainLooper()).idle();

		// Ordering by date returns the rows in write order, one minute apart.
		Cursor c = activity.getContentResolver().query(SmsStore.SMS_URI, new String[] { "thread_id", "address", "date", "type", "body" }, null, null, "date");
		assertEquals(3, c.getCount());
		c.moveToFirst();
		assertEquals(jan5, c.getLong(2));
		assertEquals(Sms.MESSAGE_TYPE_INBOX, c.getInt(3));
		assertEquals("Hi \uE415,\nyou", c.getString(4));
		int thread = c.getInt(0);
		c.moveToNext();
		assertEquals(Sms.MESSAGE_TYPE_DRAFT, c.getInt(3));
		// The draft to 556 gets its own thread, while the later message to 555 lands in the first
		// message's thread.
		assertTrue(thread != c.getInt(0));
		c.moveToNext();
		assertEquals(Sms.MESSAGE_TYPE_SENT, c.getInt(3));
		assertEquals(thread, c.getInt(0));
		c.close();
		// The count task given to the import has run by now and counts all three rows.
		assertEquals("3 messages found", countView.getText().toString());
	}
}
