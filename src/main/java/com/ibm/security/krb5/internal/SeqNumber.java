package com.ibm.security.krb5.internal;

/** A sequence number for Kerberos messages. */
public interface SeqNumber
{
    /**
     * LocalSeqNumber returns one fixed random value.
     */
    int current();
}
