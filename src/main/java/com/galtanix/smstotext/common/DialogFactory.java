/*
 * Builds the app's AlertDialogs and posts messages to a Handler. The about dialog is assembled in
 * code as a vertical LinearLayout of centred text lines and buttons, wrapped in a ScrollView and
 * titled with the app's version name. The chooser dialogs show a single-choice list preselected
 * from a filter or export-type object, write the pick back into that object, and dismiss. The two
 * send methods post Message objects whose what codes the receiving Handler must recognise.
 */
package com.galtanix.smstotext.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.TypedArray;
import android.os.Handler;
import android.os.Message;
import android.text.util.Linkify;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.galtanix.commons.ui.IntentHelper;
import com.galtanix.commons.ui.MarketLinks;
import com.galtanix.smstotextpro.R;

public class DialogFactory {
	/**
	 * Returns an unshown dialog. Passing null for upgradeUrl omits the upgrade button.
	 */
	public static AlertDialog createAboutDialog(final Activity activity, int titleId, int iconId, final String upgradeUrl) {
		// theme values //
		final int[] attrs = { android.R.attr.textColorPrimary };
		final TypedArray ta = activity.getTheme().obtainStyledAttributes(attrs);

		// layout parent //
		LinearLayout layout = new LinearLayout(activity);
		layout.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
		layout.setOrientation(LinearLayout.VERTICAL);

		// layout params for separating our views //
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		layoutParams.gravity = Gravity.CENTER_HORIZONTAL;

		// copyright //
		TextView view = new TextView(activity);
		view.setLayoutParams(layoutParams);
		view.setText("Copyright (c) 2017 Example Apps");
		view.setTextColor(ta.getColor(0, 0xFFFFFF));
		view.setTextSize(18f);
		layout.addView(view);
		ta.recycle();

		// take care of updated layout params //
		layoutParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
		layoutParams.topMargin = 10;

		// website //
		view = new TextView(activity);
		view.setLayoutParams(layoutParams);
		view.setAutoLinkMask(Linkify.WEB_URLS);
		view.setText("www.apps.example");
		view.setTextSize(18f);
		layout.addView(view);

		// privacy page //
		view = new TextView(activity);
		view.setLayoutParams(layoutParams);
		view.setAutoLinkMask(Linkify.WEB_URLS);
		view.setText("www.apps.example/privacy/");
		view.setTextSize(18f);
		layout.addView(view);

		// upgrade button only when an upgrade target is given
		Button button;
		if(upgradeUrl != null) {
			button = new Button(activity);
			button.setLayoutParams(layoutParams);
			button.setText(activity.getString(R.string.upgrade));
			button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					MarketLinks.openMarketPage(activity, upgradeUrl);

				}
			});
			layout.addView(button);
		}

		// Rate it
		button = new Button(activity);
		button.setLayoutParams(layoutParams);
		button.setCompoundDrawablePadding(4);
		// The star icon sits left of the label, with 4 px between icon and text.
		button.setCompoundDrawablesWithIntrinsicBounds(activity.getResources().getDrawable(R.drawable.commons_star), null, null, null);
		button.setText(R.string.commons_rate_it);
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MarketLinks.openAppInMarket(activity);
			}
		});
		layout.addView(button);

		button = new Button(activity);
		button.setCompoundDrawablePadding(4);
		button.setCompoundDrawablesWithIntrinsicBounds(activity.getResources().getDrawable(R.drawable.commons_fb), null, null, null);
		button.setLayoutParams(layoutParams);
		button.setText(R.string.commons_fb);
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				IntentHelper.startViewIntent(activity, "http://www.facebook.com/ExampleApp");
			}
		});
		layout.addView(button);

		// So scrolling works with small screens //
		ScrollView scrollView = new ScrollView(activity);
		scrollView.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
		scrollView.addView(layout);

		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setIcon(iconId);
		// If the package lookup fails, no title is set at all, not even the plain titleId string.
		try {
			PackageInfo packageInfo = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0);
			builder.setTitle(activity.getString(titleId) + ' ' + packageInfo.versionName);
		}
		catch (PackageManager.NameNotFoundException ignore) {
			// ignore error
		}
		builder.setView(scrollView);
		// A null listener means the close button only dismisses the dialog.
		builder.setNeutralButton(R.string.commons_close, null);
		return builder.create();
	}

	/**
	 * Shows the itemsId list with exportType's current value checked. After a valid pick, the
	 * given button shows the chosen type's text.
	 */
	public static AlertDialog createExportDialog(Context context, final ExportType exportType, final Button button, int itemsId, final boolean allowAll) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(R.string.export_to);
		builder.setSingleChoiceItems(itemsId, exportType.getValue(),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// only the first item can be chosen unless all are allowed //
						if (allowAll || which == 0) {
							exportType.setValue(which);
							button.setText(exportType.getText());
							dialog.dismiss();
						}
					}
				}
		);
		return builder.create();
	}

	/**
	 * The picked list index is stored unchanged as the type, and the current type preselects the
	 * list, so list index and type value are the same number.
	 */
	public static AlertDialog createTypeFilterDialog(Context context, final TypeFilter typeFilter) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(R.string.filter_type);
		builder.setSingleChoiceItems(R.array.type_filter_keys, typeFilter.getType(),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						typeFilter.setType(which);
						dialog.dismiss();
					}
				}
		);
		return builder.create();
	}

	/**
	 * itemsId supplies the labels shown and arrayId the values stored, matched by index. arrayId
	 * needs at least as many entries as itemsId, or a pick past its end throws
	 * ArrayIndexOutOfBoundsException.
	 */
	public static AlertDialog createFileTypeDialog(final Context context, final FileTypeFilter fileTypeFilter, int itemsId, final int arrayId) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(R.string.file_type);
		builder.setSingleChoiceItems(itemsId, fileTypeFilter.getCheckedItem(),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						String[] extensions = context.getResources().getStringArray(arrayId);
						fileTypeFilter.setValue(extensions[which]);
						dialog.dismiss();
					}
				}
		);
		return builder.create();
	}

	/**
	 * Posts message code 3 with the value in arg1; for example, progress 40 arrives as what 3 and
	 * arg1 40.
	 */
	public static void sendIntMessage(final Handler handler, final int progress) {
		Message msg = handler.obtainMessage(3);
		msg.arg1 = progress;
		handler.sendMessage(msg);
	}

	/**
	 * Posts message code 1 with the text in obj. The Handler handles it on its own thread, so
	 * callers may post from a background thread.
	 */
	public static void sendStringMessage(final Handler handler, final String message) {
		Message msg = handler.obtainMessage(1);
		msg.obj = message;
		handler.sendMessage(msg);
	}
}
