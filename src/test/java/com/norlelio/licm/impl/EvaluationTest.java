package com.norlelio.licm.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.norlelio.licm.EnterpriseLicenseKey;
import com.norlelio.licm.LicenseManagementFactory;
import com.norlelio.licm.LicenseManager;
import com.norlelio.licm.feature.Feature;
import com.norlelio.licm.feature.FeatureValidator;

import java.io.File;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class EvaluationTest
{
    private static final long DAY = 24L * 3600 * 1000;

    @Rule
    public TemporaryFolder muleBase = new TemporaryFolder();

    private LicenseManager manager;

    @Before
    public void makeManager() throws Exception
    {
        manager = LicenseManagementFactory.getInstance().createLicenseManager(LicenseManagementFactory.MULE_EE);
        System.setProperty("mule.base", muleBase.getRoot().getPath());
    }

    @After
    public void uninstall() throws Exception
    {
        manager.unInstall();
        System.clearProperty("mule.base");
        System.clearProperty(MuleLicenseInterrupter.TESTING_MODE_PROPERTY_NAME);
    }

    @Test
    public void markerGrantsThirtyDaySupportEvaluationOnce() throws Exception
    {
        File marker = new File(muleBase.newFolder("conf"), TrueLicenseHelper.EVAL_MARKER_FILE);
        marker.createNewFile();

        EnterpriseLicenseKey key = manager.validate(LicenseManagementFactory.MULE_EE);
        assertTrue(key.isEvaluation());
        assertEquals(MuleLicenseKeyParam.NORLELIO_SUPPORT, key.getContactName());
        long left = key.getExpirationDate().getTime() - System.currentTimeMillis();
        assertTrue(Math.abs(left - 30 * DAY) < DAY);
        assertFalse(marker.exists());
    }

    @Test
    public void withNeitherMarkerNorLicenceValidateIsRefused() throws Exception
    {
        try
        {
            manager.validate(LicenseManagementFactory.MULE_EE);
            fail("validate passed with nothing installed");
        }
        catch (RuntimeException e)
        {
            assertEquals("Invalid license", e.getMessage());
            assertTrue(e.getCause() instanceof InvalidLicenseKeyException);
        }
    }

    @Test
    public void testingModeGivesAnEvaluationKeyThatPermitsAnyFeature() throws Exception
    {
        System.setProperty(MuleLicenseInterrupter.TESTING_MODE_PROPERTY_NAME, "true");

        EnterpriseLicenseKey key = manager.validate(LicenseManagementFactory.MULE_EE);
        assertTrue(key.isEvaluation());
        new FeatureValidator(new Feature("any", "any")).validate(key);
    }
}
