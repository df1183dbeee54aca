package com.ibm.security.jgss;

import com.ibm.misc.HexDumpEncoder;
import com.ibm.security.jgss.i18n.PropertyResource;

import java.io.PrintStream;
import java.security.AccessController;
import java.util.BitSet;
import java.util.StringTokenizer;

/**
 * Debug (tracing) facility. The enabled categories are either read from the
 * configured debug property or taken from a BitSet given to the constructor.
 */
public class Debug
{
    public static final int OPTS_ALL         = 1;
    public static final int OPTS_OFF         = 2;
    public static final int OPTS_CAT_APPLICATION  = 3;
    public static final int OPTS_CAT_CONTEXT      = 4;
    public static final int OPTS_CAT_CREDENTIAL     = 5;
    public static final int OPTS_CAT_MARSHAL        = 6;
    public static final int OPTS_CAT_MIC      = 7;
    public static final int OPTS_CAT_PROVIDER    = 8;
    public static final int OPTS_CAT_WRAP        = 9;
    public static final int OPTS_CAT_UNMARSHAL       = 10;
    public static final int OPTS_CAT_QOP = 11;

    private final int size = 12;
    private BitSet options = new BitSet(size);
    private PrintStream stream = System.out;
    private HexDumpEncoder hexEncoder = new HexDumpEncoder();

    private static String property;
    private static String exitMessage;
    private static final String [] categoryPrefixes;

    private static final String [] strings = {
      decodeString(decodeChars("")), decodeString(decodeChars("")),
      decodeString(decodeChars("")), decodeString(decodeChars("")),
      decodeString(decodeChars("")), decodeString(decodeChars("")),
      decodeString(decodeChars("")), decodeString(decodeChars("")),
      decodeString(decodeChars("")), decodeString(decodeChars("")),
      decodeString(decodeChars("")), decodeString(decodeChars("")),
      decodeString(decodeChars("")),
      decodeString(decodeChars("")),
      decodeString(decodeChars("")),
      decodeString(decodeChars("")), decodeString(decodeChars("")),
      decodeString(decodeChars("")), decodeString(decodeChars("")),
      decodeString(decodeChars("")),
      decodeString(decodeChars("")), decodeString(decodeChars("")),
      decodeString(decodeChars("")),
      decodeString(decodeChars("")), decodeString(decodeChars("")),
      decodeString(decodeChars("")), decodeString(decodeChars("")),
      decodeString(decodeChars("")),
      decodeString(decodeChars("")), decodeString(decodeChars("")),
      decodeString(decodeChars("")),
      decodeString(decodeChars("")), decodeString(decodeChars("")),
      decodeString(decodeChars("")),
      decodeString(decodeChars("")), decodeString(decodeChars("")),
      decodeString(decodeChars("")), decodeString(decodeChars(""))
     };

    static 
    {
        categoryPrefixes = new String [] {
      decodeString(decodeChars("")), decodeString(decodeChars("")),
      decodeString(decodeChars("")), decodeString(decodeChars("")),
      decodeString(decodeChars("")), decodeString(decodeChars("")),
      decodeString(decodeChars("")), decodeString(decodeChars("")),
      decodeString(decodeChars("")), decodeString(decodeChars("")),
      decodeString(decodeChars("")), decodeString(decodeChars(""))};

        try {
            Debug.property = AccessController.doPrivileged(new DebugPropertyAction());
         } catch (Exception securityException) {
            System.err.println(decodeString(decodeChars("")) + securityException.toString());
            Debug.property = null;
        }
        exitMessage = decodeString(decodeChars(""));
    }

    /**
     * Instantiates a new Debug object, loading the debug options from the debug property.
     * If loading fails, all options are cleared.
     */
    public Debug()
    {
       try {
            loadOptions();
        } catch (Exception e) {
            System.out.println(strings[14] + e.toString());
            this.options = new BitSet(size);
        }
    }

    /**
     * Instantiates a new Debug object using the given options. If <code>options</code> is
     * <code>null</code>, the options are loaded from the debug property.
     * 
     * @param options the options that the constructor should use to initialize the new Debug object
     */
    public Debug(BitSet options)
    {
        try {
            if (options != null) {
                this.options = options;
            } else {
                loadOptions();
            }
        } catch(Exception e) {
           System.out.println(strings[13] + e.toString());
            new BitSet(size);
        }
    }

