/*
 * Carries the data for requesting a new enterprise license key: contact details, expiration date,
 * product name, key file path and a set of features, all in mutable fields filled through setters.
 * It reports that it is not an evaluation whatever is passed to setEvaluation. Features accumulate
 * in one set made in the constructor, one per setFeature call.
 */
package com.norlelio.licm.impl;

import com.norlelio.licm.EnterpriseLicenseKeyRequest;
import com.norlelio.licm.feature.DefaultFeatureSet;
import com.norlelio.licm.feature.Feature;
import com.norlelio.licm.feature.FeatureSet;

import java.util.Date;

/**
 * The Mule implementation of an Enterprise License Request.
 */
public final class MuleLicenseKeyRequest implements EnterpriseLicenseKeyRequest
{
    private String contactEmailAddress;
    private String contactName;
    private String contactTelephone;
    private String contactCompany;
    private String contactCountry;
    private Date expirationDate;
    private String product;

    private String licenseKeyFile;

    /**
     * Never replaced after construction, so getFeatures does not return null and every setFeature
     * call lands in this same set.
     */
    private FeatureSet featureSet;

    public MuleLicenseKeyRequest()
    {
        featureSet = new DefaultFeatureSet();
    }

    public String getContactEmailAddress()
    {
        return contactEmailAddress;
    }

    public String getContactName()
    {
        return contactName;
    }

    public String getContactTelephone()
    {
        return contactTelephone;
    }

    public Date getExpirationDate()
    {
        return expirationDate;
    }

    public void setContactEmailAddress(String contactEmailAddress)
    {
        this.contactEmailAddress = contactEmailAddress;
    }

    public void setContactName(String contactName)
    {
        this.contactName = contactName;
    }

    public void setContactTelephone(String contactTelephone)
    {
        this.contactTelephone = contactTelephone;
    }

    public void setExpirationDate(Date expirationDate)
    {
        this.expirationDate = expirationDate;
    }

    public String getContactCompany()
    {
        return contactCompany;
    }

    public String getContactCountry()
    {
        return contactCountry;
    }

    public void setContactCompany(String contactCompany)
    {
        this.contactCompany = contactCompany;
    }

    public void setContactCountry(String contactCountry)
    {
        this.contactCountry = contactCountry;
    }

    public String getProduct()
    {
        return product;
    }

    public void setProduct(String product)
    {
        this.product = product;
    }

    public void setLicenseKeyFile(String licenseKeyFile)
    {
        this.licenseKeyFile = licenseKeyFile;
    }

    public String getLicenseKeyFile()
    {
        return licenseKeyFile;
    }

    /**
     * Fixed to false regardless of any earlier setEvaluation call, so this flag can never mark a
     * request as an evaluation.
     */
    public boolean isEvaluation()
    {
        return false;
    }

    public void setEvaluation(boolean evaluation)
    {
        // Evaluation mode not supported for requests
    }

    public FeatureSet getFeatures()
    {
        return featureSet;
    }

    /**
     * Each call adds to the set created in the constructor; this class offers no way to remove or
     * replace features once added.
     */
    public void setFeature(Feature feature)
    {
        featureSet.addFeature(feature);
    }
}
