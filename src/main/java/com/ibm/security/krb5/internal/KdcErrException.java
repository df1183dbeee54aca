/*
 * A KrbException that carries only a KDC error code and no message text.
 */
package com.ibm.security.krb5.internal;

import com.ibm.security.krb5.KrbException;

public class KdcErrException
    extends KrbException
{
    private static final long serialVersionUID = 1L;

    public KdcErrException(int code)
    {
        super(null, code);
    }
}
