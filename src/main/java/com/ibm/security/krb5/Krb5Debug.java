/*
 * Switches debug output per category through one static BitSet shared by every instance, filled
 * once at class load by parsing a configuration string returned from a privileged action. Each
 * instance adds its own prefix, and the out and exception methods print only when the category's
 * bit or the ALL bit is set, starting each line with a per-category label. A failure while
 * printing clears every bit, so later calls print nothing, and rebuilds the cached text that
 * toString returns. Some configuration tokens end the process instead of enabling a category.
 */
package com.ibm.security.krb5;

import com.ibm.misc.HexDumpEncoder;

import java.security.AccessController;
import java.util.BitSet;
import java.util.StringTokenizer;

public class Krb5Debug {
    /**
     * Category numbers serve both as bit indexes in enabled and as indexes into prefixes; ALL and
     * OFF act as switches and are never printed under their own label.
     */
    public static final int ALL = 1;
    public static final int OFF = 2;
    public static final int CCACHE = 3;
    public static final int AS = 4;
    public static final int CONFIG = 5;
    public static final int EXCEPTION = 6;
    public static final int CRYPTO = 7;
    public static final int KTAB = 8;
    public static final int KDC = 9;
    public static final int RCACHE = 10;
    public static final int TGS = 11;
    public static final int TOOL = 12;
    public static final int UTIL = 13;
    /**
     * LAST bounds the valid range, and prefixes holds one entry for each index 0 to LAST, so a new
     * category needs a larger LAST and a new prefixes entry.
     */
    public static final int LAST = 13;

    /**
     * Per-instance encoder, used only by the byte-array out method to produce a hex dump.
     */
    private HexDumpEncoder hexEncoder = new HexDumpEncoder();

    /**
     * Never null once constructed, because the constructor replaces a null argument with an empty
     * string.
     */
    private String prefix;

    /**
     * One more than LAST so that index LAST fits; index 0 is never set by set or loadConfig.
     */
    private static final int BIT_COUNT = LAST + 1;
    /**
     * Shared by all instances, and several methods replace the whole set rather than clearing bits
     * in it.
     */
    private static BitSet enabled = new BitSet(BIT_COUNT);

    private static String exitMessage;
    private static String config;
    /**
     * Stays null if the static initializer fails before updateDescription runs, and toString then
     * returns null.
     */
    private static String description;

    /**
     * Decoded once at class load; the index comments mark positions that other methods use: 0, 1
     * and 18 start error reports, 2 to 15 build the description, 16 and 17 replace null data, and
     * 19 to 38 are the configuration tokens and the separator used by loadConfig.
     */
    private static final String[] messages = {
        decodeString(decodeChars("")),
// 0
        decodeString(decodeChars("")),
// 1
        decodeString(decodeChars("")),
// 2
        decodeString(decodeChars("")),
// 3
        decodeString(decodeChars("")),
// 4
        decodeString(decodeChars("")),
// 5
        decodeString(decodeChars("")),
// 6
        decodeString(decodeChars("")),
// 7
        decodeString(decodeChars("")),
// 8
        decodeString(decodeChars("")),
// 9
        decodeString(decodeChars("")),
// 10
        decodeString(decodeChars("")),
// 11
        decodeString(decodeChars("")),
// 12
        decodeString(decodeChars("")),
// 13
        decodeString(decodeChars("")),
// 14
        decodeString(decodeChars("")),
// 15
        decodeString(decodeChars("")),
// 16
        decodeString(decodeChars("")),
// 17
        decodeString(decodeChars("")),
// 18
        decodeString(decodeChars("")),
// 19
        decodeString(decodeChars("")),
// 20
        decodeString(decodeChars("")),
// 21
        decodeString(decodeChars("")),
// 22
        decodeString(decodeChars("")),
// 23
        decodeString(decodeChars("")),
// 24
        decodeString(decodeChars("")),
// 25
        decodeString(decodeChars("")),
// 26
        decodeString(decodeChars("")),
// 27
        decodeString(decodeChars("")),
// 28
        decodeString(decodeChars("")),
// 29
        decodeString(decodeChars("")),
// 30
        decodeString(decodeChars("")),
// 31
        decodeString(decodeChars("")),
// 32
        decodeString(decodeChars("")),
// 33
        decodeString(decodeChars("")),
// 34
        decodeString(decodeChars("")),
// 35
        decodeString(decodeChars("")),
// 36
        decodeString(decodeChars("")),
// 37
        decodeString(decodeChars(""))
// 38
    };

