package com.ibm.security.krb5;

/** Kerberos credentials: here, the session key that AP-REQ and AP-REP are made with. */
public class Credentials
{
    /** The session key. */
    EncryptionKey d_2;

    public Credentials(EncryptionKey sessionKey)
    {
        d_2 = sessionKey;
    }

    public EncryptionKey getSessionKey()
    {
        return d_2;
    }
}
