/*
 * The preference framework stores each change itself, so this class needs no listeners and no save
 * step.
 */
package de.ad.notes;

import android.os.Bundle;
import android.preference.PreferenceActivity;

/**
 * The settings screen: note colour, widget note colour, widget text colour and background, stored
 * in the default shared preferences under the keys that the other screens read.
 */
public class Preferences extends PreferenceActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.preferences);
	}
}
