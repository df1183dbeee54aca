/*
 * A KrbException that carries an AP exchange error code and no message, such as 31 from a failed
 * integrity check.
 */
package com.ibm.security.krb5.internal;

import com.ibm.security.krb5.KrbException;

public class KrbApErrException
    extends KrbException
{
    private static final long serialVersionUID = 1L;

    public KrbApErrException(int code)
    {
        super(null, code);
    }
}