    /**
     * One label for each category number, indexed by the level passed to the out methods.
     */
    private static final String[] prefixes = {
        decodeString(decodeChars("")),
// 0
        decodeString(decodeChars("")),
// 1
        decodeString(decodeChars("")),
// 2
        decodeString(decodeChars("")),
// 3
        decodeString(decodeChars("")),
// 4
        decodeString(decodeChars("")),
// 5
        decodeString(decodeChars("")),
// 6
        decodeString(decodeChars("")),
// 7
        decodeString(decodeChars("")),
// 8
        decodeString(decodeChars("")),
// 9
        decodeString(decodeChars("")),
// 10
        decodeString(decodeChars("")),
// 11
        decodeString(decodeChars("")),
// 12
        decodeString(decodeChars(""))
// 13
    };

    public Krb5Debug() {
        this(null);
    }

    public Krb5Debug(String prefix) {
        if (prefix != null)
            this.prefix = prefix;
        else
            this.prefix = "";
    }

    /**
     * A level above LAST still gets past on when ALL is set, so with ALL on, level 20 makes
     * prefixes[20] throw; the catch reports this and silences all output.
     */
    public void out(int level, String msg) {
        try {
            if (level == ALL) {
                return;
            }
            if (level == OFF) {
                return;
            }

            if (!on(level)) {
                return;
            }

            String outStr;
            if (prefix != null)
                outStr = prefixes[level] + prefix + msg;
            else
                outStr = prefixes[level] + msg;
            System.out.println(outStr);
            System.out.flush();

        } catch (Exception ex) {
            // Reports the failure, then replaces the set with an empty one, so a single failure
            // turns off every category for all instances.
            System.out.println(messages[0] + ex.toString());
            enabled = new BitSet(BIT_COUNT);
            updateDescription();
        }
    }

    /**
     * Null data prints a fixed text instead of a hex dump; this variant catches any Throwable and
     * disables output without printing a report.
     */
    public void out(int level, byte[] data) {
        try {
            if (level == ALL) {
                return;
            }
            if (level == OFF) {
                return;
            }

            if (!on(level)) {
                return;
            }

            String outStr;
            if (data == null)
                if (prefix != null)
                    outStr = prefixes[level] + prefix + messages[17];
                else
                    outStr = prefixes[level] + messages[16];
            else {
                String encoded = hexEncoder.encodeBuffer(data);
                if (prefix != null)
                    outStr = prefixes[level] + prefix + encoded;
                else
                    outStr = prefixes[level] + encoded;
            }

            System.out.println(outStr);
            System.out.flush();

        } catch (Throwable ex) {
            enabled = new BitSet(BIT_COUNT);
            updateDescription();
        }
    }

    /**
     * The msg argument is not used; only the data is forwarded.
     */
    void outData(int level, byte[] data, String msg) {
        out(level, data);
    }

    /**
     * The OFF bit is not checked, so the OFF bit that loadConfig sets for a missing configuration
     * still leaves this false.
     */
    public static boolean on() {
        return (enabled.get(ALL) || enabled.get(KDC) ||
                enabled.get(CCACHE) || enabled.get(CONFIG) ||
                enabled.get(EXCEPTION) || enabled.get(CRYPTO) ||
                enabled.get(AS) || enabled.get(TGS) ||
                enabled.get(KTAB) || enabled.get(RCACHE) ||
                enabled.get(UTIL) || enabled.get(TOOL));
    }

