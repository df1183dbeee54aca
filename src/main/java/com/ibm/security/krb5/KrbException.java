package com.ibm.security.krb5;

/** A Kerberos failure; returnCode() gives its error code. */
public class KrbException
    extends Exception
{
    private static final long serialVersionUID = 1L;
    private final int returnCode;

    /**
     * text may be null, as the subclasses pass; getMessage then returns null.
     */
    public KrbException(String text, int code)
    {
        super(text);
        returnCode = code;
    }

    /**
     * For a KRB-ERROR received from the peer: its error code and e-text.
     * The flag does not change the exception.
     */
    public KrbException(int code, String text, boolean fromPeer)
    {
        // fromPeer is ignored: the result equals KrbException(text, code).
        this(text, code);
    }

    public int returnCode()
    {
        return returnCode;
    }
}
