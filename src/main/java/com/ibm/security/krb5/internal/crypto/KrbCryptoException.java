package com.ibm.security.krb5.internal.crypto;

import com.ibm.security.krb5.KrbException;

/** A failure of encryption or decryption other than those with their own Kerberos error code. */
public class KrbCryptoException
    extends KrbException
{
    private static final long serialVersionUID = 1L;

    public KrbCryptoException(String text)
    {
        // Return code 0: no Kerberos error code applies.
        super(text, 0);
    }
}
