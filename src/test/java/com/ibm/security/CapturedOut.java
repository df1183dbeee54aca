package com.ibm.security;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.rules.ExternalResource;

/** Captures System.out for a test, where the tracing facilities print. */
public class CapturedOut
    extends ExternalResource
{
    private final ByteArrayOutputStream out = new ByteArrayOutputStream();
    private PrintStream stdout;

    @Override
    protected void before()
    {
        // Held so that after() can put the original stream back.
        stdout = System.out;
        System.setOut(new PrintStream(out, true));
    }

    @Override
    protected void after()
    {
        System.setOut(stdout);
    }

    /** Returns what was printed since the last call. */
    public String printed()
    {
        String s = out.toString();
        // Reset so each call returns only the output since the previous one.
        out.reset();
        return s;
    }
}
