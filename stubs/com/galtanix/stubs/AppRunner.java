package com.galtanix.stubs;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.provider.ContactsContract;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galtanix.smstotextpro.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.util.concurrent.InlineExecutorService;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * The host's part of a run of the app under Robolectric; not part of the app. Registers the
 * stand-ins of the phone's providers, starts the launcher through its lifecycle, writes a PNG of
 * the screen and of each dialog shown into target/, and prints their visible texts. Run it with
 * the command that the README gives.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppRunner {
	/**
	 * Registers the stand-ins, and runs the app's background tasks in turn on the calling thread.
	 */
	public static void startHost() {
		Robolectric.setupContentProvider(TelephonyStub.class, "sms");
		Robolectric.setupContentProvider(TelephonyStub.class, "mms-sms");
		Robolectric.setupContentProvider(ContactsStub.class, ContactsContract.AUTHORITY);
		ShadowPausedAsyncTask.overrideExecutor(new InlineExecutorService());
	}

	@Test
	public void run() throws IOException {
		startHost();
		Activity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		System.out.println("Screen (target/screen.png):");
		show(activity.getWindow().getDecorView(), "target/screen.png");
		int i = 0;
		for(Dialog dialog : ShadowDialog.getShownDialogs()) {
			if(dialog.isShowing()) {
				String file = "target/dialog" + ++i + ".png";
				System.out.println("Dialog (" + file + "):");
				show(dialog.getWindow().getDecorView(), file);
			}
		}
	}

	private static void show(View view, String file) throws IOException {
		Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		FileOutputStream out = new FileOutputStream(file);
		try {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		} finally {
			out.close();
		}
		printTexts(view);
	}

	private static void printTexts(View view) {
		if(view.getVisibility() != View.VISIBLE) {
			return;
		}
		if(view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println("  " + ((TextView) view).getText());
		}
		if(view instanceof ViewGroup) {
			for(int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				printTexts(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
