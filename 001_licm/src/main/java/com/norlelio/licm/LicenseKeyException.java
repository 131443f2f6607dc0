package com.norlelio.licm;

/**
 * Checked exception raised when a license key cannot be created, installed, uninstalled or
 * validated.
 */
public class LicenseKeyException extends Exception
{
	private static final long serialVersionUID = 6413402030278164566L;

	public LicenseKeyException()
	{
		super();
	}
	
	public LicenseKeyException(String msg)
	{
		super(msg);
	}
	
	public LicenseKeyException(Throwable t)
	{
		super(t);
	}
	
	public LicenseKeyException(String msg, Throwable t)
	{
		super(msg, t);
	}
}
