/*
 * Plain holder pairing an enabled flag with a message string.
 */
package com.bratetix.commonapp.module.personalfunc.status;

public class StatusInfo {
    public boolean enabled;
    public String message;
}
