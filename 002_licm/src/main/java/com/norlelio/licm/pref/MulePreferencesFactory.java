package com.norlelio.licm.pref;

import java.util.prefs.Preferences;
import java.util.prefs.PreferencesFactory;

/**
 * The PreferencesFactory that TrueLicenseHelper names: both roots are MulePropertySetPreferences,
 * so a stored licence is saved to muleLicenseKey.lic.
 */
public class MulePreferencesFactory implements PreferencesFactory
{
    private final Preferences userRoot = new MulePropertySetPreferences(null, "");
    private final Preferences systemRoot = new MulePropertySetPreferences(null, "");

    public Preferences userRoot()
    {
        return userRoot;
    }

    public Preferences systemRoot()
    {
        return systemRoot;
    }
}
