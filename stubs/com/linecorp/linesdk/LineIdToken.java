// Stand-in for the LINE SDK's LineIdToken: the OpenID token of a LINE login (given only for the openid scope).
package com.linecorp.linesdk;

public class LineIdToken {
    private final String email;

    public LineIdToken(String email) {
        this.email = email;
    }

    public String getEmail() {
        return email;
    }
}
