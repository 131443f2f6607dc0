/*
 * Implements license creation, installation, removal and validation on the TrueLicense manager.
 * The constructor picks a preferences factory and builds one public-keystore manager, which
 * installLicenseKey, unInstallLicenseKey and validateLicenseKey reuse. createLicenseKey instead
 * builds a short-lived manager on the private keystore so it can sign. unpack turns a request into
 * license content, storing the holder and issuer as X.500 names and joining the feature ids with
 * commas into the extra field. pack reverses this after verification by splitting the holder name
 * at fixed positions. Every manager built here shares one user preferences node, where the
 * installed license text is stored.
 */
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
import java.util.List;
import java.util.StringTokenizer;
import java.util.prefs.Preferences;

import javax.security.auth.x500.X500Principal;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Implements the License Management API using TrueLicense License Manager.
 */
public final class TrueLicenseHelper
    implements LicenseHelper
{
    /**
     * This consumer type is stamped on every license that unpack creates.
     */
    private static final String CONSUMER_TYPE_USER = "User";
    /**
     * This is the preferences node path shared by every manager built here and by
     * MuleLicenseKeyParam.ftpGranted.
     */
    public static final String COM_NORLELIO_LICM = "/com/norlelio/licm";
    private static final Logger logger = LoggerFactory.getLogger(TrueLicenseHelper.class);
    
    static final String LICENSE_FILENAME =
    	new ObfuscatedString(new long[] {
    	2567689666287027504L, 7571102930542246248L, 891622748666324148L
    	}).toString();            

    /**
     * The same subject goes both on created content and on every manager's parameters, so keys
     * made here match the managers that read them.
     */
    static final String EE_LICENSE_SUBJECT =
    	new ObfuscatedString(new long[] {
    	    -3254803630658522186L, 4372668514193182718L, 2120109490415471982L, 8255382039641265964L, 6727999851427064623L
    	}).toString();
        
    private static final String TOKEN_EQUALS = "=";
    private static final String TOKEN_COMMA = ",";

    private static final String ISSUER_NAME =
    	new ObfuscatedString(new long[] {
    	    2704688197150496879L, -2527711156313550070L, 5057411696480662388L
    	}).toString();
    private static final String ISSUER_ORG_UNIT = "";
    private static final String ISSUER_ORG =
    	new ObfuscatedString(new long[] {
    		-780151298978682376L, 3083042961914990977L, -4653250834363743035L
    	}).toString();
    private static final String ISSUER_STATE =
    	new ObfuscatedString(new long[] {
    		-7595650996749030035L, 8028113129664595791L
    	}).toString();
    private static final String ISSUER_COUNTRY =
    	new ObfuscatedString(new long[] {
    		7913832245473866679L, 11029016661882372L
    	}).toString();

    
    /**
     * This keystore resource serves the constructor's manager and the trial keystore in
     * MuleLicenseKeyParam.
     */
    static final String PUBLIC_KEYSTORE =
    	new ObfuscatedString(new long[] {
    		7705941984805823268L, -3579672483132657778L, 3159639124448009302L
    	}).toString();
    /**
     * This keystore is used only by createLicenseKey, because signing needs the private key.
     */
    private static final String PRIVATE_KEYSTORE =
    	new ObfuscatedString(new long[] {
    		7705941984805823268L, -3578816045345393778L, 418367546878349393L, -7933358811414542732L
    	}).toString();

    private static final String ALIAS =
    	new ObfuscatedString(new long[] {
    	6191372810839210336L, 8249895125876067117L
    	}).toString();
    
    /**
     * MuleLicenseKeyParam uses this alias to read trial keys from the public keystore.
     */
    static final String EVAL_ALIAS =
    	new ObfuscatedString(new long[] {
    		-243190734359859638L, 6762427657292449438L, 5162874349276728161L
    	}).toString();
    
    /**
     * Besides unlocking the private key, this value is also the cipher password in
     * createLicenseManagerParameters.
     */
    static final String KEY_PASSWORD =
    	new ObfuscatedString(new long[] {
    	    9014802640676881324L, -4376777182916986442L
    	}).toString();
    
    static final String STORE_PASSWORD =
    	new ObfuscatedString(new long[] {
    	9014802640676881324L, -4376777182916986442L
    	}).toString();
    
    /**
     * This names the file in the conf directory whose presence makes trial use allowed.
     */
    static final String EVAL_MARKER_FILE =
    	new ObfuscatedString(new long[] {
    		-2126260494122954528L, -4154772698143024571L, -6712149154842436163L
    	}).toString();
    
    static final String PREF_MULE_EVALUATION =
    	new ObfuscatedString(new long[] {
    		669395911307505858L, 5598302316042481220L, 1247997160028081142L
    	}).toString();
    
    /**
     * The factory decides the concrete key class for a product name, in both createLicenseKey and
     * pack.
     */
    private LicenseManagementFactory factory;
    private LicenseManager publicManager;
    
    // Constructor...
    public TrueLicenseHelper()
    {

    	// Use custom preference factory for mule needs
		System.setProperty("java.util.prefs.PreferencesFactory", "com.norlelio.licm.pref.MulePreferencesFactory");

		// Create license manager with default parameters
        LicenseParam params = createLicenseManagerParameters(true);
        // This manager holds only the public keystore, so it can verify, install and uninstall
        // keys but cannot sign them.
        this.publicManager = new LicenseManager( params );
        this.factory = LicenseManagementFactory.getInstance();       
    }

    
    // Implements LicenseHelper...
    public EnterpriseLicenseKey createLicenseKey(EnterpriseLicenseKeyRequest request) throws LicenseKeyException
    {       
        if (request == null) {
            throw new IllegalArgumentException("Missing license request!");
        }

        // Construct empty LicenseKey...
        EnterpriseLicenseKey key = this.factory.createLicenseKey(request.getProduct());

        try {   
        	// Create privileged license manager
            LicenseParam params = createLicenseManagerParameters(false);
            // A new private-keystore manager is built for each call, so the signing key is loaded
            // only when a key is being created.
            LicenseManager privilegedManager = new LicenseManager(params);

            // Unpack the LicenseRequest into a LicenseContent...
            LicenseContent content = unpack(request);
            
            // Create new license file...
            File licenseFile = new File(request.getLicenseKeyFile());
            // store signs the content and writes it to the requested path. Any failure here, or an
            // IllegalArgumentException from building the holder name, reaches the catch below.
            privilegedManager.store(content, licenseFile);
            
            // Setup output LicenseKey...
            key.setLicenseKeyFile(licenseFile.getName());               
            key.setEvaluation(false);
            key.setContactName(request.getContactName());
            key.setContactEmailAddress(request.getContactEmailAddress());
            key.setContactTelephone(request.getContactTelephone());
            key.setContactCompany(request.getContactCompany());
            key.setContactCountry(request.getContactCountry());
            key.setExpirationDate(request.getExpirationDate());
            // The request's features are copied in list order, the same order unpack joined into
            // the extra field.
            for (Iterator iterator = request.getFeatures().getFeatures().iterator(); iterator.hasNext();) {
                Feature feature = (Feature) iterator.next();
                key.setFeature(feature);
            }

            return key;
        }
        catch (Exception e) {
            logger.error("Couldn't create license key!");
            // Every failure is wrapped, with the original exception as the cause, so callers see
            // only LicenseKeyException.
            throw new LicenseKeyException(e);
        }
    }

    public void installLicenseKey(EnterpriseLicenseKey key) throws LicenseKeyException
    {
        if(key == null) {
            throw new IllegalArgumentException("Missing license key!");
        }

        try {
        	// Install the new key
            this.publicManager.install( new File(key.getLicenseKeyFile()));
            
            // Flush the license preferences
            Preferences licensePrefs = Preferences.userRoot().node(COM_NORLELIO_LICM); 
            // Flushing writes the newly stored license out right away, rather than waiting for a
            // later preference sync.
            licensePrefs.flush();            
        }
        catch (Exception e) {
            logger.error("Couldn't install license key!");
            throw new LicenseKeyException(e);
        }
    }

    public void unInstallLicenseKey() throws LicenseKeyException
    {
        try
        {
            this.publicManager.uninstall();
        }
        catch (Exception e)
        {
            logger.error("Couldn't uninstall license key!");
            throw new LicenseKeyException(e);
        }
    }
    
    public EnterpriseLicenseKey validateLicenseKey(String product) throws InvalidLicenseKeyException
    {
 		if(product == null) {
            throw new IllegalArgumentException("Missing key type!");
        }          

		EnterpriseLicenseKey key = null;

		try
        {
       		// Validate the CURRENT license key...
       		// We call verify() with no parameter to validate the License Key
            // currently installed and validate it + its features!
            
            // Workaround: strip line breaks and whitespace from the stored license
            
        	String test = this.publicManager.getLicenseParam().getPreferences().get("license", null);
        	if (test != null) {
        		String newtest = test;
        		// For example, a stored "AB\nCD EF" becomes "ABCDEF" after both replacements.
        		if (test.indexOf("\n") != -1) newtest = test.replaceAll("\n", "");
        		if (test.indexOf(" ") != -1) newtest = newtest.replaceAll("\\s", "");
        		// The value is written back only when it changed, so an already clean license
        		// leaves the preferences untouched.
        		if (newtest.compareToIgnoreCase(test) != 0) {
        			logger.debug("Applied license workaround");
        			this.publicManager.getLicenseParam().getPreferences().put("license", newtest);
        		}
        	}
            
        	// verify with no argument checks the currently installed license from preferences, not
        	// a file.
        	LicenseContent content = this.publicManager.verify();
			// Construct EnterpriseLicenseKey from result...
			key = pack(content, product);
        }
        catch (Exception e)
        {
            logger.error("Couldn't validate license key!");
            // Any failure, including one in pack, is reported as InvalidLicenseKeyException with
            // the cause attached.
            throw new InvalidLicenseKeyException(e);
        }
        return key;
    }

    /**
	 * This method's job is to pack the data from a LicenseContent into a MuleLicenseKey
	 * @param content the content to pack
	 * @return the MuleLicenseKey
	 */
	private EnterpriseLicenseKey pack(LicenseContent content, String product) {
		// Only validateLicenseKey calls this, after a successful verify. It returns null when the
		// factory rejects the product.
		assert content != null;
		assert product != null;
		
		//  Variables used during pack()ing...
    	String distinguishedName;
        String contactName;
        String contactCompany;
        String contactEmailAddress;
        String contactTelephone;
        String contactCountry;
        Date expirationDate;
        
        String[]                distSubTokens0;
        String[]                distSubTokens1;

        EnterpriseLicenseKey    key = null;
        
        try {
            key = this.factory.createLicenseKey(product);
        }
        catch (LicenseKeyException e) {
            logger.error("Invalid License Key type!");
            return key;
        }
        
		// Retrieve distinguished name info
    	distinguishedName = content.getHolder().getName();
    	assert distinguishedName != null;
		
    	//  Split the dname
    	distSubTokens0 = distinguishedName.split(TOKEN_COMMA);
    	
    	// Get the contact name; it could look like: "CN=Example Vendor Support"
    	distSubTokens1 = distSubTokens0[0].split(TOKEN_EQUALS);
    	contactName = distSubTokens1[1];
    	key.setContactName(contactName);
        
    	// Trial content names the support contact as its CN, so that name alone marks a key as an
    	// evaluation.
    	if(contactName.equals(MuleLicenseKeyParam.NORLELIO_SUPPORT)) {
    		key.setEvaluation(true);
    	}
    	else {
    		key.setEvaluation(false);
    	}
    	
        // Get the contact company; it could look like: "O=Example Vendor"
    	distSubTokens1 = distSubTokens0[2].split(TOKEN_EQUALS);
        contactCompany = distSubTokens1[1];
        key.setContactCompany(contactCompany);           

        // Get the e-mail; it could look like: "UID=support@vendor.example"
    	distSubTokens1 = distSubTokens0[3].split(TOKEN_EQUALS);
        contactEmailAddress = distSubTokens1[1];
        key.setContactEmailAddress(contactEmailAddress);
        
        // Get the telephone; it could look like: "L=support@vendor.example"
    	distSubTokens1 = distSubTokens0[4].split(TOKEN_EQUALS);
        contactTelephone = distSubTokens1[1];
        key.setContactTelephone(contactTelephone);
        
        // Get the country; it looks like: "C=US"
    	distSubTokens1 = distSubTokens0[5].split(TOKEN_EQUALS);
        contactCountry = distSubTokens1[1];
        key.setContactCountry(contactCountry);
        
        // Get the expiration date
        expirationDate = content.getNotAfter();
    	key.setExpirationDate(expirationDate);
        
		// Set/Add possible additional per-product feature(s)
        StringTokenizer st;
    	if( content.getExtra() != null ) {
    		// StringTokenizer skips empty tokens, so an empty extra string adds no features.
    		st = new StringTokenizer((String)content.getExtra(), TOKEN_COMMA);
    		while(st.hasMoreTokens()) {
        		String str = st.nextToken();
        		// Only ids were stored, so each id also serves as the feature's name.
        		Feature temp = new Feature(str, str);
        		key.setFeature(temp);
        	}
    	}

        return key;
	}
    
    
    /**
     * Constructs parameters for the public or the private keystore.
     * @param isPublic : a boolean flag to determine which key to use
     * @return The parameters as a LicenseParam object.
     */
    private LicenseParam createLicenseManagerParameters(boolean isPublic)
    {
    	KeyStoreParam   keyStore = null;

    	if(isPublic) {
            // Verification needs only the public key, so no key password is given.
            keyStore = new DefaultKeyStoreParam(this.getClass(), PUBLIC_KEYSTORE, ALIAS, STORE_PASSWORD, null);
    	}
    	else {
            // The key password unlocks the private key that store needs for signing.
            keyStore = new DefaultKeyStoreParam(this.getClass(), PRIVATE_KEYSTORE, ALIAS, STORE_PASSWORD, KEY_PASSWORD);
    	}
    	
    	return createLicenseManagerParameters(keyStore);
    }
    
    /**
     * Constructs parameters from a given keystore.
     * @param keyStore
     * @return The parameters as a LicenseParam object.
     */
    private LicenseParam createLicenseManagerParameters(KeyStoreParam keyStore) {
    	assert keyStore != null;
    	
    	CipherParam     cipher = new DefaultCipherParam(KEY_PASSWORD);
    	// All managers point at the same user preferences node, so an install by one manager is
    	// visible to the others.
    	Preferences     muleLicensePrefs = Preferences.userRoot().node(TrueLicenseHelper.COM_NORLELIO_LICM);
		LicenseParam    licenseKeyParam = new MuleLicenseKeyParam(EE_LICENSE_SUBJECT, muleLicensePrefs, keyStore, cipher);
		
    	return (LicenseParam)licenseKeyParam;
    }

    /**
     * Bundles the given request into a content instance.
     *
     * @param request
     * @return the license content
     */
    private LicenseContent unpack(EnterpriseLicenseKeyRequest request)
    {
    	assert request != null;
    	
        LicenseContent 	content = new LicenseContent();
       
        content.setSubject(EE_LICENSE_SUBJECT);

        X500Principal licenseHolder = getContactDetails(request);
        content.setHolder(licenseHolder);
        
        X500Principal licenseIssuer = getIssuerDetails();
        content.setIssuer(licenseIssuer);

        content.setIssued(new Date());
        // The expiry is copied as given.
        content.setNotAfter(request.getExpirationDate());
        content.setConsumerType(CONSUMER_TYPE_USER);

        // Set the possible additional features
        List featuresList = request.getFeatures().getFeatures();
        Iterator iterator = featuresList.iterator();
        StringBuffer buffer = new StringBuffer();
        // The counter puts a comma before every id except the first, so ids a and b give "a,b".
        for(int i = 0; iterator.hasNext(); i++) {
        	if(i != 0) {
        		buffer.append(TOKEN_COMMA);
        	}
        	Feature feature = (Feature)iterator.next();
        	buffer.append(feature.getId());
        }
        content.setExtra(buffer.toString());
        
        return content;
    }

    /**
     * Retrieves the contact details of the customer
     * @param request EnterpriseLicenseKeyRequest of EE license request
     * @return the contact details as a X500Principal type.
     */
    private X500Principal getContactDetails(EnterpriseLicenseKeyRequest request) {
    	// The part order must stay CN, OU, O, UID, L, C, because pack reads the parts back by
    	// position.
    	assert request != null;
    	
    	X500Principal   principal = null;        
        StringBuffer    sb = new StringBuffer();                              
        
        sb.append("CN=").append(request.getContactName()).append(", ");
        sb.append("OU=").append(ISSUER_ORG_UNIT).append(", ");
        sb.append("O=").append(request.getContactCompany()).append(", ");
        sb.append("UID=").append(request.getContactEmailAddress()).append(", ");
        sb.append("L=").append(request.getContactTelephone()).append(", ");
        sb.append("C=").append(request.getContactCountry());
        
        String contactName = new String(sb);
        // X500Principal throws IllegalArgumentException for a string it cannot parse. In
        // createLicenseKey that exception is wrapped as LicenseKeyException.
        principal = new X500Principal(contactName);
        
        return principal;        
    }

    /**
     * Builds the issuer details.
     * @return the issuer details as a X500Principal type.
     */
    static X500Principal getIssuerDetails()
    {
    	X500Principal issuerDetails = null;
    	
    	StringBuffer    sb = new StringBuffer();
        sb.append("CN=").append(ISSUER_NAME).append(", ");
        sb.append("OU=").append(ISSUER_ORG_UNIT).append(", ");
        sb.append("O=").append(ISSUER_ORG).append(", ");
        sb.append("L=").append(ISSUER_STATE).append(", ");
        sb.append("C=").append(ISSUER_COUNTRY);

        String distinguishedName = new String(sb);
        issuerDetails = new X500Principal(distinguishedName);
        
        return issuerDetails;
    }
    
}
