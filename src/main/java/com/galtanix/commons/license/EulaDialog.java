package com.galtanix.commons.license;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.galtanix.commons.ResourceIds;
import com.galtanix.commons.textutil.StreamUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

public class EulaDialog {
	/**
	 * Each line gets a trailing newline. A missing or unreadable asset yields an empty message
	 * instead of an error, and the reader is closed in every case.
	 */
	private static CharSequence readEulaText(Context context) {
		BufferedReader in = null;
		String line;
		try {
			in = new BufferedReader(new InputStreamReader(context.getAssets().open(
					"EULA.txt"), "UTF-8"), 8 * 1024);
			StringBuilder result = new StringBuilder(4 * 1024);
			while ((line = in.readLine()) != null) {
				result.append(line).append('\n');
			}
			return result;
		} catch (IOException e) {
			return "";
		} finally {
			StreamUtils.close(in);
		}
	}

	/**
	 * Checks if the EULA has already been accepted,
	 * otherwise shows dialog with text from asset "EULA.txt".
	 * 
	 * @param activity
	 *            The activity to show this eula dialog in
	 * @return true if eula already accepted, false if dialog shown
	 */
	public static boolean checkEula(Activity activity) {
		return showEulaIfNeeded(activity, "commons_eula_accept");
	}

	/**
	 * Checks if the EULA has already been accepted,
	 * otherwise shows dialog with text from asset "EULA.txt".
	 * 
	 * @param activity
	 *            The activity to show this EULA dialog in
	 * @param prefKey
	 *            The key to preferences where the EULA accepted state is
	 *            stored
	 * @return true if eula already accepted, false if dialog shown
	 */
	public static boolean showEulaIfNeeded(final Activity activity, final String prefKey) {
		// The key defaults to false, so the dialog keeps appearing until acceptance has been
		// stored.
		final SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(activity);
		boolean accepted = pref.getBoolean(prefKey, false);
		if (accepted) {
			return true;
		}
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setIcon(android.R.drawable.ic_dialog_info);
		builder.setMessage(readEulaText(activity));
		builder.setTitle(ResourceIds.StringIds.commons_license);
		// Cancelling, for example with the back button, is treated the same as declining and
		// finishes the activity.
		builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				finishActivity(activity);
			}
		});
		builder.setNegativeButton(ResourceIds.StringIds.commons_decline,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						finishActivity(activity);
					}
				});
		builder.setPositiveButton(ResourceIds.StringIds.commons_accept,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// This is the only path that stores the flag. Once it is written, the
						// dialog is not shown again.
						saveAccepted(pref, prefKey);
					}
				});
		// show() does not block, so false is returned before the user has answered.
		builder.show();
		return false;
	}

	private static void saveAccepted(SharedPreferences pref, String prefKey) {
		// commit() writes synchronously, so the flag is stored before the next check runs.
		pref.edit().putBoolean(prefKey, true).commit();
	}

	private static void finishActivity(Activity activity) {
		activity.finish();
	}

}
