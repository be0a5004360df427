// Stand-in for the Facebook login module marker (not served here): present so the SDK checks by class
// name find it.
package com.facebook.login;

public final class Login {
    private Login() {
    }
}
