package com.ibm.security.krb5;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class Krb5DebugTest
{
    static {
        // read once, when Krb5Debug is loaded; any value enables KDC alone
        System.setProperty("com.ibm.security.krb5.Krb5Debug", "x");
    }

    private final PrintStream stdout = System.out;
    private final ByteArrayOutputStream out = new ByteArrayOutputStream();

    @Before
    public void capture()
    {
        System.setOut(new PrintStream(out, true));
    }

    @After
    public void restore()
    {
        System.setOut(stdout);
    }

    private String printed()
    {
        String s = out.toString();
        out.reset();
        return s;
    }

    @Test
    public void tracesLevelsWithPrefix()
    {
        Krb5Debug debug = new Krb5Debug("p ");
        debug.out(Krb5Debug.KDC, "m");
        assertEquals("p m\n", printed());
        debug.out(Krb5Debug.KDC, new byte[] {0x41});
        assertEquals("p 0000: 41" + String.format("%45s", "") + "  A\n\n", printed());
        debug.out(Krb5Debug.KDC, new Exception("e"));
        assertEquals("p java.lang.Exception: e\n", printed());
        debug.out(Krb5Debug.TGS, "m");
        assertEquals("", printed());

        debug.set(Krb5Debug.TGS);
        debug.out(Krb5Debug.TGS, "t");
        assertEquals("p t\n", printed());
        debug.unset(Krb5Debug.ALL);
        debug.out(Krb5Debug.KDC, "m");
        debug.out(Krb5Debug.TGS, "t");
        assertEquals("", printed());
        debug.set(Krb5Debug.KDC);
        debug.set(Krb5Debug.OFF);
        debug.out(Krb5Debug.KDC, "m");
        assertEquals("", printed());
    }
}
