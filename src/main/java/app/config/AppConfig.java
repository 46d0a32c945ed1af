/*
 * Lazily created process-wide holder for a PackageConfig; setConfig swaps in a new one and sets
 * the configured flag, which otherwise stays false.
 */
package app.config;

public class AppConfig {
    private static AppConfig instance;
    /**
     * Starts as an empty PackageConfig, so readers see a non-null object before setConfig is
     * called.
     */
    public PackageConfig config = new PackageConfig();
    public boolean configured = false;
    private AppConfig() {

    }

    public static AppConfig getInstance() {
        if (instance == null) {
            instance = new AppConfig();
        }
        return instance;
    }

    public void setConfig(PackageConfig config) {
        configured = true;
        this.config = config;
    }

}
