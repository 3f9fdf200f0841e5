/*
 * Builds the main screen: a list of message threads plus conversation, type and date filter
 * buttons, each change of which starts a new count of matching messages. The three filter objects
 * are shared mutable state: dialogs and listeners change them in place, and every SearchCountTask
 * gets the same instances. The export button writes the rows of SmsQuery.queryMessages to a CSV or
 * TSV file. The options menu leads to import, settings and about. Import is a chain: pick a file
 * type, then a file, then possibly ask for the default SMS role, then run format detection.
 */
package com.galtanix.smstotextpro;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Telephony;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.galtanix.commons.contacts.ContactProvider;
import com.galtanix.commons.emoji.EmojiConverter;
import com.galtanix.commons.emoji.EmojiResources;
import com.galtanix.commons.license.EulaDialog;
import com.galtanix.commons.ui.AlertDialogs;
import com.galtanix.commons.util.DateFilter;
import com.galtanix.smstotext.common.ConversationAdapter;
import com.galtanix.smstotext.common.ConversationFilter;
import com.galtanix.smstotext.common.DialogFactory;
import com.galtanix.smstotext.common.ExportType;
import com.galtanix.smstotext.common.FileTypeFilter;
import com.galtanix.smstotext.common.Prefs;
import com.galtanix.smstotext.common.SearchCountTask;
import com.galtanix.smstotext.common.SmsQuery;
import com.galtanix.smstotext.common.TypeFilter;
import com.galtanix.smstotext.common.compat.DefaultSmsApp;
import com.galtanix.smstotext.common.importer.FormatDetectTask;
import com.galtanix.smstotext.common.writer.CsvWriter;
import com.galtanix.smstotext.common.writer.MessageWriter;
import com.galtanix.smstotext.common.writer.TsvWriter;

import java.io.File;
import java.io.FileFilter;
import java.io.IOException;
import java.text.DateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * The launcher: the conversations and filters, the count, the export, and the import, settings
 * and about in the options menu.
 */
public class MainActivity extends Activity {
	/**
	 * The list and the thread filter work on rows of this combined conversations table, queried
	 * for _id and recipient_ids.
	 */
	private static final Uri CONVERSATIONS_URI = Uri.parse("content://mms-sms/conversations?simple=true");

