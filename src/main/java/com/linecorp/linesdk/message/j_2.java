/*
 * Returns the same fixed string for every argument, including null.
 */
package com.linecorp.linesdk.message;

public final class j_2 {
  
    public static String a(k enuml) {
        return "Stringable";
    }
}
