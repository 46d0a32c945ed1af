/*
 * Read-only cache settings: member id, debug, preload and enable flags, channel and app version.
 */
package app.h5.manager;

public interface CacheConfig {

    String getMemberId();

    boolean isDebug();

    boolean isPreloadEnabled();

    boolean isEnabled();

    String getChannel();

    int getAppVersion();
}
