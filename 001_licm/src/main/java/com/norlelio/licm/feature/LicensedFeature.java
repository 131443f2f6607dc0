package com.norlelio.licm.feature;

import com.norlelio.licm.EnterpriseLicenseKey;

import de.schlichtherle.license.LicenseContentException;

/**
 * A feature that checks a license key and names what to do on failure.
 */
public interface LicensedFeature
{
	/**
	 * Rejection is signalled by throwing LicenseContentException.
	 */
	public void validate(EnterpriseLicenseKey licenseKey) throws LicenseContentException;
	
	public ValidationFailurePolicy getPolicy();
}
