package com.norlelio.licm.impl;

import com.norlelio.licm.EnterpriseLicenseKey;
import com.norlelio.licm.EnterpriseLicenseKeyRequest;
import com.norlelio.licm.LicenseHelper;
import com.norlelio.licm.LicenseKeyException;
import com.norlelio.licm.LicenseManager;

/**
 * An implementation of EnterpriseLicenseKeyManager.
 * @see LicenseManager 
 */
public final class MuleLicenseManager
implements LicenseManager
{

  /**
   * A LicenseHelper that handles the creation of the EnterpriseLicenseKey  
   * object.
   */
  private LicenseHelper licHelper = null;

  /** Default constructor. */
  public MuleLicenseManager()
  {  
    this.licHelper = new TrueLicenseHelper();
  }  

  /**
   * Create a new <code>EnterpriseLicenseKey</code> from the defined  
   * <code>EnterpriseLicenseKeyRequest</code>.
   * 
   * @param request The License Request containing the proper parameters for 
   * creating the license request.
   * 
   * @return A License Key containing the proper information.
   * 
   * @throws IllegalArgumentException Thrown if the <code>request</code> is 
   * <code>null</code>.
   * 
   * @throws LicenseKeyException Problem creating 
   * <code>EnterpriseLicenseKey</code> from the 
   * <code>EnterpriseLicenseKeyRequest</code>.
   */
  public EnterpriseLicenseKey create(EnterpriseLicenseKeyRequest request)
  throws LicenseKeyException
  {
    if (request == null) 
    {
      throw new IllegalArgumentException("Null license request!");  
    }
    return this.licHelper.createLicenseKey(request);
  }

  /**
   * Installs the specified <code>LicenseKey</code> so it can be accessed via 
   * the <code>validate</code> method.
   * 
   * @param key The license key to install.
   * 
   * @throws IllegalArgumentException Thrown if the <code>key</code> is 
   * <code>null</code>.
   * 
   * @throws LicenseKeyException Thrown if there is an exception in installing 
   * the license key file 
   * @see validate
   */
  public void install(EnterpriseLicenseKey key)
  throws LicenseKeyException
  {
    if (key == null) 
    {
      throw new IllegalArgumentException("Null license key!");
    }
    this.licHelper.installLicenseKey(key);
  }

  /**
   * Uninstalls the currently installed <code>LicenseKey</code>.
   * 
   * @throws LicenseKeyException Thrown if there is an exception in uninstalling 
   * the license key file 
   * @see install
   */
  public void unInstall()
  throws LicenseKeyException
  {
    this.licHelper.unInstallLicenseKey();
  }

  /**
   * Validate the license key for the given product.  
   * If valid, return an instance of <code>LicenseKey</code>.
   * 
   * @param product String that identifies the type of license being requested.
   * 
   * @return An instance of <code>LicenseKey</code> specific to the type 
   * provided and installed with <code>install</code>()
   * 
   * @throws IllegalArgumentException Thrown if <code>product</code> is not 
   * defined.
   * 
   * @throws LicenseKeyException Thrown if there is an exception in validating 
   * the license key file.
   * 
   * @see install
   */
  public EnterpriseLicenseKey validate(String product)
  throws LicenseKeyException
  {
    if (product == null) 
    {
      throw new IllegalArgumentException("Null key type!");  
    }
      
    EnterpriseLicenseKey enterpriseKey = null;
    try
    {
      enterpriseKey = licHelper.validateLicenseKey(product);
    }
    catch (LicenseKeyException licenseKeyException)
    {
      MuleLicenseInterrupter.interrupt(licenseKeyException);
      MuleLicenseKey licenseKey = new MuleLicenseKey();
      licenseKey.setEvaluation(true);
      enterpriseKey = licenseKey;
    }  
    
    return enterpriseKey;
  }
}
