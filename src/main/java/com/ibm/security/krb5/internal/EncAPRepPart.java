/*
 * Holds the decrypted body of an AP-REP: the client's ctime and cusec sent back, plus an optional
 * subkey and sequence number. It is built from values and encoded with asn1Encode, or parsed back
 * from DER. In both directions, null stands for each absent optional field.
 */
package com.ibm.security.krb5.internal;

import com.ibm.security.krb5.EncryptionKey;
import com.ibm.security.util.DerValue;

import java.io.IOException;

/**
 * The encrypted part of an AP-REP: [APPLICATION 27] SEQUENCE {ctime [0], cusec [1],
 * subkey [2] OPTIONAL, seq-number [3] OPTIONAL}.
 */
public class EncAPRepPart
{
    private final KerberosTime ctime;
    /**
     * Kept apart from ctime because KerberosTime's DER form holds whole seconds only; a parsed
     * ctime has 0 microseconds, and the true value comes from this field.
     */
    private final int cusec;
    private final EncryptionKey subKey;
    private final Integer seqNumber;

    public EncAPRepPart(KerberosTime ctime, int cusec, EncryptionKey subKey, Integer seqNumber)
    {
        this.ctime = ctime;
        this.cusec = cusec;
        this.subKey = subKey;
        this.seqNumber = seqNumber;
    }

    public EncAPRepPart(DerValue encoding) throws IOException
    {
        DerValue[] fields = encoding.getFields(4);
        ctime = new KerberosTime(fields[0]);
        cusec = fields[1].getInteger();
        // A missing [2] gives null rather than an error, because getFields leaves absent fields
        // null.
        subKey = fields[2] == null ? null : new EncryptionKey(fields[2]);
        seqNumber = fields[3] == null ? null : fields[3].getInteger();
    }

    public byte[] asn1Encode()
    {
        return DerValue.encode(DerValue.APPLICATION + 27, DerValue.encode(DerValue.SEQUENCE,
            DerValue.encode(DerValue.CONTEXT + 0, ctime.asn1Encode()),
            DerValue.encode(DerValue.CONTEXT + 1, DerValue.encodeInteger(cusec)),
            subKey == null ? null : DerValue.encode(DerValue.CONTEXT + 2, subKey.asn1Encode()),
            seqNumber == null ? null : DerValue.encode(DerValue.CONTEXT + 3, DerValue.encodeInteger(seqNumber))));
    }

    public KerberosTime getTime()
    {
        return ctime;
    }

    /** The cusec. */
    public int getMicroSeconds()
    {
        return cusec;
    }

    public EncryptionKey getSubKey()
    {
        return subKey;
    }

    public Integer getSeqNumber()
    {
        return seqNumber;
    }
}
