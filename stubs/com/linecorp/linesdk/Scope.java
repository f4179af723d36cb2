// Stand-in for Scope of the LINE login SDK (com.linecorp.linesdk), which no Maven registry serves.
package com.linecorp.linesdk;

public class Scope {

    public static final Scope PROFILE = new Scope("profile");

    private final String code;

    private Scope(String code) {
        this.code = code;
    }

    @Override
    public String toString() {
        return code;
    }
}
