package com.galtanix.smstotext.common.importer;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.Telephony;
import android.provider.Telephony.Sms;
import android.widget.Toast;

import com.galtanix.commons.sms.SmsStore;
import com.galtanix.commons.ui.AlertDialogs;
import com.galtanix.smstotext.common.SearchCountTask;
import com.galtanix.smstotext.common.compat.DefaultSmsApp;
import com.galtanix.smstotextpro.R;

import java.io.File;
import java.text.DateFormat;
import java.util.HashSet;

/**
 * Import messages from a file.
 */
public abstract class ImportTask extends
		AsyncTask<Void, Integer, Boolean> {

	protected Context context;
	protected File file;
	private SearchCountTask onFinish;
	protected DateFormat dateFormat;
	protected DateFormat timeFormat;
	/**
	 * importMessages fills this set, and deleteProbeMessages reads it. Being a set, it yields one
	 * probe per distinct address.
	 */
	protected final HashSet<String> addresses = new HashSet<String>();
	private ProgressDialog progressDialog;
	private String smsPackage;
	/** If error occurs when importing, set internally but shown after import. */
	protected String errorMessage;

	/**
	 * Imports a file into the internal SMS database.
	 *
	 * @param file file to import
	 * @param numberMessages file contains this number of messages
	 * @param onFinish task run after the import
	 * @param smsPackage null if don't change default SMS app
	 */
	public ImportTask(Context context, File file, DateFormat dateFormat,
			DateFormat timeFormat, int numberMessages, SearchCountTask onFinish,
			String smsPackage) {

		this.context = context;
		this.file = file;
		this.dateFormat = dateFormat;
		this.timeFormat = timeFormat;
		this.onFinish = onFinish;
		this.smsPackage = smsPackage;
		progressDialog = new ProgressDialog(this.context);
		progressDialog.setCancelable(false);
		// The maximum is the count from format detection; progress counts inserted message lines,
		// excluding the header.
		progressDialog.setMax(numberMessages);
		progressDialog.setMessage(context.getString(R.string.importing,
				this.file.getName()));
		progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
	}

	/**
	 * Do the actual messages import.
	 *
	 * @param arguments ignored
	 * @return true if successful, false on error
	 */
	protected abstract Boolean importMessages(Void... arguments);

	/**
	 * Insert and delete an empty sent message for every imported address.
	 */
	protected void deleteProbeMessages() {

		// A value of -1 makes updateProgress switch the dialog text to "please wait" instead of
		// setting progress.
		publishProgress(-1);
		ContentResolver contentResolver = context.getContentResolver();
		for (String address : addresses) {
			try {
				ContentValues values = new ContentValues();
				values.put(Sms.ADDRESS, address);
				values.put(Sms.DATE, System.currentTimeMillis());
				values.put(Sms.BODY, "");
				values.put(Sms.READ, 1);
				values.put(Sms.TYPE, Sms.MESSAGE_TYPE_SENT);
				// An insert or delete failure for one address is swallowed, so the remaining
				// addresses are still processed and the import still counts as successful.
				Uri uri = contentResolver.insert(SmsStore.SMS_URI, values);
				contentResolver.delete(uri, null, null);
			} catch (Exception e) {
				// Ignore errors here
			}
		}
	}

	/**
	 * Hide progress dialog and handle results after import.
	 */
	protected void onImportDone(Boolean result) {

		progressDialog.dismiss();
		// The follow-up task runs whether or not the import succeeded.
		onFinish.execute();
		if (result) {
			Toast.makeText(context, R.string.import_success, Toast.LENGTH_SHORT).show();
		} else {
			AlertDialogs.showAlert(context, errorMessage);
		}
		// After importing, the default SMS role goes back to smsPackage when it differs from the
		// current default. The context must be an Activity.
		if (smsPackage != null && DefaultSmsApp.isSupported()) {
			String defaultPackage = DefaultSmsApp.getDefaultPackage(context);
			if (defaultPackage == null || defaultPackage.equals(smsPackage)) {
				return;
			}
			Intent changeSms = new Intent(
					Telephony.Sms.Intents.ACTION_CHANGE_DEFAULT);
			changeSms.putExtra(Telephony.Sms.Intents.EXTRA_PACKAGE_NAME,
					smsPackage);
			((Activity) context).startActivity(changeSms);
		}
	}

	/**
	 * Display import progress.
	 * @param values message number or -1 for cleanup
	 */
	protected void updateProgress(Integer... values) {

		// A value of 0 or more is the number of messages inserted so far; a negative value means
		// cleanup has started.
		if (values[0] >= 0) {
			progressDialog.setProgress(values[0]);
		} else {
			progressDialog.setMessage(context.getString(R.string.please_wait));
		}
	}

	@Override
	protected Boolean doInBackground(Void... arguments) {

		return importMessages(arguments);
	}

	@Override
	protected void onPostExecute(Boolean result) {

		onImportDone(result);
	}

	@Override
	protected void onPreExecute() {

		progressDialog.show();
	}

	@Override
	protected void onProgressUpdate(Integer... values) {

		updateProgress(values);
	}
}