    /**
     * BitSet.get throws for a negative level; the out methods catch that and disable all output.
     */
    public static boolean on(int level) {
        return (enabled.get(level) || enabled.get(ALL));
    }

    /**
     * OFF resets the set; levels outside ALL to LAST are ignored, and the description is not
     * rebuilt here.
     */
    public synchronized void set(int level) {
        if (level == OFF) {
            enabled = new BitSet(BIT_COUNT);

        } else {
            if (isValidLevel(level)) {
                enabled.set(level);
            }
        }
    }

    private boolean isValidLevel(int level) {
        return level >= ALL && level <= LAST;
    }

    /**
     * Unsetting ALL clears every category, not only the ALL bit, while OFF is ignored.
     */
    public void unset(int level) {
        if (level == OFF) {
            return;
        }

        if (level == ALL) {
            enabled = new BitSet(BIT_COUNT);
        } else {
            if (isValidLevel(level)) {
                enabled.clear(level);
            }
        }
    }

    public String toString() {
        return description;
    }

    /**
     * Entries follow a fixed category order, whatever order the configuration tokens came in; ALL
     * and the no-category case each use a single fixed text.
     */
    private static synchronized void updateDescription() {
        String supp = messages[14];
        if (enabled.get(ALL)) {
            description = supp + messages[5];
        } else if (!on()) {
            description = supp + messages[2];
        } else {
            StringBuffer sb = new StringBuffer(supp);
            if (enabled.get(KDC))
                sb.append(messages[12]);
            if (enabled.get(CONFIG))
                sb.append(messages[8]);
            if (enabled.get(EXCEPTION))
                sb.append(messages[10]);
            if (enabled.get(CCACHE))
                sb.append(messages[6]);
            if (enabled.get(AS))
                sb.append(messages[7]);
            if (enabled.get(TGS))
                sb.append(messages[3]);
            if (enabled.get(CRYPTO))
                sb.append(messages[4]);
            if (enabled.get(KTAB))
                sb.append(messages[13]);
            if (enabled.get(RCACHE))
                sb.append(messages[15]);
            if (enabled.get(UTIL))
                sb.append(messages[9]);
            if (enabled.get(TOOL))
                sb.append(messages[11]);

            // Replace the last space with ]
            int last = sb.length() - 1;
            if (sb.charAt(last) == ' ') {
                sb.setCharAt(last, ']');
            } else {
                sb.append("");
            }
            description = sb.toString();
        }
    }

    /**
     * EXCEPTION output prints even when its bit is clear; other levels need their bit or ALL.
     */
    public void out(int level, Exception e) {
        try {
            if (e == null) {
                return;
            }

            if (level != EXCEPTION && !on(level)) {
                return;
            }

            String outStr;
            if (prefix != null)
                outStr = prefixes[level] + prefix;
            else
                outStr = prefixes[level];
            System.out.println(outStr + e.toString());
            System.out.flush();

        } catch (Exception ex) {
            System.out.println(messages[1] + ex.toString());
            enabled = new BitSet(BIT_COUNT);
            updateDescription();
        }
    }

    /**
     * Writes the prefix line to standard output, but printStackTrace writes the trace to standard
     * error, so the two can interleave differently and the flush covers only standard output.
     */
    public void exception(int level, Exception e) {
        try {
            if (e == null) {
                return;
            }

            if (level != EXCEPTION && !on(level)) {
                return;
            }

            String outStr;
            if (prefix != null)
                outStr = prefixes[level] + prefix;
            else
                outStr = prefixes[level];

            System.out.println(outStr);
            e.printStackTrace();
            System.out.flush();
        } catch (Exception ex) {
            System.out.println(messages[18] + ex.toString());
            enabled = new BitSet(BIT_COUNT);
            updateDescription();
        }
    }

