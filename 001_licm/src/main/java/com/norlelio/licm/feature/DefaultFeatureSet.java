package com.norlelio.licm.feature;

import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

/**
 * Default feature set implementation
 */
public class DefaultFeatureSet implements FeatureSet
{
	private static final long serialVersionUID = -5263970455490375589L;
	
	private static final String TOKEN_DELIMITER = ",";
	
	// Feature ids joined by TOKEN_DELIMITER
	private String test = "";

	public void addFeature(Feature feature)
	{
		// The delimiter goes only between ids. Adding "a" and then "b" gives "a,b", with no
		// leading comma.
		if (test.compareTo("") != 0)
		{
			test += TOKEN_DELIMITER;
		}
		
		test += feature.getId();
	}

	public boolean hasFeature(Feature feature)
	{
		return (test.indexOf(feature.getId()) != -1);
	}
	
	private boolean hasFeature(String featureId)
	{
		return (test.indexOf(featureId) != -1);
	}

	public boolean hasFeatures()
	{
		return (test.length() > 0);
	}

	public List getFeatures()
	{
		List list = new ArrayList();
		
		StringTokenizer st = new StringTokenizer(test, TOKEN_DELIMITER);
		while (st.hasMoreTokens()) 
		{
			String token = st.nextToken();
			
			// Only ids are stored, so each rebuilt Feature gets the token as both constructor
			// arguments.
			list.add(new Feature(token, token));
		}
		
		return list;
	}
	
	public void clearFeatures()
	{
		test = "";
	}



}
