/*
 * Exercises the launcher end to end on Robolectric. Messages and contacts are inserted through the
 * content resolver, the activity is built and its license accepted, and then views, dialogs,
 * toasts and started intents are checked. setUp registers the providers before any test touches
 * the resolver, so each insert lands in the store the activity queries. Every click is followed by
 * idle() so that work posted to the main looper has run before an assertion reads the screen.
 * Dialogs are found as the latest one shown, so each step opens its dialog just before using it.
 */
package com.galtanix.smstotextpro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.Telephony;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.galtanix.commons.sms.SmsStore;
import com.galtanix.stubs.AppRunner;
import com.galtanix.stubs.ContactsStub;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowTelephony;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.GregorianCalendar;

/**
 * Drives the launcher as a user would, behind the EULA.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	/**
	 * This is the same instant as in the writer tests, 2020-01-05 13:00:00 local time, in
	 * milliseconds as the date column stores it.
	 */
	private static final long JAN_5 = new GregorianCalendar(2020, 0, 5, 13, 0, 0).getTimeInMillis();
	private MainActivity activity;

	@Before
	public void setUp() {
		// Registers the sms, mms-sms and contacts providers and makes background tasks run inline
		// on the calling thread, so loads finish within each click.
		AppRunner.startHost();
	}

	private static void idle() {
		// Runs everything queued on the main looper; without it, results posted from loads and
		// dialog clicks would not yet be visible.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void addSms(String address, long date, int type, String body) {
		ContentValues values = new ContentValues();
		values.put("address", address);
		values.put("date", date);
		values.put("type", type);
		values.put("body", body);
		// The provider gives each new address its own thread, so distinct addresses become
		// distinct conversations.
		RuntimeEnvironment.getApplication().getContentResolver().insert(SmsStore.SMS_URI, values);
	}

	/** Starts the launcher and accepts the EULA. */
	private MainActivity start() {
		activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		// setup() runs create, start and resume, so the license dialog is already showing and is
		// the latest dialog.
		latestDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		return activity;
	}

	private static AlertDialog latestDialog() {
		return (AlertDialog) ShadowDialog.getLatestDialog();
	}

	private String text(int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private void click(int id) {
		activity.findViewById(id).performClick();
		idle();
	}

	private static void pick(int row) {
		// Clicks the given row, counted from 0, in the list of the latest dialog.
		shadowOf(latestDialog()).clickOnItem(row);
		idle();
	}

	@Test
	public void eulaAcceptIsRememberedAndDeclineFinishes() {
		MainActivity declined = Robolectric.buildActivity(MainActivity.class).setup().get();
		assertEquals("License", shadowOf(latestDialog()).getTitle().toString());
		latestDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		idle();
		// Declining ends the activity rather than leaving it usable.
		assertTrue(declined.isFinishing());

		start();
		Dialog eula = ShadowDialog.getLatestDialog();
		Robolectric.buildActivity(MainActivity.class).setup();
		// After the accept in start(), a fresh launch opens no dialog of its own, so the latest
		// dialog is still the same object.
		assertTrue(eula == ShadowDialog.getLatestDialog());
	}

	@Test
	public void conversationListShowsContactsAndFiltersCount() {
		ContactsStub.addContact(RuntimeEnvironment.getApplication().getContentResolver(), "Alice", null, "5550101");
		addSms("5550101", JAN_5, Telephony.Sms.MESSAGE_TYPE_INBOX, "Hi");
		addSms("5550101", JAN_5 + 1000, Telephony.Sms.MESSAGE_TYPE_SENT, "Hello");
		addSms("5550102", JAN_5, Telephony.Sms.MESSAGE_TYPE_INBOX, "Me & you <3 \uE415");
		start();
		ListView list = (ListView) activity.findViewById(R.id.conversations);
		// Three messages over two addresses give two conversations.
		assertEquals(2, list.getAdapter().getCount());
		View alice = list.getAdapter().getView(0, null, list);
		View other = list.getAdapter().getView(1, null, list);
		assertEquals("Alice", ((TextView) alice.findViewById(R.id.conversation_item_name)).getText().toString());
		// The number without a contact is shown as it is, in place of a name.
		assertEquals("5550102", ((TextView) other.findViewById(R.id.conversation_item_name)).getText().toString());
		Spanned snippet = (Spanned) ((TextView) other.findViewById(R.id.conversation_item_message)).getText();
		assertEquals(1, snippet.getSpans(0, snippet.length(), ImageSpan.class).length);
		// The last character is drawn by one ImageSpan over a U+FFFC placeholder, while &, < and
		// the rest stay literal rather than being read as markup.
		assertEquals("Me & you <3 \uFFFC", snippet.toString());
		// The count covers every message, not the number of conversations.
		assertEquals("3 messages found", text(R.id.count));

		// Choosing Alice limits the count to her two messages and puts her name on the
		// conversation button. Clicking that button clears the filter back to 3.
		list.performItemClick(alice, 0, list.getAdapter().getItemId(0));
		idle();
		assertEquals("2 messages found", text(R.id.count));
		assertEquals("Alice", text(R.id.conversation));
		click(R.id.conversation);
		assertEquals("3 messages found", text(R.id.count));
	}

	@Test
	public void typeAndDateFiltersChangeCount() {
		addSms("5550201", JAN_5, Telephony.Sms.MESSAGE_TYPE_INBOX, "a");
		addSms("5550201", JAN_5 + 86400000L, Telephony.Sms.MESSAGE_TYPE_SENT, "b");
		addSms("5550201", JAN_5 + 2 * 86400000L, Telephony.Sms.MESSAGE_TYPE_SENT, "c");
		start();
		click(R.id.type_filter);
		// Row 2 of the type list is Sent, which matches b and c, hence 2.
		pick(2);
		assertEquals("Sent", text(R.id.type_filter));
		assertEquals("2 messages found", text(R.id.count));

		click(R.id.end_date);
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// Month 0 is January. With an end date of Jan 6, b, sent at 13:00 that day, stays in,
		// while c on Jan 7 drops out, leaving 1.
		picker.updateDate(2020, 0, 6);
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals("1 messages found", text(R.id.count));
		click(R.id.start_date);
		picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// A start of Jan 7 after an end of Jan 6 leaves no message, and export is then disabled.
		picker.updateDate(2020, 0, 7);
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals("0 messages found", text(R.id.count));
		assertFalse(activity.findViewById(R.id.export).isEnabled());

		click(R.id.end_date);
		((DatePickerDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
		idle();
		assertEquals("End date", text(R.id.end_date));
		assertEquals("1 messages found", text(R.id.count));
	}

	@Test
	public void exportTypeDialogSetsButton() {
		start();
		assertEquals("CSV", text(R.id.export_type));
		click(R.id.export_type);
		// Row 1 of the export type list is TSV; the default before any pick is CSV.
		pick(1);
		assertEquals("TSV", text(R.id.export_type));
	}

	@Test
	public void exportWritesMessagesWithNamesAndTimeFix() throws IOException {
		ContactsStub.addContact(RuntimeEnvironment.getApplication().getContentResolver(), "Bob", null, "5550301");
		addSms("5550301", JAN_5, Telephony.Sms.MESSAGE_TYPE_INBOX, "Hi, \"you\"\nthere");
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putString("fix_in_time", "2").putString("new_line", "unix").commit();
		start();
		click(R.id.export);
		// With CSV as the default type, the export lands here, under the app's external files
		// directory.
		File file = new File(activity.getExternalFilesDir(null), "messages.csv");
		assertEquals("Messages saved to " + file.getPath(), ShadowToast.getTextOfLatestToast());
		assertEquals("Date,Time,Type,Number,Name,Message\n"
				+ "2020-01-05,15:00:00,in,5550301,Bob,\"Hi, \"\"you\"\"\nthere\"\n",
				new String(Files.readAllBytes(file.toPath()), "UTF-8"));

		// A full storage is reported, not taken for a saved file.
		file.delete();
		// Every write to /dev/full on Linux fails with no space left, so the next export meets an
		// IOException and shows it in a dialog instead of the saved toast.
		Files.createSymbolicLink(file.toPath(), new File("/dev/full").toPath());
		click(R.id.export);
		assertEquals("java.io.IOException: Write failed", shadowOf(latestDialog()).getMessage().toString());
	}

	private File writeImportFile(String name, String text) throws IOException {
		File file = new File(activity.getExternalFilesDir(null), name);
		// FileWriter uses the platform default charset; the texts written here are ASCII.
		FileWriter writer = new FileWriter(file);
		writer.write(text);
		writer.close();
		return file;
	}

	@Test
	public void importTakesSmsRoleImportsAndHandsItBack() throws IOException {
		// Another app holds the SMS role before the import, so the import requests the role first
		// and returns it afterwards.
		ShadowTelephony.ShadowSms.setDefaultSmsPackage("com.other.sms");
		start();
		// Only one row is expected in the file list below, so this empty .txt file is not offered
		// there.
		writeImportFile("skip.txt", "");
		writeImportFile("in.csv", "Date,Time,Type,Number,Name,Message\r\n"
				+ "2020-01-05,13:00:00,in,5550401,Carol,Hello\r\n"
				+ "2020-01-06,14:00:00,out,5550401,Carol,Bye\r\n");
		shadowOf(activity).clickMenuItem(R.string.import_file);
		// Row 0 of the first list opens the file list, and row 0 there is in.csv.
		pick(0);
		AlertDialog files = latestDialog();
		assertEquals(1, files.getListView().getAdapter().getCount());
		pick(0);
		Intent request = shadowOf(activity).getNextStartedActivity();
		assertEquals(Telephony.Sms.Intents.ACTION_CHANGE_DEFAULT, request.getAction());
		assertEquals(activity.getPackageName(), request.getStringExtra(Telephony.Sms.Intents.EXTRA_PACKAGE_NAME));
		// The request asks for this app as the SMS default. Switching the default package here
		// stands for the user granting it.
		ShadowTelephony.ShadowSms.setDefaultSmsPackage(activity.getPackageName());

		String message = shadowOf(latestDialog()).getMessage().toString();
		// The message is passed as the assertion text, so a failure shows the whole dialog
		// message.
		assertTrue(message, message.startsWith("2 messages found in in.csv."));
		latestDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals("2 messages found", text(R.id.count));
		assertEquals("Messages imported", ShadowToast.getTextOfLatestToast());
		// After the import, a second role request hands the default back to the package that held
		// it before.
		Intent handBack = shadowOf(activity).getNextStartedActivity();
		assertEquals("com.other.sms", handBack.getStringExtra(Telephony.Sms.Intents.EXTRA_PACKAGE_NAME));
	}

	@Test
	public void importOfBadDateShowsAlert() throws IOException {
		start();
		writeImportFile("bad.csv", "2020-01-05,13:00:00,in,5550501,Dan,Hello\n"
				+ "yesterday,14:00:00,out,5550501,Dan,Bye\n");
		shadowOf(activity).clickMenuItem(R.string.import_file);
		// Here row 1 of the first list is picked, then row 0 of the file list.
		pick(1);
		pick(0);
		assertEquals("Oops", shadowOf(latestDialog()).getTitle().toString());
		// The first line parses. The bad date on the second stops the import with an alert that
		// names the 1-based line and the text that failed.
		assertEquals("java.io.IOException: Unknown date in line 2: yesterday",
				shadowOf(latestDialog()).getMessage().toString());
	}

	@Test
	public void settingsShowEachPreference() {
		start();
		shadowOf(activity).clickMenuItem(R.string.settings);
		Intent intent = shadowOf(activity).getNextStartedActivity();
		// The settings screen is built from the intent that the menu item started, as the system
		// would launch it.
		SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class, intent).setup().get();
		// Each listed key must resolve to a preference on that screen.
		for(String key : new String[] { "date_format", "time_format", "new_line", "bom", "emoji_handling2", "fix_in_time", "sort1", "sort2" }) {
			assertNotNull(key, settings.findPreference(key));
		}
	}

	@Test
	public void aboutDialogOpensRatingPage() {
		start();
		shadowOf(activity).clickMenuItem(R.string.about);
		AlertDialog about = latestDialog();
		assertTrue(about.isShowing());
		assertEquals("SMS to Text Pro 1.0", shadowOf(about).getTitle().toString());
		ArrayList<View> rate = new ArrayList<View>();
		// The rating link is found by its visible text among the dialog's views, then clicked.
		about.getWindow().getDecorView().findViewsWithText(rate, "Rate it", View.FIND_VIEWS_WITH_TEXT);
		rate.get(0).performClick();
		// The started intent carries a market URI that names the app's package.
		assertEquals("market://details?id=com.galtanix.smstotextpro",
				shadowOf(activity).getNextStartedActivity().getDataString());
	}
}
