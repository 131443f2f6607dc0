/*
 * Supplies TrueLicense with the parameters it needs to create and check licenses: the subject,
 * preferences, key store and cipher given at construction, plus a second key store built here for
 * the FTP evaluation license. For that evaluation path it builds license content with a fixed
 * holder and the issuer from TrueLicenseHelper, and reports a 30 day period. Eligibility depends
 * on whether a marker file exists in the conf directory under mule.base, under mule.home when
 * mule.base is unset, or under the working directory when mule.home is missing. ftpGranted flushes
 * a preferences node, and removeFTPEligibility deletes the marker so later eligibility checks
 * fail.
 */
package com.norlelio.licm.impl;

import de.schlichtherle.license.CipherParam;
import de.schlichtherle.license.DefaultKeyStoreParam;
import de.schlichtherle.license.KeyStoreParam;
import de.schlichtherle.license.LicenseContent;
import de.schlichtherle.license.ftp.LicenseParam;

import java.io.File;
import java.io.IOException;
import java.util.Date;
import java.util.prefs.Preferences;

import javax.security.auth.x500.X500Principal;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The implementation of LicenseParam. The required TrueLicense parameters is
 * created here.
 */
public final class MuleLicenseKeyParam implements LicenseParam
{
    /**
     * NORLELIO and NORLELIO_SUPPORT become the O, CN and OU parts of the evaluation holder name,
     * and SUPPORT_EMAIL_ADDR fills both its UID and L parts.
     */
    private static final String NORLELIO = "ExampleCorp";
    private static final String SUPPORT_EMAIL_ADDR = "support@examplecorp.example";
    public static final String NORLELIO_SUPPORT = (NORLELIO + " Support");

    /**
     * Literal placeholders that count as unset: a mule.home or mule.base property equal to one of
     * these, or empty or blank, is ignored by lookupMuleBaseConf.
     */
    private static final String MULE_HOME_ENV_VAR = "%MULE_HOME%";
    private static final String MULE_HOME_PROPERTY = "mule.home";
    private static final String CONF_DIR = "conf";

    private static final String MULE_BASE_ENV_VAR = "%MULE_BASE%";
    private static final String MULE_BASE_PROPERTY = "mule.base";

    private static final Logger logger = LoggerFactory
            .getLogger(MuleLicenseKeyParam.class);

    /**
     * Returned by getFTPDays as the length of the evaluation period.
     */
    private static final int THIRTY_DAY_EVALUATION = 30;

    private final String subject;
    private final Preferences preferences;
    private final KeyStoreParam keyStoreParam;
    private final KeyStoreParam ftpKeyStoreParam;
    private final CipherParam cipherParam;

    public MuleLicenseKeyParam(String subject, Preferences preferences,
            KeyStoreParam keyStoreParam, CipherParam cipherParam)
    {
        this.subject = subject;
        this.preferences = preferences;
        this.keyStoreParam = keyStoreParam;
        this.cipherParam = cipherParam;
        // Built from TrueLicenseHelper constants with the public key store name and the evaluation
        // alias, independently of the keyStoreParam passed in, and returned by
        // getFTPKeyStoreParam.
        ftpKeyStoreParam = new DefaultKeyStoreParam(this.getClass(),
                TrueLicenseHelper.PUBLIC_KEYSTORE, TrueLicenseHelper.EVAL_ALIAS,
                TrueLicenseHelper.STORE_PASSWORD, TrueLicenseHelper.KEY_PASSWORD);
    }

    public String getSubject()
    {
        return subject;
    }

    public Preferences getPreferences()
    {
        return preferences;
    }

    public KeyStoreParam getKeyStoreParam()
    {
        return keyStoreParam;
    }

    public CipherParam getCipherParam()
    {
        return cipherParam;
    }

    public LicenseContent createFTPLicenseContent()
    {
        LicenseContent content = new LicenseContent();

        // Holder and issuer are fixed values and the issue date is the current time; this method
        // sets no expiry date on the content.
        content.setSubject(TrueLicenseHelper.EE_LICENSE_SUBJECT);

        X500Principal licenseHolder = getContactDetails();
        content.setHolder(licenseHolder);

        X500Principal licenseIssuer = TrueLicenseHelper.getIssuerDetails();
        content.setIssuer(licenseIssuer);

        content.setIssued(new Date());

        return content;
    }

    /**
     * Returns the number of days for the evaluation period.
     */
    public int getFTPDays()
    {
        return THIRTY_DAY_EVALUATION;
    }

    /**
     * Returns the key store param to validate the evaluation license certificate
     * against.
     */
    public KeyStoreParam getFTPKeyStoreParam()
    {
        return ftpKeyStoreParam;
    }

