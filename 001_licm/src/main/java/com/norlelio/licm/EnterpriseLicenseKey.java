package com.norlelio.licm;

/**
 * A enterprise license key is a complex key {@link EnterpriseLicense}
 */
public interface EnterpriseLicenseKey extends EnterpriseLicense
{
	
}