	/**
	 * Final and changed only through setters, so each new count task sees the current choices.
	 */
	private final ConversationFilter conversationFilter = new ConversationFilter();
	private final DateFilter dateFilter = new DateFilter();
	private final TypeFilter typeFilter = new TypeFilter();
	/**
	 * Set in onCreate because both need a Context to read resource arrays.
	 */
	private ExportType exportType;
	private FileTypeFilter fileTypeFilter;
	private Button conversationButton;
	private Button typeButton;
	private Button exportButton;
	private TextView countView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		EulaDialog.checkEula(this);
		// Must run before any emoji drawable is looked up; until then EmojiResources has no
		// resources and returns none.
		EmojiResources.init(this);
		setContentView(R.layout.main);
		exportType = new ExportType(this);
		// The first entry of file_type_values becomes the default extension.
		fileTypeFilter = new FileTypeFilter(getResources().getStringArray(R.array.file_type_values));
		countView = (TextView) findViewById(R.id.count);
		exportButton = (Button) findViewById(R.id.export);
		exportButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				export();
			}
		});

		conversationButton = (Button) findViewById(R.id.conversation);
		conversationButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// This button does not open a picker; it only resets to all conversations (-1).
				// Single threads are picked in the list below.
				conversationFilter.setThreadId(-1);
				conversationButton.setText(R.string.all_conversations);
				count();
			}
		});
		ListView list = (ListView) findViewById(R.id.conversations);
		// The cursor goes to the adapter and is not closed here.
		Cursor threads = getContentResolver().query(CONVERSATIONS_URI, new String[] { "_id", "recipient_ids" }, null, null, null);
		list.setAdapter(new ConversationAdapter(this, threads));
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The row id the list reports is taken as the thread id; the int cast drops a
				// long's upper bits.
				conversationFilter.setThreadId((int) id);
				// Copies the tapped row's name so the button shows the active conversation.
				conversationButton.setText(((TextView) view.findViewById(R.id.conversation_item_name)).getText());
				count();
			}
		});

		typeButton = (Button) findViewById(R.id.type_filter);
		typeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AlertDialog dialog = DialogFactory.createTypeFilterDialog(MainActivity.this, typeFilter);
				// The dialog gets typeFilter itself. Counting on dismiss picks up whatever it set,
				// however the dialog was closed.
				dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
					@Override
					public void onDismiss(DialogInterface dialog) {
						count();
					}
				});
				dialog.show();
			}
		});
		// The boolean picks start-of-day or end-of-day handling in setDateButton.
		setDateButton(R.id.start_date, R.string.start_date, false);
		setDateButton(R.id.end_date, R.string.end_date, true);

		final Button exportTypeButton = (Button) findViewById(R.id.export_type);
		exportTypeButton.setText(exportType.getText());
		exportTypeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The dialog gets exportType and this button directly. export reads
				// exportType.getValue() when clicked.
				DialogFactory.createExportDialog(MainActivity.this, exportType, exportTypeButton, R.array.export_types, true).show();
			}
		});
		// The first count uses the defaults: all conversations, no date bounds, type 0.
		count();
	}

	/**
	 * Counts the messages that the filters match, and shows the type filter.
	 */
	private void count() {
		// The type value indexes type_filter_keys directly, so that array needs an entry at every
		// value typeFilter can hold, 0 included.
		typeButton.setText(getResources().getStringArray(R.array.type_filter_keys)[typeFilter.getType()]);
		// A new task every time. As StoreTest shows, it writes the count text and enables the
		// export button only when the count is above zero.
		newCountTask().execute();
	}

	private SearchCountTask newCountTask() {
		return new SearchCountTask(this, conversationFilter, dateFilter, typeFilter, exportButton, countView);
	}

	/**
	 * A button that sets the start of the first day or the end of the last day through a date
	 * picker, whose neutral button clears the date.
	 */
	private void setDateButton(int buttonId, final int labelId, final boolean end) {
		final Button button = (Button) findViewById(buttonId);
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The picker opens on today. The same Calendar then takes the chosen date.
				final Calendar c = Calendar.getInstance();
				DatePickerDialog dialog = new DatePickerDialog(MainActivity.this, new DatePickerDialog.OnDateSetListener() {
					@Override
					public void onDateSet(DatePicker view, int year, int month, int day) {
						// Zeroing the time makes a start bound cover the whole day. For an end
						// bound, moving to the next midnight and subtracting 1 ms gives
						// 23:59:59.999 of the chosen day, so picking 5 Jan keeps every message of
						// 5 Jan.
						c.set(year, month, day, 0, 0, 0);
						c.set(Calendar.MILLISECOND, 0);
						if(end) {
							c.add(Calendar.DAY_OF_MONTH, 1);
							dateFilter.setEndTime(c.getTimeInMillis() - 1);
						} else {
							dateFilter.setStartTime(c.getTimeInMillis());
						}
						// The label is made from the stored bound, so the end button still shows
						// the chosen day, not the next one.
						button.setText(DateFormat.getDateInstance().format(new Date(end ? dateFilter.getEndTime() : dateFilter.getStartTime())));
						count();
					}
				}, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
				// Clear puts -1 back, which DateFilter treats as an open bound, and restores the
				// button's first label.
				dialog.setButton(DialogInterface.BUTTON_NEUTRAL, getString(R.string.clear), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if(end) {
							dateFilter.setEndTime(-1);
						} else {
							dateFilter.setStartTime(-1);
						}
						button.setText(labelId);
						count();
					}
				});
				dialog.show();
			}
		});
	}

	/**
	 * Writes the messages of the last count to a file in the app's external files folder.
	 */
	private void export() {
		// Value 0 means CSV and any other value TSV. The name is fixed per type, in the app's
		// external files folder.
		File file = new File(getExternalFilesDir(null), "messages." + (exportType.getValue() == 0 ? "csv" : "tsv"));
		MessageWriter writer = null;
		Cursor c = null;
		try {
			writer = exportType.getValue() == 0 ? new CsvWriter(this, file) : new TsvWriter(this, file);
			// The time fix is in hours: 3600000 ms each, so 2 shifts every date by 7200000 ms. The
			// long literal keeps the product in long.
			long timeFix = Prefs.getTimeFix(this) * 3600000L;
			int emojiHandling = Prefs.getEmojiHandling(this);
			ContactProvider contacts = ContactProvider.getInstance(this);
			c = SmsQuery.queryMessages(this);
			while(c.moveToNext()) {
				// Columns are read by position (1 address, 2 date, 3 type, 4 body), so
				// queryMessages must return them in that order.
				String address = c.getString(1);
				// The name is looked up per row. StoreTest shows that an unknown number comes back
				// as the number itself.
				writer.writeMessage(new Date(c.getLong(2) + timeFix), c.getInt(3), address,
						contacts.getDisplayName(address), EmojiConverter.formatText(c.getString(4), emojiHandling));
			}
			// Reached only when every row was written without an IOException.
			Toast.makeText(this, getString(R.string.exported, file.getPath()), Toast.LENGTH_LONG).show();
		} catch(IOException e) {
			AlertDialogs.showAlert(this, e.toString());
		} finally {
			// Runs after a failure too. Either object may still be null if creating the writer or
			// the query did not get that far.
			if(c != null) {
				c.close();
			}
			if(writer != null) {
				writer.close();
			}
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// The string ids double as item ids, which onOptionsItemSelected compares.
		menu.add(0, R.string.import_file, 0, R.string.import_file);
		menu.add(0, R.string.settings, 0, R.string.settings);
		menu.add(0, R.string.about, 0, R.string.about);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if(item.getItemId() == R.string.import_file) {
			AlertDialog dialog = DialogFactory.createFileTypeDialog(this, fileTypeFilter, R.array.file_type_keys, R.array.file_type_values);
			// The file list opens on any dismissal of the type dialog, cancelled ones included.
			dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialog) {
					chooseFile();
				}
			});
			dialog.show();
		} else if(item.getItemId() == R.string.settings) {
			startActivity(new Intent(this, SettingsActivity.class));
		} else if(item.getItemId() == R.string.about) {
			DialogFactory.createAboutDialog(this, R.string.app_name, R.drawable.ic_launcher, null).show();
		}
		// Returns true for every item, handled or not.
		return true;
	}

	/**
	 * Offers the files of the external files folder with the chosen extension, all of them for "".
	 */
	private void chooseFile() {
		// The extension is read when the folder is listed. An empty one accepts every plain file;
		// otherwise the name must end in a dot and the extension, so "csv" accepts messages.csv.
		final File[] files = getExternalFilesDir(null).listFiles(new FileFilter() {
			@Override
			public boolean accept(File file) {
				String extension = fileTypeFilter.getValue();
				return file.isFile() && (extension.length() == 0 || file.getName().endsWith("." + extension));
			}
		});
		AlertDialog.Builder builder = new AlertDialog.Builder(this).setTitle(R.string.import_file);
		// listFiles returns null when the folder cannot be listed. Null and empty both show the
		// no-files message.
		if(files == null || files.length == 0) {
			builder.setMessage(R.string.no_files);
		} else {
			String[] names = new String[files.length];
			for(int i = 0; i < files.length; i++) {
				names[i] = files[i].getName();
			}
			builder.setItems(names, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// The click indexes the same final array the names were built from, so
					// position and file match.
					importFile(files[which]);
				}
			});
		}
		builder.show();
	}

	/**
	 * Asks for the default SMS role where another app has it, and hands the other app's package
	 * to the import, which gives the role back when it is done.
	 */
	private void importFile(File file) {
		String smsPackage = null;
		// Below API 19 there is no default SMS role, so smsPackage stays null.
		if(DefaultSmsApp.isSupported()) {
			String defaultPackage = DefaultSmsApp.getDefaultPackage(this);
			// The role is requested only when another app holds it; that app's package is kept so
			// the role can be handed back.
			if(defaultPackage != null && !defaultPackage.equals(getPackageName())) {
				smsPackage = defaultPackage;
				Intent changeSms = new Intent(Telephony.Sms.Intents.ACTION_CHANGE_DEFAULT);
				changeSms.putExtra(Telephony.Sms.Intents.EXTRA_PACKAGE_NAME, getPackageName());
				startActivity(changeSms);
			}
		}
		// The import starts without waiting for the prompt's answer. It gets a fresh count task,
		// which refreshes the count afterwards, and the previous package, or null when no switch
		// was asked for.
		new FormatDetectTask(this, file, newCountTask(), smsPackage).execute();
	}
}
