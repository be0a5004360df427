// Stand-in for the Facebook login behaviour setting (not served here).
package com.facebook.login;

public enum LoginBehavior {
    WEB_ONLY
}
