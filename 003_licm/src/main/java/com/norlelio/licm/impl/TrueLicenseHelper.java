package com.norlelio.licm.impl;

import com.norlelio.licm.EnterpriseLicenseKey;
import com.norlelio.licm.EnterpriseLicenseKeyRequest;
import com.norlelio.licm.LicenseHelper;
import com.norlelio.licm.LicenseKeyException;
import com.norlelio.licm.LicenseManagementFactory;
import com.norlelio.licm.feature.Feature;

import de.schlichtherle.license.CipherParam;
import de.schlichtherle.license.DefaultCipherParam;
import de.schlichtherle.license.DefaultKeyStoreParam;
import de.schlichtherle.license.KeyStoreParam;
import de.schlichtherle.license.LicenseContent;
import de.schlichtherle.license.ftp.LicenseManager;
import de.schlichtherle.license.ftp.LicenseParam;
import de.schlichtherle.util.ObfuscatedString;

import java.io.File;
import java.util.Date;
import java.util.Iterator;
import java.util.StringTokenizer;
import java.util.prefs.Preferences;

import javax.security.auth.x500.X500Principal;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * An implementation of LicenseHelper using TrueLicense.
 * 
 * The public key store is used to install, uninstall and verify licenses; 
 * the private key store is used to create and sign new licenses.
 */
