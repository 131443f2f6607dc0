package com.norlelio.licm;

/**
 * Get an instance of LicenseManager for managing the life-cycle of
 * license keys.
 */
public class LicenseManagementFactory
{
	/**
	 * Created lazily; getInstance is synchronized, so concurrent first calls still share one
	 * instance.
	 */
	private static LicenseManagementFactory instance = null;
	public static final String MULE_EE = "mule-ee";

	public static synchronized LicenseManagementFactory getInstance() 
	{
		if (instance == null)
		{
			instance = new LicenseManagementFactory();
		}
		
		return instance;
	}
	
	public LicenseManager createLicenseManager(String productType)
			throws LicenseKeyException
	{
		LicenseManager manager = null;

		// The match ignores case, so "MULE-EE" also selects this manager. A null type reaches the
		// else branch, because equalsIgnoreCase(null) is false.
		if (MULE_EE.equalsIgnoreCase(productType))
		{
			manager = new MuleStudioEmbeddedLicenseManager();
		}
		else
		{
			throw new IllegalArgumentException(
					"Invalid license manager type: \"" + productType + "\"");
		}

		return manager;
	}

	/**
	 * Create an instance of the EnterpriseLicenseKeyRequest implementation.
	 * 
	 * @return An instance of the EnterpriseLicenseKeyRequest specific to the
	 *         licenseRequestType.
	 */
	public EnterpriseLicenseKeyRequest createLicenseRequest(
			String licenseRequestType) throws LicenseKeyException
	{
		if (licenseRequestType == null)
		{
			throw new IllegalArgumentException(
					"Missing license key request type!");
		}

		EnterpriseLicenseKeyRequest licenseKeyRequest = new MuleStudioEmbeddedLicenseKeyRequest();
		licenseKeyRequest.setProduct(licenseRequestType);
		
		return licenseKeyRequest;
	}
	
	public EnterpriseLicenseKey createLicenseKey(String licenseKeyType) throws LicenseKeyException
	{
		if (licenseKeyType == null) 
		{
			throw new IllegalArgumentException(
					"Missing license key type!");
		}
		
		EnterpriseLicenseKey licenseKey = null; 

		// Unlike createLicenseManager, an unknown type here raises the checked
		// LicenseKeyException, not IllegalArgumentException.
		if (licenseKeyType.equalsIgnoreCase(MULE_EE)) 
		{
			licenseKey = new MuleStudioEmbeddedLicenseKey();
		}
		else 
		{
			throw new LicenseKeyException("Unrecognized type!");	
		}
		
		return licenseKey;
	}
}
