// Stand-in for LineLoginResult of the LINE login SDK (com.linecorp.linesdk.auth), which no Maven
// registry serves.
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

    public LineApiResponseCode getResponseCode() {
        return responseCode;
    }

    public LineProfile getLineProfile() {
        return profile;
    }

    public LineCredential getLineCredential() {
        return credential;
    }
}
