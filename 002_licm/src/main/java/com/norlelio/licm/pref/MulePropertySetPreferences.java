/*
 * Keeps preferences in one static PropertySet that is read once, when the class loads, from a
 * resource on the context class loader's classpath or else from a file of the same name in the
 * working directory. flushSpi writes it back to that same place. Every node, parent or child,
 * shares this one set, so a flush from any node saves the keys of all of them. The key "license",
 * matched without regard to case, is handled specially: a missing value is looked up again in the
 * stored file, and clearing or removing it deletes the file.
 */
package com.norlelio.licm.pref;

import com.opensymphony.module.propertyset.PropertySet;
import com.opensymphony.module.propertyset.PropertySetManager;
import com.opensymphony.module.propertyset.xml.XMLPropertySet;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.HashMap;
import java.util.prefs.AbstractPreferences;
import java.util.prefs.BackingStoreException;

/**
 * A preferences storing implementation that uses an XML file as the persistence
 * mechanism
 */

public class MulePropertySetPreferences extends AbstractPropertySetPreferences
{

    /**
     * Compared case-insensitively, so "License" and "LICENSE" get the same handling as "license".
     */
    private static final String LICENSE_KEY_STRING = "license";
    private static final String PROPERTY_SET_TYPE = "xml";
    /**
     * Runs during class initialization; both names it reads are compile-time constants, so they
     * are already set even though one is declared below. An unchecked exception thrown from
     * loadPropertySet here surfaces as an ExceptionInInitializerError.
     */
    private static PropertySet propertySet = loadPropertySet();
    private static final String PROPERTY_SET_XML_FILENAME = "muleLicenseKey.lic";

    /**
     * Creates a preferences node; also used by childSpi().
     * 
     * @param parent The parent preferences.
     * @param name The preferences name.
     */
    
    public MulePropertySetPreferences(MulePropertySetPreferences parent,
                                      String name)
    {
        super(parent, name);
    }

    /**
     * Saves the PropertySet in XML format.
     */
    
    protected void flushSpi() throws BackingStoreException
    {
        try
        {
            // Writes where loadPropertySet reads: the copy on the classpath, else the working
            // directory.
            URL licenseUrl = Thread.currentThread().getContextClassLoader()
                .getResource(PROPERTY_SET_XML_FILENAME);
            // Saves the whole shared set, not only this node's keys, and replaces whatever the
            // file held before.
            FileWriter writer = new FileWriter(licenseUrl == null ? PROPERTY_SET_XML_FILENAME
                : licenseUrl.getFile());
            ((XMLPropertySet) propertySet).save(writer);
            writer.close();
        }
        catch (Exception e)
        {
            System.out.println("Error persisting PropertySet");
            // Any failure, including a failed cast to XMLPropertySet, reaches callers of flush as
            // a BackingStoreException.
            throw new BackingStoreException(e);
        }
    }

    protected AbstractPreferences childSpi(String name)
    {
        return new MulePropertySetPreferences(this, name);
    }

    protected String getSpi(String key)
    {
        String value = super.getSpi(key);

        // The literal text "null", in any case, counts as a missing value here and in putSpi.
        if ((value == null) || (value.compareToIgnoreCase("null") == 0))
        {
            if (key.compareToIgnoreCase(LICENSE_KEY_STRING) == 0)
            {
                // Storage is consulted only when the shared set also has nothing usable under the
                // bare key; a fresh copy of the stored file is then read and searched under this
                // node's full path.
                if ((propertySet.getText(key) == null)
                    || (propertySet.getText(key)
                        .compareToIgnoreCase("null") == 0))
                {
                    PropertySet props = loadPropertySet();
                    value = props.getText(getFullPath(key));
                    if (value != null
                        && value.compareToIgnoreCase("null") != 0)
                    {
                        // A usable value is copied into the shared set under the full path;
                        // nothing goes to disk until a flush.
                        propertySet.setText(getFullPath(key), value);
                    }
                }
            }
        }

        return value;
    }

    protected PropertySet getPropertySet()
    {
        return propertySet;
    }

    protected void putSpi(String key, String value)
    {
        super.putSpi(key, value);
        // Storing null or "null" under the license key deletes the stored file at once, and that
        // file holds every node's keys, not just the license.
        if (key.compareToIgnoreCase(LICENSE_KEY_STRING) == 0)
        {
            if ((value == null) || (value.compareToIgnoreCase("null") == 0))
            {
                removeLicenseFile();
            }
        }
    }

    protected void removeSpi(String key)
    {
        super.removeSpi(key);
        if (key.compareToIgnoreCase(LICENSE_KEY_STRING) == 0)
        {
            // Removing the license key deletes the whole stored file immediately, without waiting
            // for a flush.
            removeLicenseFile();
        }
    }

    /**
     * Resolves the file the same way as loadPropertySet and flushSpi, and does nothing when no
     * file exists there.
     */
    private void removeLicenseFile()
    {
        URL licenseUrl = Thread.currentThread().getContextClassLoader()
            .getResource(PROPERTY_SET_XML_FILENAME);
        File propertySetFile;
        if (licenseUrl == null)
        {
            propertySetFile = new File(PROPERTY_SET_XML_FILENAME);
            if (propertySetFile.exists())
            {
                propertySetFile.delete();
            }
        }
        else
        {
            propertySetFile = new File(licenseUrl.getFile());
            if (propertySetFile.exists())
            {
                propertySetFile.delete();
            }
        }
    }

    private static PropertySet loadPropertySet()
    {
        PropertySet _propertySet;

        // The "xml" type passed to PropertySetManager selects the PropertySet implementation; a
        // failure here cannot be recovered from and is rethrown unchecked.
        try
        {
            /*
             * Create a PropertySet of class
             * com.opensymphony.module.propertyset.xml.XMLPropertySet
             */
            _propertySet = PropertySetManager.getInstance(PROPERTY_SET_TYPE,
                new HashMap());
        }
        catch (Exception e)
        {
            System.out.println("Failed to load PropertySet target class");
            throw new RuntimeException(e);
        }
        // Load the propertySet from previously stored xml properties
        InputStream is = null;
        try
        {
            is = Thread.currentThread().getContextClassLoader()
                .getResourceAsStream(PROPERTY_SET_XML_FILENAME);
            // A classpath copy wins over the working-directory file. If neither exists,
            // FileInputStream throws FileNotFoundException, which is caught below, and the set
            // comes back empty.
            if (is == null)
            {
                is = new FileInputStream(PROPERTY_SET_XML_FILENAME);
            }

            if (is != null)
            {
                try
                {
                    ((XMLPropertySet) _propertySet).load(is);
                }
                catch (Exception e)
                {
                    // fall back to an empty PropertySet if the stored XML
                    // can't be loaded
                    _propertySet.init(new HashMap(), new HashMap());
                }
            }

        }
        catch (IOException e)
        {
        }
        finally
        {
            // close the InputStream of the XML properties file
            if (is != null)
            {
                try
                {
                    is.close();
                }
                catch (IOException e)
                {
                    // Ignore exception
                }
            }
        }

        // Holds the stored values, or none when no file was found or its XML could not be read.
        return _propertySet;
    }
}
