/*
 * Runs on Robolectric with AppRunner.startHost called before each test. It inserts SMS rows
 * through the content resolver, then checks three things: SearchCountTask's count text and
 * export-button state under each filter, SmsStore's thread look-ups, and ContactProvider's names
 * and photos.
 */
package com.galtanix.smstotext.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.provider.Telephony.Sms;
import android.widget.Button;
import android.widget.TextView;

import com.galtanix.commons.contacts.ContactInfo;
import com.galtanix.commons.contacts.ContactProvider;
import com.galtanix.commons.sms.SmsStore;
import com.galtanix.commons.util.DateFilter;
import com.galtanix.stubs.AppRunner;
import com.galtanix.stubs.ContactsStub;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.ByteArrayOutputStream;

/**
 * The message store and contacts as the app reads them, through the stand-ins.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StoreTest {
	/**
	 * The Robolectric application, used for the resolver and to create views.
	 */
	private final Context context = RuntimeEnvironment.getApplication();

	@Before
	public void setUp() {
		AppRunner.startHost();
	}

	/**
	 * Only address, date, type and body are set; thread_id is not set here.
	 */
	private void addSms(String address, long date, int type, String body) {
		ContentValues values = new ContentValues();
		values.put("address", address);
		values.put("date", date);
		values.put("type", type);
		values.put("body", body);
		context.getContentResolver().insert(SmsStore.SMS_URI, values);
	}

	@Test
	public void searchCountTaskCountsWithEachFilter() {
		// Two messages with 555 at 1000 and 2000 ms, and one sent to 556 at 3000 ms.
		addSms("555", 1000, Sms.MESSAGE_TYPE_INBOX, "a");
		addSms("555", 2000, Sms.MESSAGE_TYPE_SENT, "b");
		addSms("556", 3000, Sms.MESSAGE_TYPE_SENT, "c");
		ConversationFilter conversation = new ConversationFilter();
		DateFilter date = new DateFilter();
		TypeFilter type = new TypeFilter();
		Button button = new Button(context);
		TextView count = new TextView(context);
		// Filters are added and stay set. All gives 3. Sent only gives 2 (2000 and 3000). Adding
		// 2000 to 2999 ms leaves the one at 2000. Adding thread 2 leaves none.
		String[] expected = { "3 messages found", "2 messages found", "1 messages found", "0 messages found" };
		for(int step = 0; step < expected.length; step++) {
			if(step == 1) {
				type.setType(Sms.MESSAGE_TYPE_SENT);
			} else if(step == 2) {
				date.setStartTime(2000);
				date.setEndTime(2999);
			} else if(step == 3) {
				conversation.setThreadId(2);
			}
			new SearchCountTask(context, conversation, date, type, button, count).execute();
			// Idling the main looper lets the task's posted work run before the view is read.
			shadowOf(Looper.getMainLooper()).idle();
			assertEquals(expected[step], count.getText().toString());
			// The button is enabled exactly when the count is above zero, here in steps 0 to 2.
			assertEquals(step < 3, button.isEnabled());
		}
	}

	@Test
	public void smsStoreLooksUpThreads() {
		addSms("5551", 1000, Sms.MESSAGE_TYPE_INBOX, "old");
		addSms("5551", 2000, Sms.MESSAGE_TYPE_SENT, "new");
		// The same conversations query as MainActivity. With two messages to one address, the
		// first row is that thread.
		Cursor threads = context.getContentResolver().query(Uri.parse("content://mms-sms/conversations?simple=true"),
				new String[] { "_id", "recipient_ids" }, null, null, null);
		threads.moveToFirst();
		// recipient_ids resolves to the number. The snippet is the body with the newest date,
		// "new" at 2000.
		assertEquals("5551", SmsStore.resolveAddress(context, threads.getString(1)));
		assertEquals("5551", SmsStore.getAddress(context, threads.getInt(0)));
		assertEquals("new", SmsStore.getSnippet(context, threads.getInt(0)));
		threads.close();
		// An unknown thread gives "" for the address but null for the snippet.
		assertEquals("", SmsStore.getAddress(context, 99));
		assertNull(SmsStore.getSnippet(context, 99));
	}

	@Test
	public void contactProviderGivesNameNumbersAndPhoto() {
		// A 5 by 7 PNG becomes the contact photo, so the decoded size proves the stored bytes were
		// read.
		Bitmap picture = Bitmap.createBitmap(5, 7, Bitmap.Config.ARGB_8888);
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		picture.compress(Bitmap.CompressFormat.PNG, 100, png);
		// One contact with two numbers; the second number alone finds the name.
		long id = ContactsStub.addContact(context.getContentResolver(), "Eve", png.toByteArray(), "5559001", "5559002");
		ContactProvider contacts = ContactProvider.getInstance(context);

		assertEquals("Eve", contacts.getDisplayName("5559002"));
		// An unknown number falls back to the number itself.
		assertEquals("5559999", contacts.getDisplayName("5559999"));
		ContactInfo eve = contacts.getContact((int) id);
		assertEquals("Eve", eve.toString());
		// Compares equal despite a null name and no numbers, so only the id decides.
		assertTrue(eve.equals(new ContactInfo((int) id, null, new String[0])));
		Bitmap photo = contacts.loadPhoto("5559001", null);
		assertEquals(5, photo.getWidth());
		assertEquals(7, photo.getHeight());
		// With no photo for the number, the given default Bitmap comes back as the same object.
		assertSame(picture, contacts.loadPhoto("5559998", picture));
		// The next id holds no contact, so null.
		assertNull(contacts.getContact((int) id + 1));
		long nameless = ContactsStub.addContact(context.getContentResolver(), null, null, "5559101", "5559102");
		// A contact without a name shows as its first number.
		assertEquals("5559101", contacts.getContact((int) nameless).toString());
	}
}
