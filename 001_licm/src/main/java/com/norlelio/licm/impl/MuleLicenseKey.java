/*
 * Holds the data of one enterprise license key in mutable fields: the key file path, an evaluation
 * flag, an expiration date, five contact fields and a set of features. Callers fill it through the
 * setters, with each setFeature call adding one feature to the set made in the constructor. They
 * read it back through the getters, or as one line from toString. It does no checking of its own,
 * and every field but the feature set starts as null or false.
 */
package com.norlelio.licm.impl;

import com.norlelio.licm.EnterpriseLicenseKey;
import com.norlelio.licm.feature.DefaultFeatureSet;
import com.norlelio.licm.feature.Feature;
import com.norlelio.licm.feature.FeatureSet;

import java.util.Date;
import java.util.Iterator;

/**
 * The Mule implementation of an Enterprise License.
 */
public final class MuleLicenseKey implements EnterpriseLicenseKey
{
    /**
     * Path of the license key file; toString prints it only when it is not null.
     */
    private String licenseFile;

    private boolean evaluation;

    private Date expirationDate;
    private String contactName;
    private String contactEmailAddress;
    private String contactTelephone;
    private String contactCompany;
    private String contactCountry;

    /**
     * Created once in the constructor and never replaced, since there is no setter for it, so
     * getFeatures never returns null and setFeature always adds to the same set.
     */
    private FeatureSet featureSet;

    public MuleLicenseKey()
    {
        featureSet = new DefaultFeatureSet();
    }

    public String getLicenseKeyFile()
    {
        return licenseFile;
    }

    public void setLicenseKeyFile(String licenseFile)
    {
        this.licenseFile = licenseFile;
    }

    public boolean isEvaluation()
    {
        return evaluation;
    }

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

    public String toString()
    {
        StringBuffer sb = new StringBuffer();

        if (licenseFile != null)
        {
            sb.append("License File = ").append(licenseFile).append(", ");
        }
        // Unlike the file path, the remaining fields are printed even when null, so a freshly
        // built key shows text such as "Expiration Date = null".
        sb.append("Evaluation = ").append(evaluation).append(", ");
        sb.append("Expiration Date = ").append(expirationDate).append(", ");
        sb.append("Contact Name = ").append(contactName).append(", ");
        sb.append("Contact Email Address = ").append(contactEmailAddress)
                .append(", ");
        sb.append("Contact Telephone = ").append(contactTelephone).append(", ");
        sb.append("Contact Company = ").append(contactCompany).append(", ");
        sb.append("Contact Country = ").append(contactCountry).append(", ");

        sb.append("Entitlements = ");
        // Goes through getFeatures rather than the field and joins feature ids with a comma and no
        // space. For example, ids a and b print as "Entitlements = a,b", and an empty set leaves
        // "Entitlements = " at the end.
        Iterator iterator = this.getFeatures().getFeatures().iterator();
        int count = 0;
        while (iterator.hasNext())
        {
            // count only tells whether a separator is needed before the next id, so none is
            // written before the first.
            if (count != 0)
            {
                sb.append(",");
            }
            // The iterator is raw, so each element is cast to Feature, and an element of any other
            // type would throw ClassCastException here.
            Feature feature = (Feature) iterator.next();
            sb.append(feature.getId());
            count++;
        }

        return sb.toString();
    }

    public FeatureSet getFeatures()
    {
        return featureSet;
    }

    /**
     * Adds one feature per call to the existing set rather than replacing it; handling of repeats
     * is left to the set.
     */
    public void setFeature(Feature feature)
    {
        featureSet.addFeature(feature);
    }
}
