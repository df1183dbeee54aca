package com.ibm.security.jgss;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.BitSet;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class DebugTest
{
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
    public void tracesOnlyEnabledCategories()
    {
        Debug debug = new Debug();   // no property: the application category
        debug.out(Debug.OPTS_CAT_APPLICATION, "m");
        assertEquals("m\n", printed());
        debug.out(Debug.OPTS_CAT_APPLICATION, new byte[] {0x41, 0x00});
        assertEquals("0000: 41 00" + String.format("%42s", "") + "  A.\n\n", printed());
        debug.out(Debug.OPTS_CAT_CONTEXT, "m");
        assertEquals("", printed());

        debug.set(Debug.OPTS_ALL);
        debug.out(Debug.OPTS_CAT_CONTEXT, "m");
        assertEquals("m\n", printed());
        assertEquals(Debug.class.getName(), debug.toString());
        debug.unset(Debug.OPTS_ALL);
        debug.out(Debug.OPTS_CAT_APPLICATION, "m");
        assertEquals("", printed());

        BitSet wrap = new BitSet();
        wrap.set(Debug.OPTS_CAT_WRAP);
        debug = new Debug(wrap);
        debug.out(Debug.OPTS_CAT_WRAP, "w");
        debug.out(Debug.OPTS_CAT_APPLICATION, "a");
        assertEquals("w\n", printed());
        debug.set(Debug.OPTS_OFF);
        debug.out(Debug.OPTS_CAT_WRAP, "w");
        assertEquals("", printed());
    }
}
