/*
 * Checks that Debug prints a message only when its category is enabled, reading System.out through
 * CapturedOut. It covers the default category when no property is set, and turning all categories
 * on and off with set and unset. It also covers a Debug built from a BitSet of categories, and
 * OPTS_OFF silencing a category that was enabled.
 */
package com.ibm.security.jgss;

import static org.junit.Assert.assertEquals;

import com.ibm.security.CapturedOut;

import java.util.BitSet;

import org.junit.Rule;
import org.junit.Test;

public class DebugTest
{
    @Rule
    public final CapturedOut out = new CapturedOut();

    @Test
    public void tracesOnlyEnabledCategories()
    {
        Debug debug = new Debug();   // no property: the application category
        debug.out(Debug.OPTS_CAT_APPLICATION, "m");
        assertEquals("m\n", out.printed());
        debug.out(Debug.OPTS_CAT_APPLICATION, new byte[] {0x41, 0x00});
        // Two bytes leave 14 of the 16 slots empty, at three spaces each, which gives 42 spaces
        // before the printable column; a blank line follows the dump.
        assertEquals("0000: 41 00" + String.format("%42s", "") + "  A.\n\n", out.printed());
        debug.out(Debug.OPTS_CAT_CONTEXT, "m");
        assertEquals("", out.printed());

        debug.set(Debug.OPTS_ALL);
        debug.out(Debug.OPTS_CAT_CONTEXT, "m");
        assertEquals("m\n", out.printed());
        assertEquals(Debug.class.getName(), debug.toString());
        debug.unset(Debug.OPTS_ALL);
        debug.out(Debug.OPTS_CAT_APPLICATION, "m");
        assertEquals("", out.printed());

        BitSet wrap = new BitSet();
        wrap.set(Debug.OPTS_CAT_WRAP);
        debug = new Debug(wrap);
        debug.out(Debug.OPTS_CAT_WRAP, "w");
        debug.out(Debug.OPTS_CAT_APPLICATION, "a");
        assertEquals("w\n", out.printed());
        debug.set(Debug.OPTS_OFF);
        debug.out(Debug.OPTS_CAT_WRAP, "w");
        assertEquals("", out.printed());
    }
}
