package com.ibm.security.krb5;

import java.security.PrivilegedAction;

/** Reads the Kerberos debug property for Krb5Debug. */
class Krb5DebugPropertyAction implements PrivilegedAction<String>
{
    /**
     * Returns null when the property is not set.
     */
    public String run()
    {
        return System.getProperty("com.ibm.security.krb5.Krb5Debug");
    }
}