    /**
     * Writes a String to stdout, preceded by the category prefix, when the category or
     * OPTS_ALL is enabled. Nothing is written for OPTS_ALL or OPTS_OFF as category.
     * 
     * @param category the category for the debug options
     * @param msg the String to be output
     */
    public void out(int category, String msg)
    {
        try {
            if (category == OPTS_ALL  || category == OPTS_OFF) return;
            if (on(category)) {
                System.out.println(categoryPrefixes[category] + msg);
                System.out.flush();
            }
        } catch (Exception e) {
            System.out.println(strings[12] + e.toString());
            this.options = new BitSet(size);
        }
    }

    /**
     * Writes the hex dump of a byte array to stdout, preceded by the category prefix, when the
     * category or OPTS_ALL is enabled. Nothing is written for OPTS_ALL or OPTS_OFF as category.
     * On any failure all options are cleared.
     * 
     * @param category the category for the debug options
     * @param data the bytes to be dumped
     */
    public void out(int category, byte[] data)
    {
        try {
            if (category == OPTS_ALL  || category == OPTS_OFF) return;
            if (!on(category)) return;
            if (data == null) {
                System.out.println(categoryPrefixes[category]+ strings[11]);
                System.out.flush();
                return;
            }
            String outputStr = hexEncoder.encodeBuffer(data);
            System.out.println(categoryPrefixes[category] + outputStr);
            System.out.flush();
        } catch (Throwable t) {
            this.options = new BitSet(size);
        }
    }

    /**
     * Same as {@link #out(int, byte[])}; <code>msg</code> is ignored.
     * 
     * @param category the category for the debug options
     * @param data the bytes to be dumped
     * @param msg unused
     */
    void out(int category, byte[] data, String msg)
    {
        out(category, data);
    }

    /**
     * Returns <code>true</code> if any of the options are set.
     * @return whether or not any of the options are on
     */
    public boolean on()
    {
        return options.get(OPTS_ALL) || options.get(OPTS_CAT_APPLICATION) 
                                     || options.get(OPTS_CAT_CONTEXT) 
                                     || options.get(OPTS_CAT_CREDENTIAL) 
                                     || options.get(OPTS_CAT_MARSHAL) 
                                     || options.get(OPTS_CAT_MIC)
                                     || options.get(OPTS_CAT_PROVIDER)
                                     || options.get(OPTS_CAT_WRAP)
                                     || options.get(OPTS_CAT_UNMARSHAL)
                                     || options.get(OPTS_CAT_QOP);
    }

    /**
     * Returns <code>true</code> if the option given by <code>category</code> is set or
     * OPTS_ALL is set.
     * @return whether or not the <code>category</code> option is <code>true</code>
     */
    public boolean on(int category)
    {
       return options.get(category) || options.get(OPTS_ALL);
    }

    /**
     * Sets the option given by <code>category</code>.
     * Setting OPTS_OFF clears all options.
     * @param category the option or category to be set
     */
    public void set(int category)
    {
       if (category == OPTS_OFF) {
           this.options = new BitSet(size);
       } else {
           this.options.set(category);
       }
    }

    /**
     * Clears the option given by <code>category</code>.
     * Unsetting OPTS_ALL clears all options; unsetting OPTS_OFF has no effect.
     * @param category the option or category to be cleared
     */
    public void unset(int category)
    {
        if (category == OPTS_OFF) {
            return;
        } else if (category == OPTS_ALL) {
            this.options = new BitSet(size);
        } else {
            this.options.clear(category);
        }
    }

    /**
     * Returns the class name followed by the names of the enabled options.
     * @return the String representation of this class
     */
    @Override
    public String toString()
    {
        String retString = getClass().getName() + "";

        if (this.options.get(OPTS_ALL)) {
            PropertyResource pr = PropertyResource.getGeneralInstance();
            return retString + pr.getString(strings[8]) + "";
        } else if (!this.on()) {
            PropertyResource pr = PropertyResource.getGeneralInstance();
            return retString + pr.getString(strings[5]) + "";
        }


        if (this.options.get(OPTS_CAT_APPLICATION)) {
            retString += strings[2];
        }

        if (this.options.get(OPTS_CAT_CONTEXT)) {
            retString += strings[10];
        }

        if (this.options.get(OPTS_CAT_CREDENTIAL)) {
            retString += strings[7];
        }

        if (this.options.get(OPTS_CAT_MARSHAL)) {
            retString += strings[1];
        }

        if (this.options.get(OPTS_CAT_MIC)) {
            retString += strings[4];
        }

        if (this.options.get(OPTS_CAT_PROVIDER)) {
            retString += strings[6];
        }

        if (this.options.get(OPTS_CAT_WRAP)) {
            retString += strings[9];
        }

        if (this.options.get(OPTS_CAT_UNMARSHAL)) {
            retString += strings[0];
        }

        if (this.options.get(OPTS_CAT_QOP)) {
            retString += strings[3];
        }

        return retString + "";
    }

