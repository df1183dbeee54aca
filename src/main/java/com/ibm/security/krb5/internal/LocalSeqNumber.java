package com.ibm.security.krb5.internal;

import java.security.SecureRandom;

/** A sequence number that starts at a random number. */
public class LocalSeqNumber
    implements SeqNumber
{
    /**
     * Masked so the number is never negative: 0 to 2^31 - 1.
     */
    private final int number = new SecureRandom().nextInt() & Integer.MAX_VALUE;

    public int current()
    {
        return number;
    }
}
