package com.norlelio.licm;

import com.norlelio.licm.feature.Feature;
import com.norlelio.licm.feature.FeatureSet;

import java.util.Date;

/**
 * An <code>EnterpriseLicense</code> is produced by the license manager and
 * requested by the license request.
 */
public interface EnterpriseLicense
{
	/**
	 * Set the file that stores this license key.
	 * 
	 * @param keyFile the name of the file that stores the enterprise license key 
	 */
	public abstract void setLicenseKeyFile(String keyFile);

	/**
	 * Get the file that contains this license.
	 * 
	 * @return the name of the license key file
	 */
	public abstract String getLicenseKeyFile();

	/**
	 * Determine whether this is an evaluation license.
	 * 
	 * @return <tt>true</tt> if this an evaluation license
	 */
	public abstract boolean isEvaluation();

	/**
	 * @return the expirationDate
	 */
	public abstract Date getExpirationDate();
	
	/**
	 * Contact information.
	 * 
	 * @return the contactName
	 */
	public abstract String getContactName();

	/**
	 * @return the contactEmailAddress
	 */
	public abstract String getContactEmailAddress();

	/**
	 * @return the contactTelephone
	 */
	public abstract String getContactTelephone();

	/**
	 * @return the contactCompany
	 */
	public abstract String getContactCompany();

	/**
	 * @return the contactCountry
	 */
	public abstract String getContactCountry();

	/**
	 * Set the contact name 
	 */
	public abstract void setContactName(String contactName);
	
	/**
	 * Set the contact company
	 */
	public abstract void setContactCompany(String contactCompany);

	/**
	 * Set the contact email address
	 */
	public abstract void setContactEmailAddress(String contactEmailAddress);

	/**
	 * Set the contact country 
	 */
	public abstract void setContactCountry(String contactCountry);

	/**
	 * Set the contact telephone number
	 */
	public abstract void setContactTelephone(String contactTelephone);

	/**
	 * Set the expiration date.
	 */
	public abstract void setExpirationDate(Date expirationDate);

	/**
	 * Set Evaluation mode
	 */
	public abstract void setEvaluation(boolean isEvaluation);
	
	/**
	 * List the settings/features approved / available for this license. 
	 */
	public abstract FeatureSet getFeatures();
	
	/**
	 * Attach a feature to this license.
	 * 
	 * @param feature the feature to attach
	 */
	public abstract void setFeature(Feature feature);
	
}
