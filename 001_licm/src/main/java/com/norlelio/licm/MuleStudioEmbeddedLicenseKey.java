package com.norlelio.licm;

import com.norlelio.licm.feature.DefaultFeatureSet;
import com.norlelio.licm.feature.Feature;
import com.norlelio.licm.feature.FeatureSet;

import java.util.Date;

/**
 * A <code>MuleStudioEmbeddedLicenseKey</code> is used for embedded.
 */
public class MuleStudioEmbeddedLicenseKey implements EnterpriseLicenseKey
{
	/** Path of the license key file */
	private String licenseFile;

	/** Is this a evaluation key */
	private boolean evaluation;

	/** Expiration date for the license key. */
	private Date expirationDate = new Date(Long.MAX_VALUE);

	/** Contact information. */
	private String contactName;
	private String contactEmailAddress;
	private String contactTelephone;
	private String contactCompany;
	private String contactCountry;

	/** The feature set to be licensed to the system. */
	private FeatureSet featureSet = new DefaultFeatureSet();
	
	public String getLicenseKeyFile()
	{
		return licenseFile;
	}

	public void setLicenseKeyFile(String licenseKeyFile)
	{
		this.licenseFile = licenseKeyFile;
	}

	public boolean isEvaluation()
	{
		return evaluation;
	}

	/**
	 * Unless set, this is new Date(Long.MAX_VALUE), so a key with no explicit date sorts after any
	 * real date. setExpirationDate accepts null, which replaces that default.
	 */
	public Date getExpirationDate()
	{
		return expirationDate;
	}

	public String getContactName()
	{
		return contactName;
	}

	public String getContactEmailAddress()
	{
		return contactEmailAddress;
	}

	public String getContactTelephone()
	{
		return contactTelephone;
	}

	public String getContactCompany()
	{
		return contactCompany;
	}

	public String getContactCountry()
	{
		return contactCountry;
	}

	public void setEvaluation(boolean evaluation)
	{
		this.evaluation = evaluation;
	}

	public void setExpirationDate(Date expirationDate)
	{
		this.expirationDate = expirationDate;
	}

	public void setContactName(String contactName)
	{
		this.contactName = contactName;
	}

	public void setContactEmailAddress(String contactEmailAddress)
	{
		this.contactEmailAddress = contactEmailAddress;
	}

	public void setContactTelephone(String contactTelephone)
	{
		this.contactTelephone = contactTelephone;
	}

	public void setContactCompany(String contactCompany)
	{
		this.contactCompany = contactCompany;
	}

	public void setContactCountry(String contactCountry)
	{
		this.contactCountry = contactCountry;
	}

	/**
	 * Only the license file is left out when null; other null fields print as "null". The text
	 * always ends with "Entitlements = ".
	 */
	public String toString()
	{
		StringBuffer sb = new StringBuffer();

		if (licenseFile != null)
		{
			sb.append("License File = ").append(licenseFile).append(", ");
		}
		sb.append("Evaluation = ").append(evaluation).append(", ");
		sb.append("Expiration Date = ").append(expirationDate).append(", ");
		sb.append("Contact Name = ").append(contactName).append(", ");
		sb.append("Contact Email Address = ").append(contactEmailAddress)
				.append(", ");
		sb.append("Contact Telephone = ").append(contactTelephone).append(", ");
		sb.append("Contact Company = ").append(contactCompany).append(", ");
		sb.append("Contact Country = ").append(contactCountry).append(", ");
		sb.append("Entitlements = ");
		return sb.toString();
	}

	/**
	 * Returns the field itself, so changes made through the returned set are seen by this key.
	 */
	public FeatureSet getFeatures()
	{
		return featureSet;
	}

	/**
	 * Each call adds to the same feature set rather than replacing it, so repeated calls
	 * accumulate features.
	 */
	public void setFeature(Feature feature)
	{
		featureSet.addFeature(feature);
	}

}
