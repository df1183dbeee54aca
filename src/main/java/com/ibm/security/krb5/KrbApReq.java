package com.ibm.security.krb5;

import com.ibm.security.krb5.internal.KerberosTime;

/** A Kerberos AP-REQ: the credentials, and the authenticator's time, stamped when it is made. */
public class KrbApReq
{
    private final Credentials creds;
    /**
     * Stamped once, when the request is made; it never changes afterwards.
     */
    private final KerberosTime ctime = new KerberosTime();

    public KrbApReq(Credentials creds)
    {
        this.creds = creds;
    }

    public Credentials getCreds()
    {
        return creds;
    }

    /** The authenticator's ctime. */
    KerberosTime getCtime()
    {
        return ctime;
    }

    /** The authenticator's cusec. */
    int getCusec()
    {
        // Microseconds within ctime's second, 0 to 999999.
        return ctime.getMicroSeconds();
    }
}
