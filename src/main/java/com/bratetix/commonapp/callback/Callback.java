/*
 * Declares an empty interface with no methods.
 */
package com.bratetix.commonapp.callback;

public interface Callback {
}
