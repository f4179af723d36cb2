// Stand-in for LineAuthenticationParams of the LINE login SDK (com.linecorp.linesdk.auth), which no
// Maven registry serves.
package com.linecorp.linesdk.auth;

import com.linecorp.linesdk.Scope;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class LineAuthenticationParams {

    private final List<Scope> scopes;

    private LineAuthenticationParams(List<Scope> scopes) {
        this.scopes = scopes;
    }

    List<Scope> getScopes() {
        return scopes;
    }

    public static class Builder {
        private List<Scope> scopes = Collections.emptyList();

        public Builder scopes(List<Scope> scopes) {
            this.scopes = new ArrayList<>(scopes);
            return this;
        }

        public LineAuthenticationParams build() {
            return new LineAuthenticationParams(Collections.unmodifiableList(scopes));
        }
    }
}
