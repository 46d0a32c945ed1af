package tracker;

import app.config.HostSettings;

/**
 * The app's analytics settings: the collectors' addresses (read through HostSettings) and topics.
 * Registered in ServiceLocator as IDataTrackerProvider.
 */
public class AppDataTrackerProvider extends DataTrackerProvider {
    public static final String COLLECTOR = "https://collector.game.free";

    @Override
    public String getDefaultTopic() {
        return "game_free_app";
    }

    @Override
    public String getServerAddress() {
        return HostSettings.resolve(COLLECTOR + "/v2/track");
    }

    @Override
    public String getInnoTopic() {
        return "game_free_inno";
    }

    @Override
    public String getInnoServerAddress() {
        return HostSettings.resolve(COLLECTOR + "/v3/track");
    }
}