    private void loadOptions()
    {

        if (property == null) {
            this.options.set(OPTS_CAT_APPLICATION);
        } else {
            String token;

            StringTokenizer tokenizer = new StringTokenizer(Debug.property, strings[34]);

            while (tokenizer.hasMoreTokens()) {
                token = tokenizer.nextToken();      

                if (token.equalsIgnoreCase(strings[26])) {
                    this.options = new BitSet(size);
                    return;
                } else if (token.equalsIgnoreCase(strings[27])) {
                    this.options.set(OPTS_ALL);
                    return;
                }

                if (token.equalsIgnoreCase(strings[30]) || token.equalsIgnoreCase(strings[21])) {
                    this.options.set(OPTS_CAT_APPLICATION);
                    continue;
                }

                if (token.equalsIgnoreCase(strings[20]) || token.equalsIgnoreCase(strings[23])) {
                    this.options.set(OPTS_CAT_CONTEXT);
                    continue;
                }
            
                if (token.equalsIgnoreCase(strings[15])) {
                    this.options.set(OPTS_CAT_WRAP);
                    continue;
                }

                if (token.equalsIgnoreCase(strings[17])) {
                    this.options.set(OPTS_CAT_MIC);
                    continue;
                }

                if (token.equalsIgnoreCase(strings[36]) || token.equalsIgnoreCase(strings[24])) {
                    this.options.set(OPTS_CAT_MARSHAL);
                    continue;
                }

                if (token.equalsIgnoreCase(strings[16]) || token.equalsIgnoreCase(strings[18])) {
                    this.options.set(OPTS_CAT_UNMARSHAL);
                    continue;
                }

                if (token.equalsIgnoreCase(strings[37]) || token.equalsIgnoreCase(strings[33])
                    || token.equalsIgnoreCase(strings[32])) {
                    this.options.set(OPTS_CAT_PROVIDER);
                    continue;
                }

                if (token.equalsIgnoreCase(strings[29])) {
                    this.options.set(OPTS_CAT_PROVIDER);
                    continue;
                }

                if (token.equalsIgnoreCase(strings[25]) ||
                    token.equalsIgnoreCase(strings[31]) || token.equalsIgnoreCase(strings[28])
                    || token.equalsIgnoreCase(strings[22])) {
                        this.options.set(OPTS_CAT_CREDENTIAL);
                        continue;
                }
            
                if (token.equalsIgnoreCase(strings[19])) {
                    this.options.set(OPTS_CAT_QOP);
                    continue;
                }

                if (token.equalsIgnoreCase(strings[35])) {
                    System.out.println(exitMessage);
                    System.out.flush();
                    System.exit(1);
                }

            }   //while

            // nothing recognised: fall back to the application category
            if (this.options.isEmpty())
                this.options.set(OPTS_CAT_APPLICATION);

        }   //else
    
    }   

    private static char[] decodeChars(String s)
    {
        char [] chArray = s.toCharArray();
        // single characters carry an extra mask
        if (chArray.length == 1) {
            chArray[0] ^= 0x62;
        }
        return chArray;
    }

    private static String decodeString(char [] chArray)
    {
        for (int i = 0; i < chArray.length; i++) {
            int mask;
            switch (i % 5) {
                case 0:
                    mask = 82;
                    break;
                case 1:
                    mask = 32;
                    break;
                case 2:
                    mask = 104;
                    break;
                case 3:
                    mask = 88;
                    break;
                default:
                    mask = 98;
                    break;
            }
            chArray[i] = (char) (chArray[i] ^ mask);
        }
        return new String(chArray).intern();
    }
}
