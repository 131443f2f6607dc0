package com.norlelio.licm.pref;

import com.opensymphony.module.propertyset.PropertySet;

import java.util.Iterator;
import java.util.Set;
import java.util.TreeSet;
import java.util.prefs.AbstractPreferences;
import java.util.prefs.BackingStoreException;

/**
 * A preferences node that keeps its values as text in the PropertySet of getPropertySet(), each
 * under the node's absolute path, "/" and the key.
 */
public abstract class AbstractPropertySetPreferences extends AbstractPreferences
{

    protected AbstractPropertySetPreferences(AbstractPropertySetPreferences parent,
                                             String name)
    {
        super(parent, name);
    }

    protected abstract PropertySet getPropertySet();

    /**
     * The name a key of this node is stored under, e.g. "/com/norlelio/licm/license".
     */
    protected String getFullPath(String key)
    {
        return (parent() == null ? "" : absolutePath()) + "/" + key;
    }

    protected String getSpi(String key)
    {
        return getPropertySet().getText(getFullPath(key));
    }

    protected void putSpi(String key, String value)
    {
        getPropertySet().setText(getFullPath(key), value);
    }

    protected void removeSpi(String key)
    {
        getPropertySet().remove(getFullPath(key));
    }

    protected void removeNodeSpi() throws BackingStoreException
    {
        String[] keys = keysSpi();
        for (int i = 0; i < keys.length; i++)
        {
            removeSpi(keys[i]);
        }
    }

    protected String[] keysSpi()
    {
        return names(false);
    }

    protected String[] childrenNamesSpi()
    {
        return names(true);
    }

    protected void syncSpi() throws BackingStoreException
    {
        flushSpi();
    }

    /**
     * The keys stored directly under this node, or the names of the nodes below it.
     */
    private String[] names(boolean children)
    {
        String prefix = getFullPath("");
        Set names = new TreeSet();
        for (Iterator it = getPropertySet().getKeys(prefix).iterator(); it.hasNext();)
        {
            String rest = ((String) it.next()).substring(prefix.length());
            int slash = rest.indexOf('/');
            if ((slash != -1) == children)
            {
                names.add(children ? rest.substring(0, slash) : rest);
            }
        }
        return (String[]) names.toArray(new String[names.size()]);
    }
}
