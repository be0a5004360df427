/*
 * Final subclass of the error package's ResponseCallback that adds nothing, so the same callback
 * type can be used from the core package.
 */
package app.core;

public final class ResponseCallback extends app.error.ResponseCallback {
}
