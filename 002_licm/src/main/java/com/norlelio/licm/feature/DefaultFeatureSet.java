/*
 * Records feature ids as one comma-joined string. Each query re-splits the string, so the set
 * holds no other state.
 */
package com.norlelio.licm.feature;

import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

/** Feature set that keeps the feature ids in one comma separated string. */
public class DefaultFeatureSet
    implements FeatureSet
{
    private static final long serialVersionUID = -5263970455490375589L;
    private static final String TOKEN_DELIMITER = ",";
    /**
     * Holds the ids joined by commas, or an empty string when there are none. Duplicates are kept,
     * so adding "a" twice gives "a,a".
     */
    private String test = "";
    
    public DefaultFeatureSet()
    {
    }

    public void addFeature(Feature feature)
    {
        // The separator goes in only after the first id, so adding "a" and then "b" gives "a,b".
        if (test.compareTo("") != 0) test = test + TOKEN_DELIMITER;
        test = test + feature.getId();
    }

    public boolean hasFeature (Feature feature)
    {
        return hasFeature(feature.getId());
    }

    private boolean hasFeature (String featureId)
    {
        StringTokenizer st = new StringTokenizer (test,TOKEN_DELIMITER);
        while (st.hasMoreTokens()) {
            // This compares whole tokens, so "ab" does not match "a".
            if (st.nextToken().equals(featureId)) return true;
        }
        return false;
    }
    
    public boolean hasFeatures()
    {
        return (test.length() > 0);
    }
    
    public List getFeatures()
    {
        List list = new ArrayList();
        StringTokenizer st = new StringTokenizer (test,TOKEN_DELIMITER);
        while (st.hasMoreTokens()) {
            String token = st.nextToken();
            // Only ids are stored, so each token is used as both the id and the name.
            list.add(new Feature(token,token));
        }
        return list;
    }
    
    public void clearFeatures()
    {
        test = "";
    }
    

}
