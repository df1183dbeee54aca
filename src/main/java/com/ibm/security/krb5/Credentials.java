package com.ibm.security.krb5;

/** Kerberos credentials: here, the session key that AP-REQ and AP-REP are made with. */
public class Credentials
{
    /** The session key. */
    EncryptionKey sessionKey;

    /**
     * Keeps the given key object itself; no copy is made.
     */
    public Credentials(EncryptionKey sessionKey)
    {
        this.sessionKey = sessionKey;
    }

    public EncryptionKey getSessionKey()
    {
        return sessionKey;
    }
}
