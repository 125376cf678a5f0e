package com.obrarix.grc;

import android.os.Bundle;
import android.preference.PreferenceActivity;

/**
 * Lets the user choose the sensitivity option that SettingsManager reads.
 */
public class SettingsActivity extends PreferenceActivity
{
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.preferences);
    }
}
