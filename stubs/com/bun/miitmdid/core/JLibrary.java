// Stand-in for JLibrary of the MSA OAID SDK (com.bun.miitmdid.core), a vendor AAR that no Maven
// registry serves. There is no native part to load here.
package com.bun.miitmdid.core;

import android.content.Context;

public class JLibrary {

    public static void InitEntry(Context context) {
    }
}
