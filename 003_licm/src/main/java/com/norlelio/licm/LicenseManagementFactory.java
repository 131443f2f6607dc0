package com.norlelio.licm;

import com.norlelio.licm.impl.MuleLicenseKey;
import com.norlelio.licm.impl.MuleLicenseKeyRequest;
import com.norlelio.licm.impl.MuleLicenseManager;

/**
 * A simple factory for <code>LicenseKey</code>'s and 
 * <code>LicenseManager</code>'s.  
 * 
 */
public final class LicenseManagementFactory 
{
  /** The Mule EE license keys and license key request type. */  
  public static final String MULE_EE = "mule-ee";
  
  /** The only <code>LicenseManagementFactory</code> instance. */
  private static LicenseManagementFactory instance;

  /** Default constructor. */
  private LicenseManagementFactory() 
  {
    // no-op  
  }  

  /**
   * @return The unique instance of this class.
   */
  public static synchronized LicenseManagementFactory getInstance()
  {
    if (instance == null) 
    {
      instance = new LicenseManagementFactory();
    }
    return instance;
  }
  
 /**
   * Create an instance of <code>LicenseManager</code>  
   * 
   * @param licenseManagerType A String identifying the 
   * <code>LicenseManager</code>.  
   * 
   * @return An instance of <code>LicenseManager</code>.   
   * 
   * @throws <code>LicenseKeyException</code> Indicates an error with respect to
   * the license key.  
   */
  public LicenseManager createLicenseManager(String licenseManagerType)
  throws LicenseKeyException
  {
    if (licenseManagerType == null) 
    {
      throw new IllegalArgumentException("Missing license manager type!");  
    }

    LicenseManager licenseManager = null;
    if (licenseManagerType.equalsIgnoreCase(MULE_EE))
    {
      licenseManager = new MuleLicenseManager();
    } 
    else 
    {
      throw new LicenseKeyException("Unrecognized type!");
    }
    
    return licenseManager;
  }

  /**
   * Create an instance of <code>EnterpriseLicenseKeyRequest</code>  
   * 
   * @param licenseRequestType A String identifying the 
   * <code>EnterpriseLicenseKeyRequest</code>.  
   * 
   * @return An instance of <code>EnterpriseLicenseKeyRequest</code>.   
   * 
   * @throws <code>LicenseKeyException</code> Indicates an error with respect to
   * the license key request.  
   */
  public EnterpriseLicenseKeyRequest createLicenseRequest(
    String licenseRequestType)
  throws LicenseKeyException 
  {
    if (licenseRequestType == null) 
    {
      throw new IllegalArgumentException("Missing license key request type!");  
    }

    EnterpriseLicenseKeyRequest licenseRequest = null;
    if (licenseRequestType.equalsIgnoreCase(MULE_EE)) 
    {
      // Create an empty Mule EE license request.
      licenseRequest = new MuleLicenseKeyRequest();
      licenseRequest.setProduct(MULE_EE);
    } 
    else 
    {
      throw new LicenseKeyException("Unrecognized type!");
    }

    return licenseRequest;
  }  

  /**
   * Create an instance of a <code>LicenseKey</code>. 
   * 
   * @param licenseKeyType A String identifying the 
   * <code>EnterpriseLicenseKey</code>.  
   *  
   * @return An instance of <code>EnterpriseLicenseKey</code>.
   * 
   * @throws <code>LicenseKeyException</code> Indicates an error with respect to
   * the license key.  
   */
  public EnterpriseLicenseKey createLicenseKey(String licenseKeyType)
  throws LicenseKeyException 
  {
    if (licenseKeyType == null) 
    {
      throw new IllegalArgumentException("Missing license key type!");  
    }
    
    EnterpriseLicenseKey licenseKey = null;
    if (licenseKeyType.equalsIgnoreCase(MULE_EE)) 
    {
      // Create an empty Mule EE license key.
      licenseKey = new MuleLicenseKey();
    } 
    else 
    {
      throw new LicenseKeyException("Unrecognized type!");
    }
      
    return licenseKey;
  }
}
