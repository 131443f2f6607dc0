/*
 * Rejects use of one feature unless the given license key's feature set contains it, throwing
 * LicenseContentException otherwise; the check is skipped once MuleLicenseInterrupter reports
 * testing mode with an interruption already scheduled.
 */
package com.norlelio.licm.feature;

import com.norlelio.licm.EnterpriseLicenseKey;
import com.norlelio.licm.impl.MuleLicenseInterrupter;

import de.schlichtherle.license.LicenseContentException;

/**
 * A validator that checks whether or not a feature is allowed.
 */
public class FeatureValidator
{
  private Feature feature;
  
  public FeatureValidator(Feature feature)
  {
    this.feature = feature;
  }
  
  public void validate(EnterpriseLicenseKey licenseKey) throws LicenseContentException
  {
    if (MuleLicenseInterrupter.isTestingModeTriggered())
    {
      return;
    }
  
    FeatureSet features = licenseKey.getFeatures();
    // An empty feature set fails here before any lookup.
    if (!features.hasFeatures() || !features.hasFeature(feature))
    {
      throw new LicenseContentException("License does not permit use of feature '" + feature.getId() + "'");
    }
  }
}
