/*
 * Runs a whole AP-REP exchange in one process. The server side builds an encoded reply for an
 * AP-REQ over a random AES256 session key and passes it to Krb5Debug at the KDC level. The client
 * side then parses it with the same credentials and request, and prints the subkey's etype and the
 * sequence number.
 */
import com.ibm.security.krb5.Credentials;
import com.ibm.security.krb5.EncryptionKey;
import com.ibm.security.krb5.Krb5Debug;
import com.ibm.security.krb5.KrbApRep;
import com.ibm.security.krb5.KrbApReq;

import java.security.SecureRandom;

/** A server answers an AP-REQ made over an AES256 session key; the client reads its AP-REP. */
public class ApRepExample
{
    public static void main(String[] args) throws Exception
    {
        byte[] sessionKey = new byte[32];
        new SecureRandom().nextBytes(sessionKey);
        // Etype 18 is AES256, which is why the key has 32 bytes.
        Credentials creds = new Credentials(new EncryptionKey(18, sessionKey));
        KrbApReq apreq = new KrbApReq(creds);

        byte[] message = new KrbApRep(apreq, true, true).getMessage();
        new Krb5Debug("AP-REP: ").out(Krb5Debug.KDC, message);

        KrbApRep reply = new KrbApRep(message, creds, apreq);
        System.out.println("subkey etype: " + reply.getSubKey().getEType());
        System.out.println("sequence number: " + reply.getSeqNumber());
    }
}
