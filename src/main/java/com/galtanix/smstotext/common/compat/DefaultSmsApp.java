package com.galtanix.smstotext.common.compat;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.provider.Telephony;

/**
 * The default SMS app, which alone may write to the message store from API 19 on.
 */
public class DefaultSmsApp {
	public static boolean isSupported() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
	}

	@TargetApi(Build.VERSION_CODES.KITKAT)
	public static String getDefaultPackage(Context context) {
		return Telephony.Sms.getDefaultSmsPackage(context);
	}
}
