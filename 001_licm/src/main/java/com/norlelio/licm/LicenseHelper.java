package com.norlelio.licm;

import com.norlelio.licm.impl.InvalidLicenseKeyException;

/**
 * A license helper used to facilitate system operations on enterprise licenses.
 */
public interface LicenseHelper
{
	/**
	 * Create a license key given a license key request.
	 * 
	 * @param licenseKeyRequest
	 *            the feature request containing the feature information.
	 * @return an EnterpriseLicenseKey object.
	 */
	public abstract EnterpriseLicenseKey createLicenseKey(
			EnterpriseLicenseKeyRequest licenseKeyRequest)
			throws LicenseKeyException;

	/**
	 * Install the license key and provision the associated features onto
	 * the local system.
	 * 
	 * @param key the feature key 
	 */
	public abstract void installLicenseKey(EnterpriseLicenseKey key)
			throws LicenseKeyException;

	/**
	 * Uninstall the current license key in the system.
	 */
	public abstract void unInstallLicenseKey() throws LicenseKeyException;

	/**
	 * Validate a license key given the license key data as a
	 * string.
	 * 
	 * @param licenseKeyString
	 *            the feature key
	 * @return <code>EnterpriseLicenseKey</code>
	 */
	public abstract EnterpriseLicenseKey validateLicenseKey(String licenseKeyString)
			throws InvalidLicenseKeyException;

}
