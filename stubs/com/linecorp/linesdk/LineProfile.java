// Stand-in for LineProfile of the LINE login SDK (com.linecorp.linesdk), which no Maven registry
// serves. Keeps the decompiled getter names the code calls: a() display name, b() picture, d() user id.
package com.linecorp.linesdk;

import android.net.Uri;

public class LineProfile {

    private final String userId;
    private final String displayName;
    private final Uri pictureUrl;

    public LineProfile(String userId, String displayName, Uri pictureUrl) {
        this.userId = userId;
        this.displayName = displayName;
        this.pictureUrl = pictureUrl;
    }

    public String a() {
        return displayName;
    }

    public Uri b() {
        return pictureUrl;
    }

    public String d() {
        return userId;
    }
}
