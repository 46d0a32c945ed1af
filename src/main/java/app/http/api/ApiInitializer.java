/*
 * Hook that a loaded module class implements to apply its API configuration, given the
 * forceUseInner flag.
 */
package app.http.api;

public interface ApiInitializer {
    void applyConfig(boolean forceUseInner);
}
