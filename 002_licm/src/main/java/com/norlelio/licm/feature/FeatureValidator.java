package com.norlelio.licm.feature;

import com.norlelio.licm.EnterpriseLicenseKey;

import de.schlichtherle.license.LicenseContentException;

/**
 * Checks that a license key permits the use of a feature.
 */
public class FeatureValidator
{
    private Feature feature;

    public FeatureValidator(Feature feature)
    {
        this.feature = feature;
    }
    
    /**
     * Returns normally only when the key's feature set lists this feature's id. Otherwise it
     * throws, including when the key has no features at all.
     */
    public void validate(EnterpriseLicenseKey key)
        throws LicenseContentException
    {
        FeatureSet features = key.getFeatures();
        
        // the feature must be listed explicitly in the key
        if (features.hasFeatures() && features.hasFeature(feature)) {
            return;
        }
        throw new LicenseContentException("License does not permit use of feature '" + feature.getId() + "'");
    }

}
