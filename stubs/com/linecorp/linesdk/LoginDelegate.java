// Stand-in for LoginDelegate of the LINE login SDK (com.linecorp.linesdk), which no Maven registry
// serves. LineLoginHelper creates one and keeps it; the stand-in needs nothing from it.
package com.linecorp.linesdk;

public interface LoginDelegate {

    class Factory {
        public static LoginDelegate create() {
            return new LoginDelegate() {
            };
        }
    }
}