public final class TrueLicenseHelper
implements LicenseHelper
{
    private static final String CONSUMER_TYPE_USER = "User";

    public static final String COM_NORLELIO_LICM = "/com/norlelio/licm";

    /**
     * Logger used by this class.
     */
    private static final Logger logger = LoggerFactory.getLogger(TrueLicenseHelper.class);

    /** The filename for the file that has the <code>LicenseContent</code>. */
    static final String LICENSE_FILENAME =
      new ObfuscatedString( new long [] 
      {   
        2567689666287027504L, 7571102930542246248L, 891622748666324148L 
      } ).toString();

    /** The subject of the license. */
    static final String EE_LICENSE_SUBJECT =
      new ObfuscatedString( new long [] 
      {   
        -3254803630658522186L, 4372668514193182718L, 2120109490415471982L, 
        8255382039641265964L, 6727999851427064623L 
      } ).toString();
    
    /** The equals token. */
    private static final String TOKEN_EQUALS = "=";
    
    /** The comma token. */
    private static final String TOKEN_COMMA = ",";
    
    /** The issuer's name. */
    private static final String ISSUER_NAME =
      new ObfuscatedString( new long [] 
      {   
        2704688197150496879L, -2527711156313550070L, 5057411696480662388L 
      } ).toString();

    /** The issuer's organization unit. */
    private static final String ISSUER_ORG_UNIT = "";

    /** The organization issuing the license. */
    private static final String ISSUER_ORG =
      new ObfuscatedString( new long[] 
      {  
        -780151298978682376L, 3083042961914990977L, -4653250834363743035L 
      } ).toString();

    /** The state (or province) of the organization issuing the license. */
    private static final String ISSUER_STATE =
      new ObfuscatedString( new long [] 
      {   
        -7595650996749030035L, 8028113129664595791L 
      } ).toString();

    /** The country of the organization issuing the license. */
    private static final String ISSUER_COUNTRY =
      new ObfuscatedString( new long [] 
      {   
        7913832245473866679L, 11029016661882372L 
      } ).toString();

    /** The public keystore file location. */
    static final String PUBLIC_KEYSTORE =
      new ObfuscatedString( new long [] 
      {   
        7705941984805823268L, -3579672483132657778L, 3159639124448009302L 
      } ).toString();
    
    /** The private keystore file location. */
    static final String PRIVATE_KEYSTORE =
      new ObfuscatedString( new long [] 
      {   
        7705941984805823268L, -3578816045345393778L, 418367546878349393L, 
        -7933358811414542732L 
      } ).toString();

    /** The alias String. */
    static final String ALIAS =
      new ObfuscatedString( new long [] 
      {   
        6191372810839210336L, 8249895125876067117L 
      } ).toString();
    
    /** The alias String for evaluation keys. */
    static final String EVAL_ALIAS =
      new ObfuscatedString( new long [] 
      {   
        -243190734359859638L, 6762427657292449438L, 5162874349276728161L 
      } ).toString();
    
    /** The key password String. */
    static final String KEY_PASSWORD =
      new ObfuscatedString( new long [] 
      {   
        9014802640676881324L, -4376777182916986442L 
      } ).toString();

    /** The private keystore password String. */
    static final String STORE_PASSWORD =
      new ObfuscatedString( new long [] 
      {   
        9014802640676881324L, -4376777182916986442L 
      } ).toString();

    /** The name of the evaluation marker file. */
    static final String EVAL_MARKER_FILE = 
      new ObfuscatedString(new long[] { -2126260494122954528L, -4154772698143024571L,
                                        -6712149154842436163L }).toString();

    /** The name of the evaluation preference. */
    static final String PREF_MULE_EVALUATION = 
      new ObfuscatedString(new long[] { 669395911307505858L, 5598302316042481220L,
                                        1247997160028081142L }).toString();
    
    /** The factory for constructing the correct license key type. */
    private LicenseManagementFactory factory = null;

    /** The public TrueLicence license manager. */
    private LicenseManager publicManager = null;

    /** Default constructor. */
    public TrueLicenseHelper() 
    {
        // Use the Mule specific preferences implementation.
        System.setProperty("java.util.prefs.PreferencesFactory",
                           "com.norlelio.licm.pref.MulePreferencesFactory");
        // Create the LicenseManager with the public key store parameters.
        LicenseParam publicManagerParameters = createLicenseManagerParameters(true);
        this.publicManager = new LicenseManager(publicManagerParameters);
        this.factory = LicenseManagementFactory.getInstance();          
    }

    /**
     * @see LicenseHelper#createLicenseKey(EnterpriseLicenseKeyRequest)
     */
    public EnterpriseLicenseKey createLicenseKey(EnterpriseLicenseKeyRequest request)
    throws LicenseKeyException
    {
        if (request == null)
        {     
            throw new IllegalArgumentException("Missing license request!");
        }

        EnterpriseLicenseKey licenseKey = factory.createLicenseKey(request.getProduct());
        try
        {
            LicenseParam privateManagerParameters = createLicenseManagerParameters(false);
            LicenseManager privateManager = new LicenseManager(privateManagerParameters);
      
            // Define and set up all the nuts and bolts of how to create the  
            // license and populate the license content with the initial data.
            LicenseContent content = unpack(request);   
    
            // The file the license is stored in.
            File licenseFile = new File(request.getLicenseKeyFile());

            // Serialize the License Key.
            privateManager.store(content, licenseFile);
    
            // Set up the revised EnterpriseLicenseKey with the serialized data.
            licenseKey.setLicenseKeyFile(licenseFile.getPath());
            licenseKey.setEvaluation(false);
            licenseKey.setContactName(request.getContactName());
            licenseKey.setContactEmailAddress(request.getContactEmailAddress());
            licenseKey.setContactTelephone(request.getContactTelephone());
            licenseKey.setContactCompany(request.getContactCompany());
            licenseKey.setContactCountry(request.getContactCountry());
            licenseKey.setExpirationDate(request.getExpirationDate());
      
            for (Iterator it = request.getFeatures().getFeatures().iterator(); it.hasNext(); )
            {
                licenseKey.setFeature((Feature) it.next());
            }
        }
        catch (Exception exception)
        {
            logger.error("Couldn't create license key!");
            throw new LicenseKeyException(exception);
        }

        return licenseKey;
    }

    /**
     * @see LicenseHelper#installLicenseKey(EnterpriseLicenseKey)
     */
    public void installLicenseKey(EnterpriseLicenseKey key)
    throws LicenseKeyException
    {
        if (key == null)
        {      
            throw new IllegalArgumentException("Missing license key!");
        }
        
        try
        {  
            this.publicManager.install(new File(key.getLicenseKeyFile()));
            Preferences.userRoot().node(COM_NORLELIO_LICM).flush();
        }
        catch (Exception exception)
        {
            logger.error("Couldn't install license key!");
            throw new LicenseKeyException(exception);
        }
    }

    /**
     * @see LicenseHelper#unInstallLicenseKey()
     */
    public void unInstallLicenseKey()
    throws LicenseKeyException
    {
        try
        {  
            this.publicManager.uninstall();
        }
        catch (Exception exception)
        {
            logger.error("Couldn't uninstall license key!");
            throw new LicenseKeyException(exception);
        } 
    }

    /**
     * Validate the license key for the given product.  
     * If valid, return an instance of LicenseKey.
     * 
     * @throws <code>IllegalArgumentException</code> Thrown if the type of key is 
     * not defined.
     */
    public EnterpriseLicenseKey validateLicenseKey(String productKeyType)
    throws InvalidLicenseKeyException
    {
        if (productKeyType == null)
        {
            throw new IllegalArgumentException("Missing key type!");
        }

        EnterpriseLicenseKey licenseKey = null;
        try
        {
            // Remove new lines and other whitespace characters from the
            // 'license' preference value.
            String license = publicManager.getLicenseParam().getPreferences()
                          .get("license", null);
            if (license != null)
            {
                String strippedLicense = license;
                if (license.indexOf("\n") != -1)
                    strippedLicense = license.replaceAll("\n", "");
                if (license.indexOf(" ") != -1)
                    strippedLicense = strippedLicense.replaceAll("\\s", "");
                if (strippedLicense.compareToIgnoreCase(license) != 0)
                {
                    logger.debug("Applied license workaround");
                    publicManager.getLicenseParam().getPreferences()
                    .put("license", strippedLicense);
                }
            }

            // Validate the license by getting the content and unmarshalling to 
            // the specific productKeyType.
            LicenseContent content = publicManager.verify();
            licenseKey = pack(content, productKeyType);
        }
        catch (Exception exception)
        {
            if (System.getProperty(MuleLicenseInterrupter.TESTING_MODE_PROPERTY_NAME) == null)
              logger.error("Couldn't validate license key!");
            throw new InvalidLicenseKeyException(exception);
        }

        return licenseKey;
    }
  
    /**
     * Build and return a specific license key given the license key type from 
     * the general content of an arbitrary license.  
     * 
     * @param content      The content of the license.
     * @param productKeyType The license key type identifier.
     *  
     * @return A specific license key given the license key type requested.  If 
     * an invalid license key type is specified, this callback returns 
     * <code>null</code>.
     */ 
    private EnterpriseLicenseKey pack(LicenseContent content, String productKeyType)
    {
        assert (content != null);
        assert (productKeyType != null);

        EnterpriseLicenseKey licenseKey = null;
        try 
        {
            licenseKey = factory.createLicenseKey(productKeyType);      
        }      
        catch (LicenseKeyException licenseKeyException)
        {
            logger.error("Invalid License Key type!");      
            return licenseKey;
        } 
      
        // parse holder to obtain contact information.
        String distinguishedName = content.getHolder().getName();
        assert (distinguishedName != null);
        String [] kvPairs = distinguishedName.split(TOKEN_COMMA);
        String [] contactNameKV = kvPairs[0].split(TOKEN_EQUALS, 2);
        String contactName = contactNameKV[1];
        licenseKey.setContactName(contactName);
        if (contactName.equals(MuleLicenseKeyParam.NORLELIO_SUPPORT))
        {
            licenseKey.setEvaluation(true);
        }
        else 
        {
            licenseKey.setEvaluation(false); 
        }
        String [] contactCompanyKV = kvPairs[2].split(TOKEN_EQUALS, 2);
        String contactCompany = contactCompanyKV[1];
        licenseKey.setContactCompany(contactCompany);
        
        String [] contactEmailAddressKV = kvPairs[3].split(TOKEN_EQUALS, 2);
        String contactEmailAddress = contactEmailAddressKV[1];
        licenseKey.setContactEmailAddress(contactEmailAddress);

        String [] contactTelephoneKV = kvPairs[4].split(TOKEN_EQUALS, 2);
        String contactTelephone = contactTelephoneKV[1];
        licenseKey.setContactTelephone(contactTelephone);

        String [] contactCountryKV = kvPairs[5].split(TOKEN_EQUALS, 2);
        String contactCountry = contactCountryKV[1];
        licenseKey.setContactCountry(contactCountry);

        // Obtain the expiration date.
        licenseKey.setExpirationDate(content.getNotAfter());
      
        // adds the extra information (feature ids) to the LicenseKey 
        if(content.getExtra() != null)
        {
          StringTokenizer st = 
            new StringTokenizer((String)content.getExtra(), TOKEN_COMMA);
          while(st.hasMoreTokens())
          {
            String featureId = st.nextToken();
            licenseKey.setFeature(new Feature(featureId, featureId));
          }
        }

        return licenseKey;
    }

    /**
     * Set up the license manager with the correct cipher parameters, key store 
     * parameters and the installation preference node.
     * 
     * @param isPublic Value indicating whether the public key store should be 
     * used in the creation of the LicenseParam.
     */
    private LicenseParam createLicenseManagerParameters(boolean isPublic) 
    {
        KeyStoreParam keyStoreParam = null;
        if (isPublic) 
        {
            // Create a key store for verification of the license.
            keyStoreParam = new DefaultKeyStoreParam(getClass(), PUBLIC_KEYSTORE,
                                                           ALIAS, STORE_PASSWORD, null);
        } 
        else
        {
            // Create a key store for generation of the license.
            keyStoreParam = new DefaultKeyStoreParam(getClass(), PRIVATE_KEYSTORE,
                                                           ALIAS, STORE_PASSWORD, KEY_PASSWORD);
        }

        return createLicenseManagerParameters(keyStoreParam);
    }    
    
    
    /**
     * Utility method helping create <code>LicenseParams</code> using public or private 
     * key stores defined by {@link KeyStoreParam}.
     * 
     * @param keyStoreParam KeyStoreParam object defining the private of public key store
     *      location.
     * @return LicenseParams relevant to the given key store.
     */
    private LicenseParam createLicenseManagerParameters(KeyStoreParam keyStoreParam)
    {
        assert (keyStoreParam != null);
            
        CipherParam cipherParam = new DefaultCipherParam(KEY_PASSWORD);

        Preferences preferences = Preferences.userRoot().node(COM_NORLELIO_LICM);

        return new MuleLicenseKeyParam(EE_LICENSE_SUBJECT, preferences,
                                       keyStoreParam, cipherParam);
    }
    
    /**
     * Build the <code>LicenseContent</code> from the fields of a 
     * <code>EnterpriseLicenseKeyRequest</code>.
     * 
     * @param request The license key request.
     * 
     * @return Completely populated <code>LicenseContent</code> instance.
     */
    private LicenseContent unpack(EnterpriseLicenseKeyRequest request)
    {
        assert (request != null);

        LicenseContent content = new LicenseContent();
        
        // Set up the subject of the license.
        content.setSubject(EE_LICENSE_SUBJECT);
    
        // Create an X500Principal to be used as the contact information.
        // Set up the holder of the license (used by the License Manager).
        content.setHolder(getContactDetails(request));

    
        // Create an X500Principal to be used as the issuer's information.
        // Set up the issuer of the license (used by the License Manager).
        content.setIssuer(getIssuerDetails());
        
        // Set up the issued date of the license.
        content.setIssued(new Date());
        
        // Set up the expiration date of the license.
        content.setNotAfter(request.getExpirationDate());
  
        // Set up the consumer type (i.e. User).
        content.setConsumerType(CONSUMER_TYPE_USER);

        Iterator iterator = request.getFeatures().getFeatures().iterator();
        StringBuffer buffer = new StringBuffer();

        int count = 0;
        while(iterator.hasNext())
        {
          if (count != 0)
          {
            buffer.append(TOKEN_COMMA);
          }
          Feature feature = (Feature)iterator.next();
          buffer.append(feature.getId());
          count++;
        }

          content.setExtra(buffer.toString());
        return content;
    } 
  
    /**
     * Build and return an <code>X500Principal</code> representing the contact 
     * information from the license key request.
     * 
     * @param request The license key request.
     * 
     * @return An <code>X500Principal</code> reflecting the company information.
     */
    private X500Principal getContactDetails(
      EnterpriseLicenseKeyRequest request)
    {
        assert (request != null);
        
        // Build the DN string.  
        StringBuffer dnBuffer = new StringBuffer();
        dnBuffer.append("CN=").append(request.getContactName()).append(", ");
        dnBuffer.append("OU=").append(ISSUER_ORG_UNIT).append(", ");
        dnBuffer.append("O=").append(request.getContactCompany()).append(", ");
        dnBuffer.append("UID=").append(request.getContactEmailAddress()).
                 append(", ");
        dnBuffer.append("L=").append(request.getContactTelephone()).append(", ");
        dnBuffer.append("C=").append(request.getContactCountry());
    
        return new X500Principal(dnBuffer.toString());
    }    
    
    /**
     * Define the issuer's details.
     * 
     * @return A populated <code>X500Principal</code> representing the issuer's 
     * details of the license.
     */
    static X500Principal getIssuerDetails()
    {
        // Build the DN string.  
        StringBuffer dnBuffer = new StringBuffer();
        dnBuffer.append("CN=").append(ISSUER_NAME).append(", ");
        dnBuffer.append("OU=").append(ISSUER_ORG_UNIT).append(", ");
        dnBuffer.append("O=").append(ISSUER_ORG).append(", ");
        dnBuffer.append("L=").append(ISSUER_STATE).append(", ");
        dnBuffer.append("C=").append(ISSUER_COUNTRY);
    
        return new X500Principal(dnBuffer.toString());
    }
}
