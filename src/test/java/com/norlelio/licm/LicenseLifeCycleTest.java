package com.norlelio.licm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;

import com.norlelio.licm.feature.Feature;

import java.io.File;
import java.io.RandomAccessFile;
import java.util.Date;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class LicenseLifeCycleTest
{
    private static final long DAY = 24L * 3600 * 1000;

    private final LicenseManagementFactory factory = LicenseManagementFactory.getInstance();
    private LicenseManager manager;

    @Before
    public void makeManager() throws Exception
    {
        manager = factory.createLicenseManager(LicenseManagementFactory.MULE_EE);
    }

    @After
    public void uninstall() throws Exception
    {
        manager.unInstall();
    }

    private EnterpriseLicenseKeyRequest request(String licenseFile, long expiresIn) throws Exception
    {
        EnterpriseLicenseKeyRequest request = factory.createLicenseRequest(LicenseManagementFactory.MULE_EE);
        request.setLicenseKeyFile(licenseFile);
        request.setContactName("Ann Smith");
        request.setContactCompany("Acme");
        request.setContactEmailAddress("ann@acme.example");
        request.setContactTelephone("5551234");
        request.setContactCountry("GB");
        request.setExpirationDate(new Date(System.currentTimeMillis() + expiresIn));
        request.setFeature(new Feature("hadoop", "hadoop"));
        request.setFeature(new Feature("cluster", "cluster"));
        return request;
    }

    @Test
    public void installedLicenceValidatesUntilUninstalled() throws Exception
    {
        EnterpriseLicenseKey created = manager.create(request("roundtrip.lic", DAY));
        manager.install(created);

        EnterpriseLicenseKey key = manager.validate(LicenseManagementFactory.MULE_EE);
        // the same contact, expiry, features and evaluation false; only the file is not named
        assertEquals(created.toString().replace("License File = roundtrip.lic, ", ""), key.toString());
        assertEquals(created.getExpirationDate(), key.getExpirationDate());

        manager.unInstall();
        try
        {
            manager.validate(LicenseManagementFactory.MULE_EE);
            fail("an uninstalled licence was valid");
        }
        catch (RuntimeException e)
        {
            assertEquals("Invalid license", e.getMessage());
        }
    }

    @Test
    public void licenceInAnotherFolderWithAnEmptyFieldInstallsAndValidates() throws Exception
    {
        new File("licences").mkdirs();
        EnterpriseLicenseKeyRequest request = request("licences/blank.lic", DAY);
        request.setContactTelephone("");
        manager.install(manager.create(request));

        EnterpriseLicenseKey key = manager.validate(LicenseManagementFactory.MULE_EE);
        assertEquals("", key.getContactTelephone());
        assertEquals("GB", key.getContactCountry());
    }

    @Test
    public void expiredRequestIsRefusedAndWritesNoFile() throws Exception
    {
        try
        {
            manager.create(request("expired.lic", -DAY));
            fail("an expired licence was created");
        }
        catch (LicenseKeyException e)
        {
            assertFalse(new File("expired.lic").exists());
        }
    }

    @Test(expected = LicenseKeyException.class)
    public void licenceChangedAfterSigningIsNotInstalled() throws Exception
    {
        EnterpriseLicenseKey created = manager.create(request("changed.lic", DAY));
        RandomAccessFile file = new RandomAccessFile(created.getLicenseKeyFile(), "rw");
        file.seek(file.length() / 2);
        int b = file.read();
        file.seek(file.length() / 2);
        file.write(b ^ 1);
        file.close();

        manager.install(created);
    }
}
