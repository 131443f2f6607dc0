package com.norlelio.licm.pref;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.norlelio.licm.LicenseManagementFactory;

import java.io.File;
import java.nio.file.Files;
import java.util.prefs.Preferences;

import org.junit.Test;

public class MulePreferencesTest
{
    @Test
    public void licenceIsKeptSavedAndDeletedWithTheFile() throws Exception
    {
        // TrueLicenseHelper, made by the manager, names MulePreferencesFactory
        LicenseManagementFactory.getInstance().createLicenseManager(LicenseManagementFactory.MULE_EE);
        Preferences node = Preferences.userRoot().node("/com/norlelio/licm");
        File file = new File("muleLicenseKey.lic");

        node.put("license", "signed-text");
        assertEquals("signed-text", node.get("license", null));

        node.flush();
        String saved = new String(Files.readAllBytes(file.toPath()), "UTF-8");
        assertTrue(saved.contains("/com/norlelio/licm/license"));
        assertTrue(saved.contains("signed-text"));

        node.remove("license");
        assertFalse(file.exists());
    }

    @Test
    public void theSavedCopyIsReadBackAndAClassPathCopyIsTheOneSaved() throws Exception
    {
        LicenseManagementFactory.getInstance().createLicenseManager(LicenseManagementFactory.MULE_EE);
        MulePropertySetPreferences node =
            (MulePropertySetPreferences) Preferences.userRoot().node("/com/norlelio/licm");
        File onClassPath = new File(new File(getClass().getResource("/").toURI()), "muleLicenseKey.lic");

        // a later run, with the working folder off the class path, reads what this one saved
        node.put("license", "signed-text");
        node.flush();
        node.getPropertySet().remove("/com/norlelio/licm/license");
        assertEquals("signed-text", node.get("license", null).trim());

        // with a copy on the class path, that copy is read, so it is the one saved and deleted
        Files.move(new File("muleLicenseKey.lic").toPath(), onClassPath.toPath());
        node.put("license", "newer-text");
        node.flush();
        assertTrue(new String(Files.readAllBytes(onClassPath.toPath()), "UTF-8").contains("newer-text"));
        node.remove("license");
        assertFalse(onClassPath.exists());
    }
}
