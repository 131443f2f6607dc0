package com.norlelio.licm;

import com.norlelio.licm.feature.Feature;
import com.norlelio.licm.feature.FeatureSet;

import java.util.Date;

/**
 * Holds no state: getters return null or false whatever was set before. Callers must therefore
 * allow a null feature set, expiration date and product.
 */
public class MuleStudioEmbeddedLicenseKeyRequest implements
		EnterpriseLicenseKeyRequest
{

	public String getContactCompany()
	{
		return null;
	}

	public String getContactCountry()
	{
		return null;
	}

	public String getContactEmailAddress()
	{
		return null;
	}

	public String getContactName()
	{
		return null;
	}

	public String getContactTelephone()
	{
		return null;
	}

	public Date getExpirationDate()
	{
		return null;
	}

	public FeatureSet getFeatures()
	{
		return null;
	}

	public String getLicenseKeyFile()
	{
		return null;
	}

	public boolean isEvaluation()
	{
		return false;
	}

	public void setContactCompany(String contactCompany)
	{
	}

	public void setContactCountry(String contactCountry)
	{
	}

	public void setContactEmailAddress(String contactEmailAddress)
	{
	}

	public void setContactName(String contactName)
	{
	}

	public void setContactTelephone(String contactTelephone)
	{
	}

	public void setEvaluation(boolean evaluation)
	{
	}

	public void setExpirationDate(Date expirationDate)
	{
	}

	public void setFeature(Feature feature)
	{
	}

	public void setLicenseKeyFile(String licenseKeyFile)
	{
	}

	public String getProduct()
	{
		return null;
	}

	public void setProduct(String product)
	{
	}

}
