/*
 * Checks that Krb5Debug puts its prefix before what it prints, and that it prints strings, byte
 * dumps and exceptions only at enabled levels. The property is set in a static block so that it is
 * in place before Krb5Debug loads. After that, set and unset change the levels, and OFF silences
 * KDC even right after KDC was set again.
 */
package com.ibm.security.krb5;

import static org.junit.Assert.assertEquals;

import com.ibm.security.CapturedOut;

import org.junit.Rule;
import org.junit.Test;

public class Krb5DebugTest
{
    static {
        // read once, when Krb5Debug is loaded; any value enables KDC alone
        System.setProperty("com.ibm.security.krb5.Krb5Debug", "x");
    }

    @Rule
    public final CapturedOut out = new CapturedOut();

    @Test
    public void tracesLevelsWithPrefix()
    {
        Krb5Debug debug = new Krb5Debug("p ");
        debug.out(Krb5Debug.KDC, "m");
        assertEquals("p m\n", out.printed());
        debug.out(Krb5Debug.KDC, new byte[] {0x41});
        // One byte leaves 15 empty slots of three spaces each, which gives 45 spaces before the
        // printable column.
        assertEquals("p 0000: 41" + String.format("%45s", "") + "  A\n\n", out.printed());
        debug.out(Krb5Debug.KDC, new Exception("e"));
        assertEquals("p java.lang.Exception: e\n", out.printed());
        debug.out(Krb5Debug.TGS, "m");
        assertEquals("", out.printed());

        debug.set(Krb5Debug.TGS);
        debug.out(Krb5Debug.TGS, "t");
        assertEquals("p t\n", out.printed());
        debug.unset(Krb5Debug.ALL);
        debug.out(Krb5Debug.KDC, "m");
        debug.out(Krb5Debug.TGS, "t");
        assertEquals("", out.printed());
        debug.set(Krb5Debug.KDC);
        debug.set(Krb5Debug.OFF);
        debug.out(Krb5Debug.KDC, "m");
        assertEquals("", out.printed());
    }
}
