package com.norlelio.licm.feature;

import java.io.Serializable;
import java.util.List;

/**
 * Serializable, so implementations must keep only serializable state.
 */
public interface FeatureSet extends Serializable
{
	public void addFeature(Feature feature);
	
	public boolean hasFeature(Feature feature);
	
	public boolean hasFeatures();
	
	public List getFeatures();
	
	public void clearFeatures();
	
}
