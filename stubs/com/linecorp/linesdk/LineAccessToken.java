// Stand-in for LineAccessToken of the LINE login SDK (com.linecorp.linesdk), which no Maven registry
// serves.
package com.linecorp.linesdk;

public class LineAccessToken {

    private final String tokenString;

    public LineAccessToken(String tokenString) {
        this.tokenString = tokenString;
    }

    public String getTokenString() {
        return tokenString;
    }
}
