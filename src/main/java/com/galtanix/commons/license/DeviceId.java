/*
 * Reads the Android ID from secure settings and builds a fixed 20-element byte array.
 */
package com.galtanix.commons.license;

import android.content.Context;
import android.provider.Settings;

public class DeviceId {

	public static String getAndroidId(Context context) {
		return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
	}

	public static byte[] getKeyBytes() {
		// A new array is built on each call.
		return new byte[] { // XXX add own random salt
				0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
				0, 0 };
	}

}
