/*
 * Carries a Kerberos key as an etype plus raw bytes. EncryptedData reads the bytes directly
 * through the package-private keyValue when it encrypts or decrypts. A key is made from a type and
 * bytes, copied from another key, or parsed from DER, and asn1Encode writes both fields.
 */
package com.ibm.security.krb5;

import com.ibm.security.util.DerValue;

import java.io.IOException;

/** A Kerberos key: its encryption type and its bytes; in DER SEQUENCE {keytype [0], keyvalue [1]}. */
public class EncryptionKey
{
    private final int keyType;
    final byte[] keyValue;

    public EncryptionKey(int keyType, byte[] keyValue)
    {
        this.keyType = keyType;
        // Cloned, so later changes to the caller's array cannot alter the key.
        this.keyValue = keyValue.clone();
    }

    public EncryptionKey(EncryptionKey key)
    {
        this(key.keyType, key.keyValue);
    }

    public EncryptionKey(DerValue encoding) throws IOException
    {
        DerValue[] fields = encoding.getFields(2);
        keyType = fields[0].getInteger();
        keyValue = fields[1].getOctetString();
    }

    public int getEType()
    {
        return keyType;
    }

    public byte[] asn1Encode()
    {
        return DerValue.encode(DerValue.SEQUENCE,
            DerValue.encode(DerValue.CONTEXT + 0, DerValue.encodeInteger(keyType)),
            DerValue.encode(DerValue.CONTEXT + 1, DerValue.encode(DerValue.OCTET_STRING, keyValue)));
    }
}
