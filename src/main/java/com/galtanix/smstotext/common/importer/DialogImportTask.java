package com.galtanix.smstotext.common.importer;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.provider.Telephony;

import com.galtanix.commons.ui.AlertDialogs;
import com.galtanix.commons.util.NumberFormats;
import com.galtanix.smstotext.common.SearchCountTask;
import com.galtanix.smstotext.common.compat.DefaultSmsApp;
import com.galtanix.smstotextpro.R;

import java.io.File;
import java.text.DateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Scan for messages inside file.
 */
public abstract class DialogImportTask extends AsyncTask<Void, Void, Integer> {

	protected Context context;
	protected SearchCountTask onFinish;
	private ProgressDialog progressDialog;
	protected File file;
	protected DateFormat dateFormat;
	protected DateFormat timeFormat;
	protected String smsPackage;
	/** If error occurs when scanning, set internally but shown after scan. */
	protected String errorMessage;

	/**
	 * @param file file to parse for number of detected messages
	 * @param onFinish task run after the import
	 * @param smsPackage null if don't change default SMS app
	 */
	public DialogImportTask(Context context, File file, SearchCountTask onFinish, String smsPackage) {

		this.context = context;
		this.file = file;
		this.onFinish = onFinish;
		this.smsPackage = smsPackage;
		// The dialog is built here so onPreExecute can show it. Because it cannot be cancelled, it
		// stays up until handleResult dismisses it.
		progressDialog = new ProgressDialog(this.context);
		progressDialog.setCancelable(false);
		progressDialog.setIndeterminate(true);
		progressDialog.setMessage("");
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setMessage(context.getString(R.string.checking,
				this.file.getName()));
	}

	/**
	 * Do parsing and return number of detected messages or < 0 if errors occurred.
	 *
	 * @param arguments ignored
	 * @return number of detected messages or < 0 if errors occurred
	 */
	protected abstract Integer countMessages(Void... arguments);

	/**
	 * Start the import with the selected number of messages.
	 *
	 * @param numberMessages file contains this amount of messages
	 */
	protected abstract void startImport(int numberMessages);

	/**
	 * Remove progress dialog and handle result from counting.
	 *
	 * @param result number of detected messages or < 0 if errors occurred
	 */
	protected void handleResult(Integer result) {

		// A negative result means countMessages set errorMessage. A non-negative result means it
		// also set dateFormat and timeFormat, which showResult uses.
		if (result >= 0) {
			showResult(result);
		} else {
			AlertDialogs.showAlert(context, errorMessage);
		}
		// The dialog is dismissed after the confirmation or alert is created, so the spinner never
		// disappears before the next dialog appears.
		progressDialog.dismiss();
	}

	@Override
	protected Integer doInBackground(Void... arguments) {

		// This runs off the UI thread. countMessages may only set fields; it must not touch views.
		return countMessages(arguments);
	}

	@Override
	protected void onPostExecute(Integer result) {

		handleResult(result);
	}

	/**
	 * Show progress dialog.
	 */
	protected void onPreExecute() {

		// This overrides AsyncTask.onPreExecute and runs on the UI thread before counting starts.
		progressDialog.show();
	}

	private void showResult(final int numberMessages) {

		// Show a sample time-stamp of the current year: 31 December 13:00
		Calendar c = Calendar.getInstance();
		// Day 31 cannot be a month and hour 13 cannot be a 12-hour value, so the sample shows the
		// day/month order and the clock type unambiguously.
		c.set(c.get(Calendar.YEAR), Calendar.DECEMBER, 31, 13, 0, 0);
		Date d = c.getTime();

		StringBuilder message = new StringBuilder(256).append(
				context.getString(R.string.found_sms_in_file,
				NumberFormats.format("#,##0", numberMessages), file.getName()))
				.append(context.getString(R.string.detect_date,
				dateFormat.format(d))).append(
				context.getString(R.string.detect_time, timeFormat.format(d)))
				.append(
				context.getString(R.string.detect_incorrect));

		AlertDialog.Builder dialog = new AlertDialog.Builder(context);
		dialog.setIcon(android.R.drawable.ic_dialog_alert);
		dialog.setMessage(message);
		dialog.setTitle(R.string.confirm_import);
		dialog.setNegativeButton(android.R.string.no,
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int button) {

						// Declining still hands the default SMS role to smsPackage, unless that
						// app is already the default or no default can be read. The context must
						// be an Activity.
						if (smsPackage != null && DefaultSmsApp.isSupported()) {
							String defaultPackage = DefaultSmsApp
									.getDefaultPackage(context);
							if (defaultPackage == null
									|| defaultPackage.equals(smsPackage)) {
								return;
							}
							Intent changeSms = new Intent(
									Telephony.Sms.Intents.ACTION_CHANGE_DEFAULT);
							changeSms.putExtra(Telephony.Sms.Intents.EXTRA_PACKAGE_NAME,
									smsPackage);
							((Activity) context).startActivity(changeSms);
						}
					}
				});
		dialog.setPositiveButton(android.R.string.yes,
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int button) {

						// The counted number becomes the maximum of the import progress bar.
						startImport(numberMessages);
					}
				});
		dialog.show();
	}
}
