// Stand-in for LineLoginResult of the LINE login SDK (com.linecorp.linesdk.auth), which no Maven
// registry serves. Keeps the decompiled getter names the code calls: g() response code,
// e() profile, c() credential.
package com.linecorp.linesdk.auth;

import com.linecorp.linesdk.LineApiResponseCode;
import com.linecorp.linesdk.LineCredential;
import com.linecorp.linesdk.LineProfile;

public class LineLoginResult {

    private final LineApiResponseCode responseCode;
    private final LineProfile profile;
    private final LineCredential credential;

    LineLoginResult(LineApiResponseCode responseCode, LineProfile profile, LineCredential credential) {
        this.responseCode = responseCode;
        this.profile = profile;
        this.credential = credential;
    }

    public LineApiResponseCode g() {
        return responseCode;
    }

    public LineProfile e() {
        return profile;
    }

    public LineCredential c() {
        return credential;
    }
}
