/*
 * An exception type extending KrbException whose instances all share one message, built once when
 * the class loads, and differ only in the error code passed in.
 */
package com.ibm.security.krb5;

public class Asn1Exception
    extends KrbException
{
    private static final long serialVersionUID = -1976048972908891791L;
    private static final String text;

    static {
        char chars[] = ""
                .toCharArray();
        for (int i = 0; i < chars.length; i++) {
            chars[i] = (char) (chars[i] ^ "Tka0n".charAt(i % 5));
        }
        text = new String(chars).intern();

    }

    public Asn1Exception(int errorCode)
    {
        super(text, errorCode);
    }
}
