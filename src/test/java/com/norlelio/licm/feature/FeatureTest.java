package com.norlelio.licm.feature;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.norlelio.licm.EnterpriseLicenseKey;
import com.norlelio.licm.LicenseManagementFactory;

import de.schlichtherle.license.LicenseContentException;

import org.junit.Test;

public class FeatureTest
{
    @Test
    public void featureSetMatchesWholeIdsOnly()
    {
        FeatureSet features = new DefaultFeatureSet();
        features.addFeature(new Feature("hadoop", "hadoop"));
        features.addFeature(new Feature("cluster", "cluster"));

        assertTrue(features.hasFeature(new Feature("cluster", "cluster")));
        assertFalse(features.hasFeature(new Feature("ha", "ha")));
    }

    @Test
    public void validatorPassesOnlyAKeyThatListsTheFeature() throws Exception
    {
        EnterpriseLicenseKey key = LicenseManagementFactory.getInstance()
            .createLicenseKey(LicenseManagementFactory.MULE_EE);
        key.setFeature(new Feature("hadoop", "hadoop"));

        new FeatureValidator(new Feature("hadoop", "hadoop")).validate(key);
        try
        {
            new FeatureValidator(new Feature("ha", "ha")).validate(key);
            fail("a feature the key does not list was permitted");
        }
        catch (LicenseContentException e)
        {
            assertEquals("License does not permit use of feature 'ha'", e.getMessage());
        }
    }
}
