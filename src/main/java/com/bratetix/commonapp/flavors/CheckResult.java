package com.bratetix.commonapp.flavors;

/**
 * Whether a chat may go on, and whether each message is charged by sending the gift koufeiid.
 */
public class CheckResult {
    public boolean canChat = true;
    public String reason;
    public boolean needKoufei;
    public String koufeiid;
    public String koufeitip;
}
