/*
 * Builds and shows an error dialog with the alert icon, a fixed title and one close button. The
 * resource-id overloads resolve their text via getString and delegate to the CharSequence version.
 */
package com.galtanix.commons.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.DialogInterface.OnClickListener;

import com.galtanix.commons.ResourceIds;

public class AlertDialogs {
	public static AlertDialog showAlert(Context parent, int res) {
		return showAlert(parent, parent.getString(res), null);
	}
	
	public static AlertDialog showAlert(Context parent, int res, OnClickListener dismissListener) {
		return showAlert(parent, parent.getString(res), dismissListener);
	}
	
	public static AlertDialog showAlert(Context parent, CharSequence text) {
		return showAlert(parent, text, null);
	}
	
	public static AlertDialog showAlert(Context parent, CharSequence text, final OnClickListener dismissListener) {
		AlertDialog.Builder builder = new AlertDialog.Builder(parent);
		
		builder.setIcon(android.R.drawable.ic_dialog_alert);
		builder.setMessage(text);
		builder.setNeutralButton(ResourceIds.StringIds.commons_close, dismissListener);
		builder.setTitle(ResourceIds.StringIds.commons_oops);
		
		// Cancelling, e.g. with the back key, calls the same listener with BUTTON3, so callers
		// handle one dismissal path.
		if(dismissListener != null) {
			builder.setOnCancelListener(new OnCancelListener() {
				public void onCancel(DialogInterface dialog) {
					dismissListener.onClick(dialog, DialogInterface.BUTTON3);
				}
			});
		}
		
		// show() creates and displays the dialog, so the returned dialog is already on screen.
		return builder.show();
	}
}
