package com.ibm.security.krb5;

import com.ibm.security.krb5.internal.APRep;
import com.ibm.security.krb5.internal.EncAPRepPart;
import com.ibm.security.krb5.internal.KRBError;
import com.ibm.security.krb5.internal.KdcErrException;
import com.ibm.security.krb5.internal.KerberosTime;
import com.ibm.security.krb5.internal.KrbApErrException;
import com.ibm.security.krb5.internal.LocalSeqNumber;
import com.ibm.security.krb5.internal.SeqNumber;
import com.ibm.security.krb5.internal.crypto.KrbCryptoException;
import com.ibm.security.util.DerValue;

import java.io.IOException;

public class KrbApRep
{
    private EncAPRepPart encRepPart;
    private APRep apRep;
    private byte[] message;
    private byte[] rawBytes;

    /**
     * Constructs an AP-REP message for the given AP-REQ. If useSubKey is
     * true, a copy of the session key of the AP-REQ credentials is set as
     * subkey in the KRB-AP-REP message. A sequence number is always
     * generated.
     * 
     * @param apreq
     *            KrbApReq
     * @param mutual
     *            if mutual authentication is required.
     * @param useSubKey
     *            use subkey.
     */
    public KrbApRep(KrbApReq apreq, boolean mutual, boolean useSubKey)
        throws KrbException, IOException
    {
        EncryptionKey subKey = null;
        if (useSubKey)
        {
            subKey = new EncryptionKey(apreq.getCreds().getSessionKey());
        }

        init(apreq, subKey, new LocalSeqNumber());

    }

    /**
     * Constructs a KRB-AP-REP message. If key is null, the session key of the
     * AP-REQ credentials is used as subkey. If useSeqNumber is true, a
     * sequence number is generated and set in the KRB-AP-REP message.
     * 
     * @param apreq
     *            KrbApReq
     * @param key
     *            the subkey, or null.
     * @param useSeqNumber
     *            use sequence number.
     */
    public KrbApRep(KrbApReq apreq, EncryptionKey key, boolean useSeqNumber)
        throws KrbException, IOException
    {
        SeqNumber seqNumber = null;
        if (useSeqNumber)
        {
            seqNumber = new LocalSeqNumber();
        }

        if (key == null)
        {
            key = apreq.getCreds().getSessionKey();
        }

        init(apreq, key, seqNumber);
    }

    /**
     * Constructs a KrbApRep object by its ASN.1 encoding.
     * 
     * @param bytes
     *            the ASN.1 encoding.
     * @param cred
     *            the Credentials.
     * @param apreq
     *            KrbApReq
     * @exception Asn1Exception,
     *                KrbApErrException
     */
    public KrbApRep(byte[] bytes, Credentials cred, KrbApReq apreq)
        throws KrbException, IOException
    {
        this(bytes, cred);
        checkTime(apreq);
    }

    public KrbApRep(DerValue encoding, Credentials cred, KrbApReq apreq)
        throws KrbException, IOException
    {
        this(encoding, cred);
        checkTime(apreq);
    }

    void init(KrbApReq apreq, EncryptionKey key, SeqNumber seqNumber)
        throws KrbException, IOException
    {
        KerberosTime time = apreq.getCtime();
        int microSec = apreq.getCusec();
        EncryptionKey serviceKey = apreq.getCreds().sessionKey;

        createEncPart(serviceKey, time, microSec, key, seqNumber);
        message = apRep.asn1Encode();
    }

    KrbApRep(byte[] bytes, Credentials cred)
        throws KrbException, IOException
    {
        this(new DerValue(bytes), cred);
    }

    KrbApRep(DerValue encoding, Credentials cred)
        throws KrbException, IOException
    {
        APRep apRep;
        try
        {
            apRep = new APRep(encoding);
        }
        catch (Asn1Exception e)
        {
            // not an AP-REP; the reply is parsed as KRB-ERROR instead
            KRBError err = new KRBError(encoding);
            String eText = (err.eText != null && err.eText.endsWith("\0")) ? err.eText
                .substring(0, err.eText.length() - 1) : err.eText;
            throw new KrbException(err.errorCode, eText, true);
        }
        EncryptedData encPart = apRep.encPart;

        byte[] temp = null;
        if (encPart.isDesEncType())
        {
            temp = encPart.decrypt(
                cred.sessionKey,
                12);
            temp = encPart.reset(temp, true);
        }
        else if (encPart.isAES128EncType())
        {
            temp = encPart.decrypt(
                cred.sessionKey,
                12);
            temp = encPart.reset(temp, true);
        }
        else if (encPart.isAES256EncType())
        {
            temp = encPart.decrypt(
                cred.sessionKey,
                12);
            temp = encPart.reset(temp, true);
        }
        else
        {
            temp = encPart.decrypt(
                cred.sessionKey,
                12);
        }
        DerValue v = new DerValue(temp);
        encRepPart = new EncAPRepPart(v);
    }

    void checkTime(KrbApReq apreq)
        throws KrbException, IOException
    {
        if (encRepPart.getTime().getSeconds() != apreq.getCtime()
            .getSeconds()
            || encRepPart.getMicroSeconds() != apreq.getCtime()
                .getMicroSeconds())
        {
            throw new KrbApErrException(46);
        }
    }

    public EncryptionKey getSubKey()
    {
        return encRepPart.getSubKey();
    }

    public Integer getSeqNumber()
    {
        return encRepPart.getSeqNumber();
    }

    public byte[] getMessage()
    {
        return message;
    }

    private void createEncPart(EncryptionKey serviceKey,
        KerberosTime time, int microSec, EncryptionKey subKey, SeqNumber seqNumber)
        throws Asn1Exception, IOException, KdcErrException,
        KrbCryptoException
    {

        Integer seqNum = null;
        if (seqNumber != null)
        {
            seqNum = seqNumber.current();
        }
        encRepPart = new EncAPRepPart(time, microSec, subKey, seqNum);
        byte[] temp = encRepPart.asn1Encode();

        EncryptedData encPart = null;
        if (EncryptedData.isDesEncType(serviceKey.getEType()))
        {
            encPart = new EncryptedData(serviceKey, temp,
                12);
        }
        else if (EncryptedData.isAES128EncType(serviceKey
            .getEType()))
        {
            encPart = new EncryptedData(serviceKey, temp,
                12);
        }
        else if (EncryptedData.isAES256EncType(serviceKey
            .getEType()))
        {
            encPart = new EncryptedData(serviceKey, temp,
                12);
        }
        else
        {
            encPart = new EncryptedData(serviceKey, temp,
                12);
        }
        apRep = new APRep(encPart);
    }
}
