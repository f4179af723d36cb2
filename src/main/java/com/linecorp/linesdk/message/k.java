/*
 * Any enum can implement this, because Enum already supplies name().
 */
package com.linecorp.linesdk.message;

public interface k {
    public String name();
}
