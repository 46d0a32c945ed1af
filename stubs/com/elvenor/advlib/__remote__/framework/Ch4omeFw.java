/*
 * Stand-in for the CPC ad SDK's remote web framework (not served): only the "Chrome-like" web host type that
 * the app's ADBrowser names as a parameter.
 */
package com.elvenor.advlib.__remote__.framework;

public class Ch4omeFw {
    /** A web view host that the SDK's JS bridges talk to. */
    public interface ICh4omeLike {
    }
}
