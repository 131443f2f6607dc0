package com.norlelio.licm;

/**
 * The license manager drives the management of a license through its lifecycle.
 */
public interface LicenseManager
{

	/**
	 * Create a license key given a license key request.
	 * 
	 * @param licenseKeyRequest the feature request containing the feature information.
	 * @return an EnterpriseLicenseKey object.
	 */
	public abstract EnterpriseLicenseKey create(
			EnterpriseLicenseKeyRequest licenseKeyRequest)
			throws LicenseKeyException;

	/**
	 * Install the license key and provision the associated features onto
	 * the local system.
	 * 
	 * @param licenseKey the license key to install
	 */
	public abstract void install(EnterpriseLicenseKey licenseKey)
			throws LicenseKeyException;

	/**
	 * Uninstall the current license key in the system.
	 */
	public abstract void unInstall() throws LicenseKeyException;

	/**
	 * Validate a license key given the license key string.
	 * 
	 * @param licenseKeyString
	 *            A string representation of the license key.
	 * @return the validated license key
	 * @throws LicenseKeyException
	 */
	public abstract EnterpriseLicenseKey validate(String licenseKeyString)
			throws LicenseKeyException;

}