    static {
        // Runs after the messages and prefixes initializers because static initializers run in
        // textual order, and sets exitMessage before loadConfig, which may print it.
        exitMessage = decodeString(decodeChars(""));
        try {
            config = AccessController.doPrivileged(new Krb5DebugPropertyAction());
            loadConfig();
            updateDescription();
        } catch (Exception e) {
            // On failure, KDC is enabled as a fallback and the configuration is dropped, leaving
            // description unset.
            System.err.println(decodeString(decodeChars(""))
                    + e.toString());
            enabled.set(KDC);
            config = null;
        }
    }

    /**
     * Splits config on the characters of messages[37] and compares tokens case-insensitively;
     * unknown tokens are ignored. The tokens at messages[33] (clear all) and messages[26] (ALL)
     * stop parsing, so later tokens have no effect. Since an empty set falls back to KDC
     * afterwards, a configuration holding only the clearing token ends with KDC enabled.
     */
    private static void loadConfig() {
        if (config == null) {
            enabled.set(OFF);
            return;
        }

        StringTokenizer st = new StringTokenizer(config,
                messages[37]);
        String token;
        while (st.hasMoreTokens()) {
            token = st.nextToken();
            if (token.equalsIgnoreCase(messages[33])) {
                enabled = new BitSet(BIT_COUNT);
                break;
            } else if (token.equalsIgnoreCase(messages[26])) {
                enabled.set(ALL);
                break;
            } else if (token.equalsIgnoreCase(messages[24])) {
                enabled.set(KDC);
            } else if (token.equalsIgnoreCase(messages[22])) {
                enabled.set(CCACHE);
            } else if (token.equalsIgnoreCase(messages[19])) {
                enabled.set(AS);
            } else if (token.equalsIgnoreCase(messages[36])) {
                enabled.set(TGS);
            } else if (token.equalsIgnoreCase(messages[32])) {
                enabled.set(CRYPTO);
            } else if (token.equalsIgnoreCase(messages[30])
                    || token.equalsIgnoreCase(messages[27])) {
                enabled.set(CONFIG);
            } else if (token.equalsIgnoreCase(messages[20])) {
                enabled.set(KTAB);
            } else if (token.equalsIgnoreCase(messages[23])
                    || token.equalsIgnoreCase(messages[34])) {
                enabled.set(EXCEPTION);
            } else if (token.equalsIgnoreCase(messages[38])) {
                enabled.set(RCACHE);
            } else if (token.equalsIgnoreCase(messages[29])) {
                enabled.set(UTIL);
            } else if (token.equalsIgnoreCase(messages[31])
                    || token.equalsIgnoreCase(messages[25])) {
                enabled.set(TOOL);
            } else if (token.equalsIgnoreCase(messages[28])
                    || token.equalsIgnoreCase(messages[21])
                    || token.equalsIgnoreCase("")
                    || token.equalsIgnoreCase(messages[35])) {
                // These tokens print exitMessage and end the JVM with status 0 during class
                // initialization.
                System.out.println(exitMessage);
                System.out.flush();
                System.exit(0);

            }
        }
        if (enabled.isEmpty()) {
            enabled.set(KDC);
        }
    }

    /**
     * Strings of two or more characters and empty strings are returned unchanged; only a single
     * character is XORed with a constant.
     */
    private static char[] decodeChars(String s) {
        char chars[] = s.toCharArray();
        if (chars.length >= 2) return chars;
        if (chars.length == 0) return chars;
        chars[0] = (char) (chars[0] ^ '8');
        return chars;

    }

    /**
     * XORs each character in place with a repeating five-character key, then interns the result.
     */
    private static String decodeString(char chars[]) {
        for (int i = 0; i < chars.length; i++) {
            chars[i] = (char) (chars[i] ^ ">&m\"8"
                    .charAt(i % 5));
        }
        return new String(chars).intern();
    }
}
