/*
 * Opens a URI with an ACTION_VIEW intent in a new task; when no activity can handle it, the error
 * is logged rather than thrown.
 */
package com.galtanix.commons.ui;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

public class IntentHelper {
	public static void startViewIntent(Activity a, Uri uri) {
		try {
			Intent viewIntent = new Intent(Intent.ACTION_VIEW, uri);
			viewIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
			
			a.startActivity(viewIntent);
		} catch(ActivityNotFoundException ex) {
			Log.e("IntentHelper", ex.toString(), ex);
		}
	}
	
	public static void startViewIntent(Activity a, String uri) {
		startViewIntent(a, Uri.parse(uri));
	}
}
