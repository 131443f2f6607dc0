/*
 * Puts one entry point in front of TrueLicenseHelper: each operation checks its argument for null
 * and then hands the work to the helper, passing any LicenseKeyException on to the caller. A null
 * argument gives IllegalArgumentException before the helper is reached, and unInstall takes no
 * argument and always delegates.
 */
package com.norlelio.licm.impl;

import com.norlelio.licm.EnterpriseLicenseKey;
import com.norlelio.licm.EnterpriseLicenseKeyRequest;
import com.norlelio.licm.LicenseHelper;
import com.norlelio.licm.LicenseKeyException;
import com.norlelio.licm.LicenseManager;

/**
 * Implementation of a License Manager that handle General License (Mule,
 * Enterprise) operations.
 */
public final class MuleLicenseManager implements LicenseManager
{
    /**
     * Created in the constructor, so each manager has its own TrueLicenseHelper for all four
     * operations.
     */
    private LicenseHelper licHelper;

    public MuleLicenseManager()
    {
        licHelper = new TrueLicenseHelper();
    }

    /**
     * @see LicenseManager#create(EnterpriseLicenseKeyRequest)
     */
    public EnterpriseLicenseKey create(EnterpriseLicenseKeyRequest request)
            throws LicenseKeyException
    {
        if (request == null)
        {
            throw new IllegalArgumentException("Null license request!");
        }

        return licHelper.createLicenseKey(request);
    }

    /**
     * @see LicenseManager#install(EnterpriseLicenseKey)
     */
    public void install(EnterpriseLicenseKey key) throws LicenseKeyException
    {
        if (key == null)
        {
            throw new IllegalArgumentException("Null license key!");
        }

        licHelper.installLicenseKey(key);
    }

    /**
     * @see LicenseManager#unInstall()
     */
    public void unInstall() throws LicenseKeyException
    {
        licHelper.unInstallLicenseKey();
    }

    /**
     * @see LicenseManager#validate(String)
     */
    public EnterpriseLicenseKey validate(String product)
            throws LicenseKeyException
    {
        if (product == null)
        {
            throw new IllegalArgumentException("Null key type!");
        }

        // The product string is passed through unchanged; the helper decides which key to return
        // or which exception to throw.
        return licHelper.validateLicenseKey(product);
    }
}
