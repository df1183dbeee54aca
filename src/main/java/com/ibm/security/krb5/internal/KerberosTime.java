/*
 * Stores a time as epoch seconds plus microseconds within the second. The no-argument constructor
 * reads the clock to microsecond precision, but the DER form keeps whole seconds only. So
 * asn1Encode drops the microseconds, and the parsing constructor sets them to 0.
 */
package com.ibm.security.krb5.internal;

import com.ibm.security.util.DerValue;

import java.io.IOException;
import java.time.Instant;
import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;

/** A Kerberos time, written and read as GeneralizedTime YYYYMMDDHHMMSSZ (UTC, whole seconds). */
public class KerberosTime
{
    private static final DateTimeFormatter FORMAT = DateTimeFormatter.ofPattern("uuuuMMddHHmmss'Z'");

    private final long seconds;
    private final int microSeconds;

    /** The current time. */
    public KerberosTime()
    {
        Instant now = Instant.now();
        seconds = now.getEpochSecond();
        // Nanoseconds divided by 1000: for example, 123456789 ns gives 123456 microseconds.
        microSeconds = now.getNano() / 1000;
    }

    KerberosTime(DerValue encoding) throws IOException
    {
        seconds = LocalDateTime.parse(encoding.getGeneralizedTime(), FORMAT).toEpochSecond(ZoneOffset.UTC);
        microSeconds = 0;
    }

    /** Seconds since the epoch. */
    public long getSeconds()
    {
        return seconds;
    }

    /** Microseconds within the second. */
    public int getMicroSeconds()
    {
        return microSeconds;
    }

    byte[] asn1Encode()
    {
        return DerValue.encodeString(DerValue.GENERALIZED_TIME,
            FORMAT.format(LocalDateTime.ofEpochSecond(seconds, 0, ZoneOffset.UTC)));
    }
}
