package com.cydarex.media.player.download;

/**
 * The player's AB (experiment) config, found through ServiceLocator.
 */
public interface ISupportABServiceInner {
    ABService createNewService();

    interface ABService {
        <T> T getObject(String key, Class<T> type);
    }
}
