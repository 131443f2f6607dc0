/*
 * Supplies the TrueLicense manager with its run-time settings. The subject, preferences node,
 * keystore and cipher are passed in by the caller and returned unchanged. It also defines the
 * free-trial settings: a fixed thirty-day period, a separate trial keystore, and trial content
 * whose holder is the support contact. Trial eligibility depends only on whether a marker file
 * exists in a conf directory found from the base or home system properties, and
 * removeFTPEligibility deletes that file. ftpGranted flushes the shared preferences node so a
 * granted trial is written out.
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
 * Implements the LicenseParam interface to provide the run-time
 * parameters for license manager. 
 */

public final class MuleLicenseKeyParam implements LicenseParam {

    private static final String NORLELIO = "Example Vendor";
    private static final String SUPPORT_EMAIL_ADDR = "support@vendor.example";
    /**
     * This is public because TrueLicenseHelper.pack compares a key's CN with it to decide whether
     * the key is an evaluation.
     */
    public static final String NORLELIO_SUPPORT = "Example Vendor Support";
    
    /**
     * A property whose value is exactly this unexpanded placeholder counts as unset.
     */
    private static final String MULE_HOME_ENV_VAR = "%MULE_HOME%";
    private static final String MULE_HOME_PROPERTY = "mule.home";
    private static final String CONF_DIR = "conf";
    
    /**
     * This placeholder is treated the same way as the home placeholder when reading the base
     * property.
     */
    private static final String MULE_BASE_ENV_VAR = "%MULE_BASE%";
    private static final String MULE_BASE_PROPERTY = "mule.base";
    
    private static final Logger logger = LoggerFactory.getLogger(MuleLicenseKeyParam.class);
    
    private static final int THIRTY_DAY_EVALUATION = 30;
    
    /**
     * All five fields are final and set once, in the constructor.
     */
    private final String subject;
    private final Preferences preferences;
    private final KeyStoreParam keyStoreParam;
    private final CipherParam cipherParam;
    private final KeyStoreParam ftpKeyStoreParam;
    
    /**
     * Constructor
     * @param subject
     * @param preferences
     * @param keyStoreParam
     * @param cipherParam
     */
    public MuleLicenseKeyParam(String subject, Preferences preferences, KeyStoreParam keyStoreParam, CipherParam cipherParam) {
        this.subject = subject;
        this.preferences = preferences;
        this.keyStoreParam = keyStoreParam;
        this.cipherParam = cipherParam;
        // Trial keys use their own keystore param: the helper's public keystore, read under the
        // evaluation alias with both store and key passwords, rather than the caller's
        // keyStoreParam.
        this.ftpKeyStoreParam = new DefaultKeyStoreParam(
                    this.getClass(),
                    TrueLicenseHelper.PUBLIC_KEYSTORE,
                    TrueLicenseHelper.EVAL_ALIAS,
                    TrueLicenseHelper.STORE_PASSWORD,
                    TrueLicenseHelper.KEY_PASSWORD);
    }
    // Implements LicenseParam...
    
    
    /**
     * @see de.schlichtherle.license.LicenseParam#getSubject()
     */
    public String getSubject() {
        return subject;
    }

    /**
     * @see de.schlichtherle.license.LicenseParam#getPreferences()
     */
    public Preferences getPreferences() {
        return preferences;
    }

    /**
     * @see de.schlichtherle.license.LicenseParam#getKeyStoreParam()
     */
    public KeyStoreParam getKeyStoreParam() {
        return keyStoreParam;
    }

    /**
     * @see de.schlichtherle.license.LicenseParam#getCipherParam()
     */
    public CipherParam getCipherParam() {
        return cipherParam;
    }

    /**
     * Creates the content of the free trial period license.
     * @return LicenseContent
     */
    public LicenseContent createFTPLicenseContent() {
        // The holder is the fixed support contact rather than a customer. TrueLicenseHelper.pack
        // marks a key as an evaluation when its CN equals NORLELIO_SUPPORT, so the two must
        // agree. No expiry date or extra features are set here.
        LicenseContent ftpContent = new LicenseContent();
        ftpContent.setSubject(TrueLicenseHelper.EE_LICENSE_SUBJECT);
        ftpContent.setHolder(getContactDetails());
        ftpContent.setIssuer(TrueLicenseHelper.getIssuerDetails());
        ftpContent.setIssued(new Date());                
        return ftpContent;
    }

