/*
 * Holds one Kerberos EncryptedData value, made either by encrypting plain bytes under a key and
 * key usage or by parsing its DER form; asn1Encode writes it back. Encryption and decryption look
 * up a kerb-crypto handler by etype. An etype with no handler becomes KdcErrException 14, a failed
 * integrity check becomes KrbApErrException 31, and any other kerb-crypto failure becomes
 * KrbCryptoException with its message. The etype tests sort by number: 1 to 3 are DES, 17 is
 * AES128 and 18 is AES256.
 */
package com.ibm.security.krb5;

import com.ibm.security.krb5.internal.KdcErrException;
import com.ibm.security.krb5.internal.KrbApErrException;
import com.ibm.security.krb5.internal.crypto.KrbCryptoException;
import com.ibm.security.util.DerValue;

import org.apache.kerby.kerberos.kerb.KrbErrorCode;
import org.apache.kerby.kerberos.kerb.crypto.EncTypeHandler;
import org.apache.kerby.kerberos.kerb.crypto.EncryptionHandler;

import java.io.IOException;

/**
 * Kerberos EncryptedData, in DER SEQUENCE {etype [0], kvno [1] OPTIONAL, cipher [2]}.
 * The RFC 3961/3962 encryption is handed on to kerb-crypto.
 */
public class EncryptedData
{
    private final int eType;
    /**
     * Null when the key version is absent, and then asn1Encode leaves out field [1]; the
     * encrypting constructor always sets it null.
     */
    private final Integer kvno;
    private final byte[] cipher;

    /** Encrypts the plain bytes with the key under the key usage. */
    public EncryptedData(EncryptionKey key, byte[] plain, int usage)
        throws KdcErrException, KrbCryptoException
    {
        eType = key.getEType();
        kvno = null;
        EncTypeHandler handler = handler(eType);
        try {
            cipher = handler.encrypt(plain, key.keyValue, usage);
        } catch (org.apache.kerby.kerberos.kerb.KrbException e) {
            throw new KrbCryptoException(e.getMessage());
        }
    }

    public EncryptedData(DerValue encoding) throws IOException
    {
        // Fields come back by their context number, so [1] may be null while [0] and [2] are read
        // directly.
        DerValue[] fields = encoding.getFields(3);
        eType = fields[0].getInteger();
        kvno = fields[1] == null ? null : fields[1].getInteger();
        cipher = fields[2].getOctetString();
    }

    public byte[] asn1Encode()
    {
        return DerValue.encode(DerValue.SEQUENCE,
            DerValue.encode(DerValue.CONTEXT + 0, DerValue.encodeInteger(eType)),
            kvno == null ? null : DerValue.encode(DerValue.CONTEXT + 1, DerValue.encodeInteger(kvno)),
            DerValue.encode(DerValue.CONTEXT + 2, DerValue.encode(DerValue.OCTET_STRING, cipher)));
    }

    /** Decrypts with the key under the key usage; DES leaves its padding after the plain bytes. */
    public byte[] decrypt(EncryptionKey key, int usage)
        throws KdcErrException, KrbApErrException, KrbCryptoException
    {
        EncTypeHandler handler = handler(eType);
        try {
            return handler.decrypt(cipher, key.keyValue, usage);
        } catch (org.apache.kerby.kerberos.kerb.KrbException e) {
            // A failed integrity check is the one failure that keeps a Kerberos code here (31);
            // the tests expect it when a reply is decrypted with the wrong key.
            if (e.getKrbErrorCode() == KrbErrorCode.KRB_AP_ERR_BAD_INTEGRITY) {
                throw new KrbApErrException(31);
            }
            throw new KrbCryptoException(e.getMessage());
        }
    }

    private static EncTypeHandler handler(int eType) throws KdcErrException
    {
        try {
            return EncryptionHandler.getEncHandler(eType);
        } catch (org.apache.kerby.kerberos.kerb.KrbException e) {
            throw new KdcErrException(14);
        }
    }

    /** For DER-encoded data, returns the first DER value alone, dropping what follows it. */
    public byte[] reset(byte[] data, boolean encoded) throws IOException
    {
        // toByteArray rebuilds the encoding from the tag and contents, so the result is a new
        // array; with encoded false the caller's own array comes back.
        return encoded ? new DerValue(data).toByteArray() : data;
    }

    public boolean isDesEncType()
    {
        return isDesEncType(eType);
    }

    public boolean isAES128EncType()
    {
        return isAES128EncType(eType);
    }

    public boolean isAES256EncType()
    {
        return isAES256EncType(eType);
    }

    public static boolean isDesEncType(int eType)
    {
        return eType == 1 || eType == 2 || eType == 3;
    }

    public static boolean isAES128EncType(int eType)
    {
        return eType == 17;
    }

    public static boolean isAES256EncType(int eType)
    {
        return eType == 18;
    }
}
