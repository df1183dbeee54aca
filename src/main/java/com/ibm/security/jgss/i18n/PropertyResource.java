package com.ibm.security.jgss.i18n;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

/** Looks up text in the General properties bundle that ships beside this class. */
public class PropertyResource
{
    private static PropertyResource general;
    private final ResourceBundle bundle;

    private PropertyResource(String name)
    {
        // getBundle throws MissingResourceException when the General bundle cannot be found.
        bundle = ResourceBundle.getBundle(name);
    }

    /**
     * Synchronized so that concurrent first calls load the bundle once and share one instance.
     */
    public static synchronized PropertyResource getGeneralInstance()
    {
        if (general == null) {
            general = new PropertyResource("com.ibm.security.jgss.i18n.General");
        }
        return general;
    }

    /** Returns the text for the key, or the key itself when the bundle lacks it. */
    public String getString(String key)
    {
        try {
            return bundle.getString(key);
        } catch (MissingResourceException e) {
            return key;
        }
    }
}