    /**
     * This is a fixed length of thirty days and ignores any other setting.
     */
    public int getFTPDays() {
        return THIRTY_DAY_EVALUATION;
    }
    
    public KeyStoreParam getFTPKeyStoreParam() {
        return ftpKeyStoreParam;
    }
    
    /**
     * This uses the same node path that TrueLicenseHelper installs into. Flushing persists the
     * stored trial license; a failure is only logged, so granting the trial still goes ahead.
     */
    public void ftpGranted(LicenseContent licenseContent) {
        // Flush...
        Preferences prefs = getPreferences().node(TrueLicenseHelper.COM_NORLELIO_LICM);
        try {
            prefs.flush();
            logger.debug("Created 30 day FTP evaluation license as no existing license file was found");
        }
        catch (Exception e) {
            logger.error("Error creating FTP license");
        }
    }
    
    /**
     * The code is eligible only while the marker file is present, so after removeFTPEligibility
     * deletes it this returns false.
     */
    public boolean isFTPEligible() {
        File conf = this.lookupMuleBaseConf();
        
        File eval = new File(conf,TrueLicenseHelper.EVAL_MARKER_FILE);
        return eval.exists();
    }
    
    public void removeFTPEligibility() {
        File conf = this.lookupMuleBaseConf();        
        // delete returns false when the file is already gone, as well as when deletion fails, so
        // the warning covers both cases.
        boolean deleted = new File(conf,TrueLicenseHelper.EVAL_MARKER_FILE).delete();
        if (!deleted) logger.warn("Couldn't delete eval marker file!");
    }
    
    /**
     * The order CN, OU, O, UID, L, C must match the fixed positions that TrueLicenseHelper.pack
     * reads back, indexes 0 to 5 after splitting on commas.
     */
    private X500Principal getContactDetails() {
        StringBuffer sb = new StringBuffer();                              
        sb.append("CN=").append(NORLELIO_SUPPORT).append(", ");
        sb.append("OU=").append(NORLELIO_SUPPORT).append(", ");
        sb.append("O=").append(NORLELIO).append(", ");
        sb.append("UID=").append(SUPPORT_EMAIL_ADDR).append(", ");
        sb.append("L=").append(SUPPORT_EMAIL_ADDR).append(", ");
        sb.append("C=").append("US");
        return new X500Principal(sb.toString());
    }
    
    /**
     * Looks for MULE_BASE and MULE_HOME. 
     * Defaults to MULE_HOME if MULE_BASE isn't set.
     * @return the conf directory below MULE_BASE
     */
    private File lookupMuleBaseConf() {
        // discover real MULE_HOME, logging as we go
        
        File muleHome = null;       
        File muleBase = null;
               
        // A null, blank or placeholder value is skipped, leaving muleHome null so that the
        // fallback below applies.
        String property = System.getProperty(MULE_HOME_PROPERTY);
        if ((property != null) && (!property.trim().equals("")) && (!property.equals(MULE_HOME_ENV_VAR)) ) {
            try {
                // Making the path canonical resolves relative parts and links. An IOException
                // leaves muleHome null.
                muleHome = new File(property).getCanonicalFile();
            }
            catch (IOException e) {
                logger.error("Problem with mule.home!",e);
            }
        }
        
        // A home that is unset, missing or not a directory becomes the current working directory.
        if ((muleHome == null) || 
            (! muleHome.exists()) ||
            (! muleHome.isDirectory())) {            
            logger.debug("mule.home does not exist, defaulting to ./");
            muleHome = new File ("." + File.separator);                                     
        }
        
        
        // discover real MULE_BASE, logging as we go
        
        property = System.getProperty(MULE_BASE_PROPERTY);
        // The base property is parsed like the home property, but the result is not checked for
        // existence or for being a directory.
        if ((property != null) && (!property.trim().equals("")) && (!property.equals(MULE_BASE_ENV_VAR)) ) {
            try {
                muleBase = new File(property).getCanonicalFile();
            }
            catch (IOException e) {
                logger.error("Problem with mule.base!",e);
            }
        }
        
        // With no usable base property, the conf directory is taken from the home instead.
        if (muleBase == null) {
            muleBase = muleHome;
        }
        
        // For example, base /opt/app gives /opt/app/conf, and with nothing set the result is
        // ./conf.
        return new File(muleBase,CONF_DIR);
        
    }

}