    /**
     * Invoked when the evaluation license certificate has been granted.
     */
    public void ftpGranted(LicenseContent licenseContent)
    {
        // An absolute path, so the node is resolved from the root of the same preferences tree
        // whatever node getPreferences returns.
        Preferences preferences = getPreferences().node("/com/norlelio/licm");

        try
        {
            // Writes pending changes of that node to the backing store; any failure is logged and
            // not rethrown, so the caller always returns normally.
            preferences.flush();
            logger
                    .debug("Created 30 day FTP evaluation license as no existing license file was found");
        }
        catch (Exception e)
        {
            logger.error("Error creating FTP license");
        }
    }

    /**
     * Returns true if the eval marker file exists in the conf directory
     */
    public boolean isFTPEligible()
    {
        // The directory is looked up anew on every call, so changes to the mule.base or mule.home
        // system properties take effect at once.
        File muleBaseConf = lookupMuleBaseConf();
        return (new File(muleBaseConf, TrueLicenseHelper.EVAL_MARKER_FILE)
                .exists());
    }

    /**
     * Deletes the eval marker file from the conf directory
     */
    public void removeFTPEligibility()
    {
        File muleBaseConf = lookupMuleBaseConf();
        // File.delete returns false both when removal fails and when the file does not exist, so a
        // marker that is already missing also produces the warning.
        boolean success = (new File(muleBaseConf,
                TrueLicenseHelper.EVAL_MARKER_FILE)).delete();
        if (!success)
        {
            logger.warn("Couldn't delete eval marker file!");
        }
    }

    /**
     * Contact details of the license holder for evaluation licenses
     */
    private X500Principal getContactDetails()
    {
        X500Principal contactDetails = null;

        StringBuffer dnBuffer = new StringBuffer();
        // Builds a name of the form "CN=ExampleCorp Support, OU=ExampleCorp Support,
        // O=ExampleCorp, UID=<support address>, L=<support address>, C=US"; X500Principal throws
        // IllegalArgumentException if the string is not a valid X.500 name.
        dnBuffer.append("CN=").append(NORLELIO_SUPPORT).append(", ");
        dnBuffer.append("OU=").append(NORLELIO_SUPPORT).append(", ");
        dnBuffer.append("O=").append(NORLELIO).append(", ");
        dnBuffer.append("UID=").append(SUPPORT_EMAIL_ADDR).append(", ");
        dnBuffer.append("L=").append(SUPPORT_EMAIL_ADDR).append(", ");
        dnBuffer.append("C=").append("US");

        String contactName = new String(dnBuffer);

        contactDetails = new X500Principal(contactName);

        return contactDetails;
    }

    private File lookupMuleBaseConf()
    {
        /*
         * Look up mule.home. It's not a problem if we can't find it, because if
         * there's no mule.base it will default to mule.home.
         */
        File muleHome = null;
        String muleHomeVar = System.getProperty(MULE_HOME_PROPERTY);
        if (muleHomeVar != null && !muleHomeVar.trim().equals("")
                && !muleHomeVar.equals(MULE_HOME_ENV_VAR))
        {
            try
            {
                // getCanonicalFile makes the path absolute and resolves symbolic links; on
                // IOException muleHome stays null and the fallback below applies.
                muleHome = new File(muleHomeVar).getCanonicalFile();
            }
            catch (IOException e)
            {
                logger.error("Problem with mule.home!", e);
            }
        }
        // Falls back to the working directory when mule.home was unset, failed to resolve, does
        // not exist or is not a directory. With neither property set, the result is ./conf.
        if (muleHome == null || !muleHome.exists() || !muleHome.isDirectory())
        {
            logger.debug("mule.home does not exist, defaulting to ./");
            muleHome = new File("." + File.separator);
        }

        /* Look up mule.base. */
        File muleBase = null;
        File muleBaseConf = null;
        String muleBaseVar = System.getProperty(MULE_BASE_PROPERTY);
        if (muleBaseVar != null && !muleBaseVar.trim().equals("")
                && !muleBaseVar.equals(MULE_BASE_ENV_VAR))
        {
            try
            {
                muleBase = new File(muleBaseVar).getCanonicalFile();
            }
            catch (IOException e)
            {
                logger.error("Problem with mule.base!", e);
            }
        }
        // Unlike mule.home, mule.base is not checked for existence, so any resolvable path is used
        // as it is. Only an unset or unresolvable value falls back to muleHome.
        if (muleBase == null)
        {
            muleBase = muleHome;
        }
        muleBaseConf = new File(muleBase, CONF_DIR);
        return muleBaseConf;
    }
}
