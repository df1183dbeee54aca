package com.ibm.security.krb5.internal;

import com.ibm.security.krb5.Asn1Exception;
import com.ibm.security.util.DerValue;

import java.io.IOException;

/** A KRB-ERROR message, [APPLICATION 30]: read for its error-code [6] and e-text [11]. */
public class KRBError
{
    public final int errorCode;
    public final String eText;

    /** Reads a KRB-ERROR; throws Asn1Exception when the value is not one. */
    public KRBError(DerValue encoding) throws Asn1Exception, IOException
    {
        if (encoding.getTag() != DerValue.APPLICATION + 30) {
            throw new Asn1Exception(40); // KRB_AP_ERR_MSG_TYPE
        }
        // getFields(13) accepts tags [0] to [12]; only error-code and e-text are read.
        DerValue[] fields = encoding.getFields(13);
        errorCode = fields[6].getInteger();
        // e-text is optional; when absent it is null.
        eText = fields[11] == null ? null : fields[11].getGeneralString();
    }
}
