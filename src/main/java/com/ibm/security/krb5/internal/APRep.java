/*
 * Wraps an AP-REP around one EncryptedData. asn1Encode writes the fixed pvno 5 and msg-type 15
 * ahead of the encrypted part. The parsing constructor checks only the outer APPLICATION 15 tag
 * before it reads enc-part, so pvno and msg-type are not compared.
 */
package com.ibm.security.krb5.internal;

import com.ibm.security.krb5.Asn1Exception;
import com.ibm.security.krb5.EncryptedData;
import com.ibm.security.util.DerValue;

import java.io.IOException;

/** The AP-REP message: [APPLICATION 15] SEQUENCE {pvno [0] 5, msg-type [1] 15, enc-part [2]}. */
public class APRep
{
    public EncryptedData encPart;

    public APRep(EncryptedData encPart)
    {
        this.encPart = encPart;
    }

    /** Reads an AP-REP; throws Asn1Exception when the value is not one. */
    public APRep(DerValue encoding) throws Asn1Exception, IOException
    {
        if (encoding.getTag() != DerValue.APPLICATION + 15) {
            throw new Asn1Exception(40); // KRB_AP_ERR_MSG_TYPE
        }
        // Field [2] is the enc-part; getFields unwraps the APPLICATION tag to reach the SEQUENCE.
        encPart = new EncryptedData(encoding.getFields(3)[2]);
    }

    public byte[] asn1Encode()
    {
        return DerValue.encode(DerValue.APPLICATION + 15, DerValue.encode(DerValue.SEQUENCE,
            DerValue.encode(DerValue.CONTEXT + 0, DerValue.encodeInteger(5)),
            DerValue.encode(DerValue.CONTEXT + 1, DerValue.encodeInteger(15)),
            DerValue.encode(DerValue.CONTEXT + 2, encPart.asn1Encode())));
    }
}
