/*
 * Tests KrbApRep in both roles: a server builds a reply for an AP-REQ, and a client parses it with
 * the same credentials and request. Round trips run for etypes 3, 17 and 18. They cover a subkey
 * taken from the session key and a subkey that is given, with and without a sequence number. The
 * rejection tests give the client a reply meant for another request, a reply under the wrong key,
 * KRB-ERROR messages, and a value that is neither kind of message, and they check the exception
 * class and returnCode.
 */
package com.ibm.security.krb5;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import com.ibm.security.krb5.internal.KdcErrException;
import com.ibm.security.krb5.internal.KrbApErrException;
import com.ibm.security.util.DerValue;

import java.util.Random;

import org.junit.Test;

public class KrbApRepTest
{
    /**
     * One DES etype and both AES ones; the key method sizes the key bytes to fit each.
     */
    private static final int[] ETYPES = {3, 17, 18};

    private static EncryptionKey key(int eType, int seed)
    {
        // The key length follows the etype: 32 bytes for 18, 16 for 17, and 8 otherwise. A seeded
        // Random gives the same key for the same seed.
        byte[] bytes = new byte[eType == 18 ? 32 : eType == 17 ? 16 : 8];
        new Random(seed).nextBytes(bytes);
        return new EncryptionKey(eType, bytes);
    }

    @Test
    public void serverBuildsMutualReplyThatClientReads() throws Exception
    {
        for (int eType : ETYPES) {
            Credentials creds = new Credentials(key(eType, eType));
            KrbApReq apreq = new KrbApReq(creds);
            KrbApRep server = new KrbApRep(apreq, true, true);
            KrbApRep client = new KrbApRep(server.getMessage(), creds, apreq);
            assertEquals(eType, client.getSubKey().getEType());
            // With the boolean form, the expected subkey bytes equal the session key's bytes.
            assertArrayEquals(creds.getSessionKey().keyValue, client.getSubKey().keyValue);
            assertNotNull(client.getSeqNumber());
            assertEquals(server.getSeqNumber(), client.getSeqNumber());
        }
    }

    @Test
    public void serverBuildsReplyWithGivenKeyThatClientReads() throws Exception
    {
        for (int eType : ETYPES) {
            Credentials creds = new Credentials(key(eType, eType));
            KrbApReq apreq = new KrbApReq(creds);
            EncryptionKey subKey = key(17, 99);
            // A given subkey of etype 17 must come through even when the session key has another
            // etype; false here leaves the sequence number out.
            KrbApRep server = new KrbApRep(apreq, subKey, false);
            KrbApRep client = new KrbApRep(new DerValue(server.getMessage()), creds, apreq);
            assertEquals(17, client.getSubKey().getEType());
            assertArrayEquals(subKey.keyValue, client.getSubKey().keyValue);
            assertNull(client.getSeqNumber());

            // A null subkey makes the session key the expected subkey again.
            server = new KrbApRep(apreq, null, true);
            client = new KrbApRep(server.getMessage(), creds, apreq);
            assertArrayEquals(creds.getSessionKey().keyValue, client.getSubKey().keyValue);
            assertEquals(server.getSeqNumber(), client.getSeqNumber());
        }
    }

    private static void assertFailsWith(int code, Class<?> type, byte[] reply, Credentials creds, KrbApReq apreq)
        throws Exception
    {
        try {
            new KrbApRep(reply, creds, apreq);
            fail("accepted");
        } catch (KrbException e) {
            assertEquals(type, e.getClass());
            assertEquals(code, e.returnCode());
        }
    }

    private static byte[] krbError(int code, String eText)
    {
        return DerValue.encode(DerValue.APPLICATION + 30, DerValue.encode(DerValue.SEQUENCE,
            DerValue.encode(DerValue.CONTEXT + 0, DerValue.encodeInteger(5)),
            DerValue.encode(DerValue.CONTEXT + 1, DerValue.encodeInteger(30)),
            DerValue.encode(DerValue.CONTEXT + 6, DerValue.encodeInteger(code)),
            eText == null ? null
                : DerValue.encode(DerValue.CONTEXT + 11, DerValue.encodeString(DerValue.GENERAL_STRING, eText))));
    }

    @Test
    public void clientRejectsBadReplies() throws Exception
    {
        Credentials creds = new Credentials(key(18, 1));
        KrbApReq apreq = new KrbApReq(creds);
        byte[] reply = new KrbApRep(apreq, true, true).getMessage();

        // The pause gives the second request a different ctime from the first, so the reply no
        // longer matches it and code 46 is expected.
        Thread.sleep(2);
        KrbApReq other = new KrbApReq(creds);
        assertFailsWith(46, KrbApErrException.class, reply, creds, other);

        assertFailsWith(31, KrbApErrException.class, reply, new Credentials(key(18, 2)), apreq);

        try {
            // The e-text ends in a NUL byte, and the expected message does not have it.
            new KrbApRep(krbError(37, "skew\0"), creds, apreq);
            fail("accepted");
        } catch (KrbException e) {
            assertEquals(37, e.returnCode());
            assertEquals("skew", e.getMessage());
        }
        assertFailsWith(41, KrbException.class, krbError(41, null), creds, apreq);
        // An absent e-text and an empty one are both expected to give an exception of exactly the
        // class KrbException, with code 41.
        assertFailsWith(41, KrbException.class, krbError(41, ""), creds, apreq);

        // A bare SEQUENCE has neither the APPLICATION 15 tag nor the APPLICATION 30 tag, so code
        // 40 is expected.
        byte[] neither = DerValue.encode(DerValue.SEQUENCE, DerValue.encodeInteger(5));
        assertFailsWith(40, Asn1Exception.class, neither, creds, apreq);
    }

    @Test
    public void serverRejectsEncryptionTypeThatIsNotImplemented() throws Exception
    {
        KrbApReq apreq = new KrbApReq(new Credentials(new EncryptionKey(20, new byte[32])));
        try {
            new KrbApRep(apreq, true, true);
            fail("accepted");
        } catch (KrbException e) {
            assertEquals(KdcErrException.class, e.getClass());
            assertEquals(14, e.returnCode());
        }
    }
}
