/*
 * Shows the preference screen from R.xml.settings through the deprecated PreferenceActivity API,
 * hence the suppressed warning.
 */
package com.galtanix.smstotextpro;

import android.os.Bundle;
import android.preference.PreferenceActivity;

/**
 * The settings that Prefs reads.
 */
public class SettingsActivity extends PreferenceActivity {
	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.settings);
	}
}
