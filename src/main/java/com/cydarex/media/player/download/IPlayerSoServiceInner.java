package com.cydarex.media.player.download;

/**
 * Loads the downloaded player libraries, found through ServiceLocator.
 */
public interface IPlayerSoServiceInner {
    void loadPlayerAllSo_inn();
}
