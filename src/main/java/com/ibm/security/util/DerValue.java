package com.ibm.security.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

/**
 * One DER value: its tag (a single identifier octet) and its contents.
 * Reads and writes what the Kerberos messages use: SEQUENCE, context [n] and
 * APPLICATION tags, INTEGER, OCTET STRING, GeneralString and GeneralizedTime.
 */
public class DerValue
{
    public static final int INTEGER = 0x02;
    public static final int OCTET_STRING = 0x04;
    public static final int GENERALIZED_TIME = 0x18;
    public static final int GENERAL_STRING = 0x1B;
    public static final int SEQUENCE = 0x30;
    /** APPLICATION + n is the tag [APPLICATION n], constructed. */
    public static final int APPLICATION = 0x60;
    /** CONTEXT + n is the tag [n], constructed. */
    public static final int CONTEXT = 0xA0;

    private final int tag;
    private final byte[] data;
    private final int end;

    /** Reads the first DER value of the bytes; bytes after it are ignored. */
    public DerValue(byte[] bytes) throws IOException
    {
        this(bytes, 0);
    }

    /**
     * Lengths of up to three octets (16777215) are read; indefinite length (0x80) and longer forms
     * throw.
     */
    private DerValue(byte[] buf, int pos) throws IOException
    {
        if (buf.length - pos < 2) {
            throw new IOException("DER value is truncated");
        }
        tag = buf[pos++] & 0xff;
        int len = buf[pos++] & 0xff;
        if (len >= 0x80) {
            int n = len - 0x80;
            if (n < 1 || n > 3 || buf.length - pos < n) {
                throw new IOException("bad DER length");
            }
            for (len = 0; n > 0; n--) {
                // Big-endian: 82 01 2C gives length 0x012C = 300.
                len = (len << 8) | (buf[pos++] & 0xff);
            }
        }
        // Checked after the length is decoded, so the copy never reads past the buffer.
        if (buf.length - pos < len) {
            throw new IOException("DER value is truncated");
        }
        data = Arrays.copyOfRange(buf, pos, pos + len);
        // The offset just past this value in buf, which getFields uses to step to the next field.
        end = pos + len;
    }

    public int getTag()
    {
        return tag;
    }

    /** Returns the DER encoding of this value alone. */
    public byte[] toByteArray()
    {
        return encode(tag, data);
    }

    /**
     * Reads the SEQUENCE that this value is, or that it holds under an
     * APPLICATION tag, and returns its fields [0] to [count - 1] by number,
     * each the value inside its tag; absent fields are null.
     */
    public DerValue[] getFields(int count) throws IOException
    {
        // Tags 0x60 to 0x7F ([APPLICATION 0-31], constructed) wrap the SEQUENCE, which is parsed
        // from the contents.
        DerValue seq = (tag & 0xe0) == APPLICATION ? new DerValue(data) : this;
        if (seq.tag != SEQUENCE) {
            throw new IOException("not a DER SEQUENCE");
        }
        DerValue[] fields = new DerValue[count];
        for (int pos = 0; pos < seq.data.length; ) {
            DerValue field = new DerValue(seq.data, pos);
            // A tag below 0xA0 gives a negative n and fails; a repeated field number overwrites
            // the earlier one.
            int n = field.tag - CONTEXT;
            if (n < 0 || n >= count) {
                throw new IOException("unexpected DER tag " + field.tag);
            }
            // Unwraps the [n] tag: the contents are parsed as one inner value, and bytes after it
            // are ignored.
            fields[n] = new DerValue(field.data);
            pos = field.end;
        }
        return fields;
    }

    public int getInteger() throws IOException
    {
        // intValue keeps the low 32 bits, so larger INTEGERs wrap; empty contents throw
        // NumberFormatException.
        return new BigInteger(contents(INTEGER)).intValue();
    }

    public byte[] getOctetString() throws IOException
    {
        return contents(OCTET_STRING);
    }

    public String getGeneralString() throws IOException
    {
        return new String(contents(GENERAL_STRING), StandardCharsets.UTF_8);
    }

    public String getGeneralizedTime() throws IOException
    {
        return new String(contents(GENERALIZED_TIME), StandardCharsets.US_ASCII);
    }

    private byte[] contents(int expected) throws IOException
    {
        if (tag != expected) {
            throw new IOException("unexpected DER tag " + tag);
        }
        // Cloned so that callers cannot change this value's data.
        return data.clone();
    }

    /**
     * Returns the DER encoding of a value with the given tag whose contents
     * are the given encodings in order; null ones (absent fields) are left out.
     */
    public static byte[] encode(int tag, byte[]... contents)
    {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        for (byte[] c : contents) {
            if (c != null) {
                body.write(c, 0, c.length);
            }
        }
        int len = body.size();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(tag);
        // Short form below 128; otherwise 0x80 + n, then n big-endian octets: 300 gives 82 01 2C.
        if (len < 0x80) {
            out.write(len);
        } else {
            // Three octets cover up to 16777215, matching what the reader accepts.
            int n = len < 0x100 ? 1 : len < 0x10000 ? 2 : 3;
            out.write(0x80 + n);
            for (int i = n - 1; i >= 0; i--) {
                // write keeps only the low 8 bits of the shifted length.
                out.write(len >> (8 * i));
            }
        }
        out.write(body.toByteArray(), 0, len);
        return out.toByteArray();
    }

    public static byte[] encodeInteger(int value)
    {
        // Minimal two's complement: 128 encodes as 02 02 00 80, and -1 as 02 01 FF.
        return encode(INTEGER, BigInteger.valueOf(value).toByteArray());
    }

    /** For GeneralString and GeneralizedTime. */
    public static byte[] encodeString(int tag, String value)
    {
        // Both string types are written as UTF-8 bytes.
        return encode(tag, value.getBytes(StandardCharsets.UTF_8));
    }
}
