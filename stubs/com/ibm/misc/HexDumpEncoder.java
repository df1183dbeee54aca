/*
 * Stand-in for the runtime's hex dump encoder, which can't be had here.
 * Written from its callers (Debug, Krb5Debug): only encodeBuffer(byte[]).
 */
package com.ibm.misc;

public class HexDumpEncoder
{
    /**
     * Returns one line per 16 bytes: the offset, the bytes in hex separated
     * by spaces, and the same bytes as printable characters ('.' for others).
     */
    public String encodeBuffer(byte[] buf)
    {
        StringBuilder sb = new StringBuilder();
        for (int off = 0; off < buf.length; off += 16) {
            StringBuilder text = new StringBuilder();
            sb.append(String.format("%04X:", off));
            for (int i = off; i < off + 16; i++) {
                if (i < buf.length) {
                    int b = buf[i] & 0xff;
                    sb.append(String.format(" %02X", b));
                    text.append(b >= 0x20 && b < 0x7f ? (char) b : '.');
                } else {
                    sb.append("   ");
                }
            }
            sb.append("  ").append(text).append('\n');
        }
        return sb.toString();
    }
}
