package com.norlelio.licm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.norlelio.licm.impl.MuleLicenseKey;
import com.norlelio.licm.impl.MuleLicenseManager;

import org.junit.Test;

public class LicenseManagementFactoryTest
{
    private final LicenseManagementFactory factory = LicenseManagementFactory.getInstance();

    @Test
    public void muleEeInAnyLetterCaseGivesTheMuleClasses() throws Exception
    {
        assertTrue(factory.createLicenseManager("MULE-ee") instanceof MuleLicenseManager);
        assertEquals("mule-ee", factory.createLicenseRequest("Mule-EE").getProduct());
        assertTrue(factory.createLicenseKey("MULE-EE") instanceof MuleLicenseKey);
    }

    @Test(expected = LicenseKeyException.class)
    public void unknownTypeIsRefused() throws Exception
    {
        factory.createLicenseManager("mule-ce");
    }

    @Test(expected = IllegalArgumentException.class)
    public void nullTypeIsIllegal() throws Exception
    {
        factory.createLicenseRequest(null);
    }
}
