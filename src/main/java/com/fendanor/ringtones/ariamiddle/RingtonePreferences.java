package com.fendanor.ringtones.ariamiddle;

import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceScreen;
import android.preference.RingtonePreference;
import android.text.TextUtils;

/**
 * The phone's ringtone, notification sound and alarm sound; a choice made here becomes the
 * phone's default of that type.
 */
public class RingtonePreferences extends PreferenceActivity implements Preference.OnPreferenceChangeListener {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.preferences);
		PreferenceScreen screen = getPreferenceScreen();
		// Only the top-level preferences get the listener. onPreferenceChange casts each one to
		// RingtonePreference, so every one of them must be one.
		for (int i = 0; i < screen.getPreferenceCount(); i++) {
			screen.getPreference(i).setOnPreferenceChangeListener(this);
		}
	}

	/**
	 * The picker hands on the chosen sound's URI, or an empty value for silent.
	 */
	public boolean onPreferenceChange(Preference preference, Object newValue) {
		String value = (String) newValue;
		RingtoneManager.setActualDefaultRingtoneUri(this, ((RingtonePreference) preference).getRingtoneType(),
				TextUtils.isEmpty(value) ? null : Uri.parse(value));
		// Returning true lets the preference store the value as well.
		return true;
	}
}
